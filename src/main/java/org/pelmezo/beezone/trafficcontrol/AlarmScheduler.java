package org.pelmezo.beezone.trafficcontrol;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Sets the exact wake-up alarm for the next traffic control entry.
 */
public class AlarmScheduler {
    private static final String TAG = "bz.AlarmScheduler";

    public void scheduleAlarm(AlarmManager alarmManager, long triggerAtMillis, PendingIntent pendingIntent,
                              Intent intent, Context context) {
        if (alarmManager == null) {
            Log.e(TAG, String.format("No alarm manager to schedule %s", intent));
            return;
        }
        // Fires at the given time even while the device idles.
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
    }
}
