// Stand-in for Facebook Audience Network's AbstractAdListener: only the load callback.
package com.facebook.ads;

/**
 * Implements no interface here, unlike the real class, which implements AdListener.
 */
public abstract class AbstractAdListener {
    public void onAdLoaded(Ad ad) {
    }
}
