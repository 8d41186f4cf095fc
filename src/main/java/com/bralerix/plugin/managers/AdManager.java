/*
 * Keeps one current ad object per unit ordinal in two maps, one for native units and one for
 * interstitials, and replaces the entry on every load. Callers start loads with loadAd, then
 * either show an interstitial with showAd, which queues the next load, or pull a loaded native ad
 * through getFbAd or showFbNativeDialogAd. A native load announces itself by local broadcast
 * rather than a callback, so MainActivity's receiver decides which unit to read.
 */
package com.bralerix.plugin.managers;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bralerix.plugin.activities.MainActivity;
import com.bralerix.plugin.ad.AdConstants.AdUnit;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ikeyboard.theme.crazy_shark.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads and shows the ads of each AdUnit (by ordinal): native ads from Facebook, interstitials from
 * Google. Each unit's name is its ad unit id.
 */
public class AdManager {
    private static AdManager instance;
    /**
     * Keyed by unit ordinal; only units whose name starts with Native land here.
     */
    private final Map<Integer, NativeAd> fbAds = new HashMap<Integer, NativeAd>();
    private final Map<Integer, InterstitialAd> interstitials = new HashMap<Integer, InterstitialAd>();

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Starts a new load for the unit. A native ad that loads is announced with
     * MainActivity.AD_LOAD_SUCCESS_ACTION.
     */
    public void loadAd(int unit) {
        // An ordinal outside 0 to 4 throws ArrayIndexOutOfBoundsException here.
        String id = AdUnit.values()[unit].name();
        // The prefix alone picks the network: Native_back goes to Facebook, Ins_more to Google.
        if (id.startsWith("Native")) {
            NativeAd ad = new NativeAd(App.context, id);
            ad.setAdListener(new AbstractAdListener() {
                @Override
                public void onAdLoaded(Ad ad) {
                    // Every native unit sends the same action, so receivers must check which unit
                    // has loaded, as RecommendAdapter.onAdLoaded does.
                    LocalBroadcastManager.getInstance(App.context).sendBroadcast(new Intent(MainActivity.AD_LOAD_SUCCESS_ACTION));
                }
            });
            // The entry is replaced before the load finishes, so once a new load starts getFbAd
            // returns the new, still unloaded object.
            fbAds.put(unit, ad);
            ad.loadAd();
        } else {
            InterstitialAd ad = new InterstitialAd(App.context);
            ad.setAdUnitId(id);
            interstitials.put(unit, ad);
            ad.loadAd(new AdRequest.Builder().build());
        }
    }

    public NativeAd getFbAd(int unit) {
        return fbAds.get(unit);
    }

    /**
     * Shows the unit's interstitial and loads the next. When none has loaded, starts a load and
     * returns false.
     */
    public boolean showAd(int unit, AdListener listener) {
        InterstitialAd ad = interstitials.get(unit);
        if (ad == null || !ad.isLoaded()) {
            loadAd(unit);
            return false;
        }
        // A null listener leaves the ad without one, since each loaded object is new.
        if (listener != null) {
            ad.setAdListener(listener);
        }
        ad.show();
        // Loading right after show replaces the map entry, so the ad just shown keeps its listener
        // while the next show uses a fresh object.
        loadAd(unit);
        return true;
    }

    /**
     * Binds the unit's loaded native ad into the dialog's custom view (layout facebook_native_ad)
     * and shows the dialog. Returns false when the ad has not loaded.
     */
    public boolean showFbNativeDialogAd(int unit, MaterialDialog dialog, DialogInterface.OnShowListener shownListener,
                                        DialogInterface.OnDismissListener dismissListener) {
        NativeAd ad = getFbAd(unit);
        // No load is started here, unlike showAd; loadAd for the unit must have been called
        // earlier.
        if (ad == null || !ad.isAdLoaded()) {
            return false;
        }
        bindNativeAd(ad, dialog.getCustomView());
        // Listeners go on before show so the shown listener fires for this display.
        dialog.setOnShowListener(shownListener);
        dialog.setOnDismissListener(dismissListener);
        dialog.show();
        return true;
    }

    /**
     * Fills a view inflated from facebook_native_ad.
     */
    public static void bindNativeAd(NativeAd ad, View view) {
        ((TextView) view.findViewById(R.id.native_ad_title)).setText(ad.getAdTitle());
        ((TextView) view.findViewById(R.id.native_ad_call_to_action)).setText(ad.getAdCallToAction());
    }
}
