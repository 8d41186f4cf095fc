/*
 * Static helpers for package checks and build-dependent resource flags.
 */
package com.bralerix.plugin.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.bralerix.plugin.managers.App;
import com.ikeyboard.theme.crazy_shark.R;

public class AppUtils {

    public static boolean isForIkey() {
        // Reads through App.context, so it only works after App.onCreate.
        return App.context.getResources().getBoolean(R.bool.is_for_ikey);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Flags 0 only asks whether the package exists; a missing one throws
            // NameNotFoundException, which is read as not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
