// Stand-in for Facebook Audience Network's NativeAd. A load succeeds, posted on the main looper,
// with a title and a call to action that say they come from this stand-in.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAd implements Ad {
    private final String placementId;
    private AbstractAdListener listener = new AbstractAdListener() {
    };
    private boolean loaded;

    /**
     * Ignores the context, which the real NativeAd needs in order to load an ad.
     */
    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AbstractAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                listener.onAdLoaded(NativeAd.this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public String getAdTitle() {
        return "Stand-in native ad " + placementId;
    }

    public String getAdCallToAction() {
        return "Stand-in action";
    }
}
