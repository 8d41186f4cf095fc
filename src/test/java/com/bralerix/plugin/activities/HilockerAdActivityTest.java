/*
 * Robolectric tests of HilockerAdActivity. The first test drives a full run through layout, back
 * press, action and close. The second gives only a browser a resolver for the store URL and checks
 * that the action falls back to a plain VIEW intent. Tracker events are read back through
 * LinkGameActivityTest.logs.
 */
package com.bralerix.plugin.activities;

import static com.bralerix.plugin.activities.LinkGameActivityTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ikeyboard.theme.crazy_shark.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HilockerAdActivityTest {
    /**
     * Both tests compare the data of started intents against this exact string.
     */
    private static final String URL = "http://play.google.com/store/apps/details?id=com.hilocker";

    @Test
    public void showsTheWallpaperFullScreenWithActionAndClose() {
        HilockerAdActivity activity = Robolectric.buildActivity(HilockerAdActivity.class).setup().get();
        ImageView background = activity.findViewById(R.id.background);
        assertEquals(R.drawable.wallpaper, shadowOf(background.getDrawable()).getCreatedFromResId());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // Back must not finish the screen; only close does, as checked at the end.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.action).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.vending", store.getComponent().getPackageName());
        assertEquals(URL, store.getDataString());
        // The click must be the second message logged under Tracker.
        assertEquals(1, logs("Tracker").indexOf("hilocker_click"));

        activity.findViewById(R.id.close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void actionFallsBackToTheBrowserWithoutTheStore() {
        // With activity checking on, starting an intent that nothing resolves fails. Only the VIEW
        // intent for URL gets a resolver, so the store intent cannot start.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(URL)), browser);

        HilockerAdActivity activity = Robolectric.buildActivity(HilockerAdActivity.class).setup().get();
        activity.findViewById(R.id.action).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        // No component means the system picks the handler, unlike the store intent in the first
        // test.
        assertNull(view.getComponent());
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(URL, view.getDataString());
        // Nothing further was started after the fallback.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
