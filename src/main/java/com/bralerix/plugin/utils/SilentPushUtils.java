/*
 * Records and reads the home page's last-use time in private preferences;
 * ActiveNotificationService reads it.
 */
package com.bralerix.plugin.utils;

import android.content.Context;

public class SilentPushUtils {
    private static final String PREFS = "silent_push";
    private static final String LAST_USED_TIME = "last_used_time";

    public static void setLastUsedTime(Context context) {
        // Stores wall-clock milliseconds, written asynchronously with apply.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putLong(LAST_USED_TIME, System.currentTimeMillis()).apply();
    }

    /**
     * 0 before the home page was first closed.
     */
    public static long getLastUsedTime(Context context) {
        // The 0 default makes an unrecorded time look older than a day.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(LAST_USED_TIME, 0);
    }
}
