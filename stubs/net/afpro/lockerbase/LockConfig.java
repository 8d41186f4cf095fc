// Stand-in for the locker library's settings: whether the lock screen is enabled, and the locker,
// which logs each lock (tag "Locker") instead of drawing a lock screen over the device.
package net.afpro.lockerbase;

import android.util.Log;

public class LockConfig {
    public static final Locker locker = new Locker();
    private static boolean lockerEnabled;

    public static boolean isLockerEnabled() {
        return lockerEnabled;
    }

    public static void setLockerEnabled(boolean enabled) {
        lockerEnabled = enabled;
    }

    public static class Locker {
        public void lock() {
            Log.i("Locker", "locked");
        }
    }
}
