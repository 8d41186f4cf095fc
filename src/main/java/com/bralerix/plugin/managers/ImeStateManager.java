/*
 * Works out the home card's keyboard state afresh on each call. It checks three conditions in
 * order and returns a State whose text and tap action fit the first one that fails. The keyboard
 * package comes from a string resource, and each State keeps the given context to read its text
 * and start its action.
 */
package com.bralerix.plugin.managers;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.bralerix.plugin.activities.HilockerAdActivity;
import com.bralerix.plugin.state.State;
import com.bralerix.plugin.utils.AppUtils;
import com.ikeyboard.theme.crazy_shark.R;

/**
 * Tells what the user must do before this theme shows: install the keyboard, choose it as the
 * input method, or apply the theme.
 */
public class ImeStateManager {
    /**
     * Callers append a package name, as in STORE_URL + keyboard, to get its store page.
     */
    public static final String STORE_URL = "https://play.google.com/store/apps/details?id=";
    /**
     * Extra that carries this theme's package to the keyboard in the apply action.
     */
    public static final String EXTRA_THEME_PACKAGE = "theme_package";
    private static ImeStateManager instance;

    public static synchronized ImeStateManager getInstance() {
        if (instance == null) {
            instance = new ImeStateManager();
        }
        return instance;
    }

    public State getState(final Context context) {
        final String keyboard = context.getString(R.string.keyboard_package);
        if (!AppUtils.isPackageInstalled(context, keyboard)) {
            return new State(context) {
                @Override
                public CharSequence getText() {
                    return context.getText(R.string.state_install);
                }

                @Override
                public void action() {
                    HilockerAdActivity.openBrowser(context, STORE_URL + keyboard);
                }
            };
        }
        // The default input method is stored as "package/service".
        String current = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        // The slash keeps a longer package from matching: for keyboard k.ime, the setting
        // k.ime/.Svc passes but k.imex/.Svc does not. A missing setting counts as not chosen.
        if (current == null || !current.startsWith(keyboard + "/")) {
            return new State(context) {
                @Override
                public CharSequence getText() {
                    return context.getText(R.string.state_enable);
                }

                @Override
                public void action() {
                    context.startActivity(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS));
                }
            };
        }
        return new State(context) {
            @Override
            public CharSequence getText() {
                return context.getText(R.string.state_apply);
            }

            @Override
            public void action() {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(keyboard);
                // A keyboard without a launchable activity yields null, and the tap then does
                // nothing.
                if (intent != null) {
                    context.startActivity(intent.putExtra(EXTRA_THEME_PACKAGE, context.getPackageName()));
                }
            }
        };
    }
}
