/*
 * Application that publishes its context for the static singletons, then starts the lock screen
 * interstitial load.
 */
package com.bralerix.plugin.managers;

import android.app.Application;
import android.content.Context;

import com.bralerix.plugin.utils.LockScreenInterstitial;

public class App extends Application {

    /**
     * The application context, for the singletons.
     */
    public static Context context;

    /**
     * Set while the lock screen waits for its interstitial to close before it locks.
     */
    public static boolean waitAdForLock;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before the load below, which builds its ad from App.context.
        context = this;
        LockScreenInterstitial.instance.load();
    }
}
