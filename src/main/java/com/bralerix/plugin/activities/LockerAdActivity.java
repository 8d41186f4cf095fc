/*
 * Displays a lock-screen ad page and turns on the locker once the user comes back to it with
 * overlay permission granted. The first resume follows onCreate directly and is ignored. On each
 * later resume, the code either enables the locker and shows the interstitial or falls back to
 * locking directly, then finishes. Without the permission it shows a toast instead.
 */
package com.bralerix.plugin.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import com.ikeyboard.theme.crazy_shark.R;
import com.bralerix.plugin.managers.App;
import com.bralerix.plugin.utils.LockScreenInterstitial;
import com.bralerix.plugin.views.LockScreen;

import net.afpro.lockerbase.LockConfig;

public class LockerAdActivity extends Activity {

    private boolean firstStart = true;

    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkPermission() {
        // Before API 23 the overlay permission is granted at install time, so the check passes
        // without calling canDrawOverlays.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LockerAdListener listener = new LockerAdListener(this);
        LockScreen.inflateToContent(this).asAd(listener, listener);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (firstStart) {
            // Only resumes after the first one, such as a return from another screen, act on the
            // permission state.
            firstStart = false;
        } else if (checkPermission()) {
            App.waitAdForLock = true;
            LockConfig.setLockerEnabled(true);
            // When show() returns false the interstitial was not displayed, so the locker is
            // locked directly.
            if (!LockScreenInterstitial.instance.show()) {
                LockConfig.locker.lock();
            }
            finish();
        } else {
            Toast.makeText(this, R.string.locker_grant_permission_fail, Toast.LENGTH_LONG).show();
        }
    }
}
