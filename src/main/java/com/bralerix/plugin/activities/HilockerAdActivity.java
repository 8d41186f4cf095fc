/*
 * Shows a full-screen promo page built from this package's "wallpaper" drawable and sends users to
 * the Play Store listing for com.hilocker. onCreate logs a show event and finishes at once when
 * that drawable is absent; otherwise it wires the action and close views to listeners that receive
 * this activity. startGooglePlayOrByBrowser logs a click event, launches the Play Store component
 * directly, and falls back to openBrowser when that launch throws.
 */
package com.bralerix.plugin.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ikeyboard.theme.crazy_shark.R;
import com.smartcross.app.Tracker;

public class HilockerAdActivity extends Activity {

    final void launchGp() {
        startGooglePlayOrByBrowser(this, "http://play.google.com/store/apps/details?id=com.hilocker");
    }

    public static void openBrowser(Context context, String s) {
        try {
            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
            // NEW_TASK lets a Context that is not an Activity start the view intent.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);
        } catch (Exception e) {
        }
    }

    public static void startGooglePlayOrByBrowser(Context context, String s) {
        Tracker.onEvent(context, "hilocker_click");

        try {
            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
            // Naming the Play Store component means startActivity throws when it is absent, which
            // sends control to the catch and the generic view intent.
            it.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);
        } catch (Exception e) {
            openBrowser(context, s);
        }
    }

    /**
     * The empty override ignores Back, so pressing it neither finishes nor leaves this page.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Tracker.onEvent(this, "hilocker_show");

        // getIdentifier returns 0 when the package has no drawable named "wallpaper", and that
        // case ends the activity without showing anything.
        int wallpaperId = getResources().getIdentifier("wallpaper", "drawable", getPackageName());
        if (wallpaperId == 0) {
            finish();
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.activity_hilocker_ad);

            ((ImageView)findViewById(R.id.background)).setImageResource(wallpaperId);
            findViewById(R.id.action).setOnClickListener(new ActionClickListener(this));
            findViewById(R.id.close).setOnClickListener(new CloseClickListener(this));
        }
    }
}
