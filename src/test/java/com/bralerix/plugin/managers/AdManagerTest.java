/*
 * Robolectric tests of AdManager's load-then-show rule for two ad kinds. Nothing can be shown
 * until its load, which finishes when the main looper runs, has completed. A native ad loaded for
 * a dialog announces itself with a local broadcast and then fills and shows the dialog. An
 * interstitial can be shown once per load, and showing it starts a new load.
 */
package com.bralerix.plugin.managers;

import static com.bralerix.plugin.activities.LinkGameActivityTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bralerix.plugin.activities.MainActivity;
import com.bralerix.plugin.ad.AdConstants.AdUnit;
import com.ikeyboard.theme.crazy_shark.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @Test
    public void dialogAdShowsOnlyOnceItsNativeAdLoaded() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final List<String> events = new ArrayList<String>();
        // Records every native-ad-loaded broadcast, so their order against the dialog's show can
        // be checked.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add("loaded");
            }
        }, new IntentFilter(MainActivity.AD_LOAD_SUCCESS_ACTION));
        DialogInterface.OnShowListener shown = new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                events.add("shown");
            }
        };
        // The dialog's custom view uses the native ad layout that AdManager fills when it shows.
        MaterialDialog dialog = new MaterialDialog.Builder(activity).customView(R.layout.facebook_native_ad, false).build();
        int unit = AdUnit.Native_back.ordinal();

        AdManager.getInstance().loadAd(unit);
        // Before the load completes, showFbNativeDialogAd returns false and neither event has
        // fired.
        assertFalse(AdManager.getInstance().showFbNativeDialogAd(unit, dialog, shown, null));
        shadowOf(Looper.getMainLooper()).idle();
        // Idling finishes the load and sends exactly one loaded broadcast.
        assertEquals(Arrays.asList("loaded"), events);
        // Now the call returns true; the dialog is shown and its listener fires after the next
        // idle.
        assertTrue(AdManager.getInstance().showFbNativeDialogAd(unit, dialog, shown, null));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertEquals(Arrays.asList("loaded", "shown"), events);
        // The title view is filled with text carrying the unit's name.
        assertEquals("Stand-in native ad Native_back",
                ((TextView) dialog.getCustomView().findViewById(R.id.native_ad_title)).getText().toString());
    }

    @Test
    public void interstitialShowsOnceThenReloads() {
        int unit = AdUnit.Ins_more.ordinal();
        AdManager.getInstance().loadAd(unit);
        // Nothing is loaded yet, so showAd fails.
        assertFalse(AdManager.getInstance().showAd(unit, null));
        shadowOf(Looper.getMainLooper()).idle();
        // After the load finishes, the show succeeds.
        assertTrue(AdManager.getInstance().showAd(unit, null));
        // The loaded ad is used up; the reload started by the show has not finished yet.
        assertFalse(AdManager.getInstance().showAd(unit, null));
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the reload is ready and a second show works.
        assertTrue(AdManager.getInstance().showAd(unit, null));
        // Exactly two shows are logged; the two failed calls log nothing.
        assertEquals(Arrays.asList("shown: Ins_more", "shown: Ins_more"), logs("InterstitialAd"));
    }
}
