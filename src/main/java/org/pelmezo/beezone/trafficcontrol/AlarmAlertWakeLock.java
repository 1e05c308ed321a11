package org.pelmezo.beezone.trafficcontrol;

import android.content.Context;
import android.os.PowerManager;

/**
 * Holds a partial CPU wake lock so the device stays awake while an alarm's service starts.
 */
public class AlarmAlertWakeLock {
    private static final String TAG = "beezone:AlarmAlertWakeLock";
    private static final long MILLIS_PER_MINUTE = 60_000L;

    private static PowerManager.WakeLock cpuWakeLock;

    /**
     * Takes the lock for the given number of minutes at most; it is released by then without a
     * further call.
     */
    public static synchronized void acquireCpuWakeLockAndWait(Context context, int minutes) {
        if (cpuWakeLock == null) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            cpuWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
        }
        cpuWakeLock.acquire(minutes * MILLIS_PER_MINUTE);
    }
}
