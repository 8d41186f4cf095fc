/*
 * Pairs a one-shot alarm with a started service. trySchedule sets an RTC alarm one day out that
 * starts this service, and onStartCommand compares now with the last-used time from
 * SilentPushUtils before posting, then stops. A time never recorded reads as 0, so the check
 * passes and the notification posts.
 */
package com.bralerix.plugin.services;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.bralerix.plugin.activities.MainActivity;
import com.bralerix.plugin.managers.App;
import com.bralerix.plugin.utils.SilentPushUtils;
import com.ikeyboard.theme.crazy_shark.R;

/**
 * Runs a day after the home page was last opened and, when the app went unused since, posts a
 * notification that brings the user back to the home page.
 */
public class ActiveNotificationService extends Service {
    private static final long DAY = AlarmManager.INTERVAL_DAY;
    private static final String CHANNEL = "active";

    /**
     * Sets the alarm a day ahead, replacing an earlier one.
     */
    public static void trySchedule() {
        Context context = App.context;
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on each call,
        // which is why set replaces the alarm rather than adding one. The RTC type does not wake
        // the device, so a due alarm fires once the device next wakes.
        PendingIntent service = PendingIntent.getService(context, 0, new Intent(context, ActiveNotificationService.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .set(AlarmManager.RTC, System.currentTimeMillis() + DAY, service);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Example: last used at 10:00 and the alarm firing at 10:00 the next day gives exactly
        // DAY, which passes; a visit to the home page in between shrinks the difference and skips
        // the notification.
        if (System.currentTimeMillis() - SilentPushUtils.getLastUsedTime(this) >= DAY) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel that already exists changes nothing, so doing it on every
                // start is fine; channels exist only from Android O.
                manager.createNotificationChannel(new NotificationChannel(CHANNEL, getString(R.string.app_name),
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
            PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // The fixed id 1 makes a later notification replace an earlier one instead of
            // stacking.
            manager.notify(1, new NotificationCompat.Builder(this, CHANNEL)
                    .setSmallIcon(android.R.drawable.sym_def_app_icon)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.notification_come_back))
                    .setContentIntent(open)
                    .setAutoCancel(true)
                    .build());
        }
        // stopSelf with startId stops only if no newer start has arrived; START_NOT_STICKY keeps
        // the system from restarting the service after a kill.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
