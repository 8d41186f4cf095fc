/*
 * Handles both buttons of LockerAdActivity's lock screen ad with one listener, telling them apart
 * by view id.
 */
package com.bralerix.plugin.activities;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.ikeyboard.theme.crazy_shark.R;

/**
 * Close finishes the screen; enable opens the system's screen that grants this app the overlay
 * permission, which LockerAdActivity checks when the user comes back.
 */
class LockerAdListener implements View.OnClickListener {
    private final LockerAdActivity activity;

    LockerAdListener(LockerAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Every id other than close takes the settings branch, so this listener belongs only on
        // the close and enable views.
        if (v.getId() == R.id.close) {
            activity.finish();
        } else {
            // The package: URI opens this app's own entry rather than the whole list.
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName())));
        }
    }
}
