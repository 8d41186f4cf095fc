/*
 * Declares the ad units; since callers pass ordinals, reordering the enum changes every caller's
 * unit.
 */
package com.bralerix.plugin.ad;

public class AdConstants {

    /**
     * The ad units; callers pass an ordinal. Native units are Facebook's, the others interstitials.
     */
    public enum AdUnit {
        Native_recommend, Native_back, Ins_splash, Ins_active, Ins_more
    }
}
