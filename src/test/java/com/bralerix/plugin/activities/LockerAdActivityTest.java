/*
 * Robolectric tests of the locker-enable screen. Tapping enable opens the overlay-permission
 * settings page for this app, and the pause-then-resume on return decides the outcome. With the
 * permission granted, the locker turns on, the screen finishes and an interstitial shows before
 * the lock. Without it, the screen toasts and stays open. Locker state lives in LockConfig and
 * persists between tests, and the ad and locker events are counted through the shared logs helper.
 */
package com.bralerix.plugin.activities;

import static com.bralerix.plugin.activities.LinkGameActivityTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.bralerix.plugin.managers.App;
import com.ikeyboard.theme.crazy_shark.R;

import net.afpro.lockerbase.LockConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LockerAdActivityTest {

    @Before
    public void setUp() {
        // LockConfig keeps its value across tests, so every test starts with the locker off.
        LockConfig.setLockerEnabled(false);
    }

    @Test
    public void enableWithThePermissionShowsTheAdThenLocks() {
        ActivityController<LockerAdActivity> controller = Robolectric.buildActivity(LockerAdActivity.class).setup();
        LockerAdActivity activity = controller.get();
        activity.findViewById(R.id.enable).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // Enable only sends the user to the overlay settings page; nothing is switched on until
        // the activity resumes.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:com.ikeyboard.theme.crazy_shark", settings.getDataString());

        ShadowSettings.setCanDrawOverlays(true);
        // The resume that follows the grant is what checks the permission and enables the locker.
        controller.pause().resume();
        assertTrue(LockConfig.isLockerEnabled());
        assertTrue(activity.isFinishing());
        assertEquals(1, logs("InterstitialAd").size());
        // The interstitial shows right away, but the lock itself is posted, so no locker event has
        // been logged yet.
        assertEquals(0, logs("Locker").size());
        // Draining the main looper runs the posted lock, which also clears App.waitAdForLock.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, logs("Locker").size());
        assertFalse(App.waitAdForLock);

        // the one interstitial has been shown: the next enable locks at once
        Robolectric.buildActivity(LockerAdActivity.class).setup().pause().resume();
        // The interstitial count stays at 1, so this second enable shows no ad and logs the lock
        // without any looper idle.
        assertEquals(1, logs("InterstitialAd").size());
        assertEquals(2, logs("Locker").size());
    }

    @Test
    public void comingBackWithoutThePermissionToastsAndLeavesTheLockerOff() {
        ActivityController<LockerAdActivity> controller = Robolectric.buildActivity(LockerAdActivity.class).setup();
        ShadowSettings.setCanDrawOverlays(false);
        controller.pause().resume();
        // Returning without the permission shows the failure string from resources and leaves the
        // activity open.
        assertEquals(controller.get().getString(R.string.locker_grant_permission_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(LockConfig.isLockerEnabled());
        assertFalse(controller.get().isFinishing());

        // The close button is the only way out in this case.
        controller.get().findViewById(R.id.close).performClick();
        assertTrue(controller.get().isFinishing());
    }
}
