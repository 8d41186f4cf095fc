/*
 * Tests the keyboard state machine that ImeStateManager returns for an activity. When the keyboard
 * package is absent, the state is install and opens the store. When the package is present but
 * another input method is the default, the state is enable and opens input-method settings. When
 * the keyboard is the default, the state is apply and launches the keyboard with this theme's
 * package name. Each step changes the package manager or Settings.Secure and reads the state
 * again.
 */
package com.bralerix.plugin.managers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;

import com.bralerix.plugin.state.State;
import com.ikeyboard.theme.crazy_shark.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImeStateManagerTest {

    private static Intent act(Activity activity) {
        // The state is looked up anew on each call, so it reflects the latest package and settings
        // changes.
        State state = ImeStateManager.getInstance().getState(activity);
        state.action();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Puts the state's label on the captured intent so one value carries both the text and the
        // started intent.
        started.putExtra("text", state.getText().toString());
        return started;
    }

    @Test
    public void installThenChooseThenApply() {
        Activity activity = Robolectric.setupActivity(Activity.class);

        // No keyboard installed yet, so the action opens the store page for it.
        Intent store = act(activity);
        assertEquals(activity.getString(R.string.state_install), store.getStringExtra("text"));
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.keyboard", store.getDataString());

        ComponentName keyboard = new ComponentName("com.example.keyboard", "com.example.keyboard.Settings");
        // A launcher activity must exist for the package to count as installed and for apply to
        // have a target.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(keyboard);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(keyboard, launcher);
        // The default input method is a different package, so the state is enable rather than
        // apply.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                "com.example.keyboard2/.Ime");
        Intent choose = act(activity);
        assertEquals(activity.getString(R.string.state_enable), choose.getStringExtra("text"));
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, choose.getAction());

        // Once the keyboard's own package is the default input method, the state moves to apply.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                "com.example.keyboard/.Ime");
        Intent apply = act(activity);
        assertEquals(activity.getString(R.string.state_apply), apply.getStringExtra("text"));
        assertEquals(keyboard, apply.getComponent());
        // Apply passes this theme's package to the keyboard as an extra.
        assertEquals("com.ikeyboard.theme.crazy_shark", apply.getStringExtra(ImeStateManager.EXTRA_THEME_PACKAGE));
    }
}
