/*
 * Hosts the link game fragment, puts an interstitial ad between rounds, and reports each start and
 * game over to analytics. onStartGame marks play as active and creates and loads an ad when none
 * is held. onGameOver marks play as finished and schedules a check one second later that shows the
 * ad only if play is still stopped and the ad has loaded. adLock guards the ad field shared by the
 * load path and the delayed show. The ad is cleared after showing, so the next start requests a
 * fresh one.
 */
package com.bralerix.plugin.activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ikeyboard.theme.crazy_shark.R;
import com.umeng.analytics.MobclickAgent;
import com.torberio.litegame.link.LinkGameFragment;

import java.util.HashMap;
import java.util.Map;

public class LinkGameActivity extends FragmentActivity implements AndroidFragmentApplication.Callbacks,
        LinkGameFragment.EventHandler {
    private Handler handler = new Handler();
    final Object adLock = new Object();
    InterstitialAd ad;
    boolean playing = false;
    private boolean success = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.link_activity);
        getSupportFragmentManager().beginTransaction().add(R.id.link_game, new LinkGameFragment()).commit();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // Passing 0 for both animations makes the activity appear without a transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void exit() {
        finish();
    }

    @Override
    public void onGameOver(boolean success, int score) {
        playing = false;
        this.success = success;
        // If onStartGame runs within this 1000 ms window, playing is true again and the ad is kept
        // for a later game over instead of being shown.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (adLock) {
                    if (!playing && ad != null && ad.isLoaded()) {
                        ad.show();
                        // Clearing the field makes the next onStartGame build and load a new
                        // interstitial rather than reuse the one just shown.
                        ad = null;
                    }
                }
            }
        }, 1000);
        Map<String, String> events = new HashMap<String, String>();
        events.put("success", success ? "true" : "false");
        MobclickAgent.onEvent(this, "link_game_over", events);
    }

    @Override
    public void onStartGame(boolean replay) {
        playing = true;
        synchronized (adLock) {
            if (ad == null)
            {
                ad = new InterstitialAd(this);
                ad.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                ad.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Dropping the failed instance lets the next onStartGame create and load
                        // another one.
                        ad = null;
                    }
                });
                ad.loadAd(new AdRequest.Builder().build());
            }
        }
        Map<String, String> events = new HashMap<String, String>();
        events.put("first", replay ? "false" : "true");
        // success here still holds the previous round's result, and it is false before any game
        // has ended.
        events.put("success", success ? "true" : "false");
        MobclickAgent.onEvent(this, "link_game_start", events);
    }
}
