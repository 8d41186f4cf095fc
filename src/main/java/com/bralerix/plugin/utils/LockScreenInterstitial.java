/*
 * Single shared listener that loads one interstitial at startup and, when that ad closes, locks
 * the screen if App.waitAdForLock was set.
 */
package com.bralerix.plugin.utils;

import com.bralerix.plugin.managers.App;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import net.afpro.lockerbase.LockConfig;

/**
 * The interstitial shown when the lock screen is enabled. The screen locks once it closes.
 */
public class LockScreenInterstitial extends AdListener {
    /**
     * Eager singleton; App.onCreate calls load on it.
     */
    public static final LockScreenInterstitial instance = new LockScreenInterstitial();

    private InterstitialAd ad;

    public void load() {
        // Each call replaces the ad, so show only ever sees the latest one.
        ad = new InterstitialAd(App.context);
        ad.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        ad.setAdListener(this);
        ad.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Returns false when no interstitial has loaded.
     */
    public boolean show() {
        if (ad == null || !ad.isLoaded()) {
            return false;
        }
        ad.show();
        return true;
    }

    @Override
    public void onAdClosed() {
        // The flag is cleared before locking, so the next close does not lock again unless the
        // flag is set anew.
        if (App.waitAdForLock) {
            App.waitAdForLock = false;
            LockConfig.locker.lock();
        }
    }
}
