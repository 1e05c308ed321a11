/*
 * Wraps PowerManager for two jobs: asking the user to exempt the app from battery optimization,
 * and briefly lighting the screen when it is off. Neither method keeps state; each fetches
 * PowerManager from the context it is given.
 */
package org.pelmezo.trafficcontrol.scheduler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

/**
 * Power manager helper for Android Oreo and later.
 */
class OreoPowerManagerService implements PowerManagerService {

    @Override
    public void requestBatteryIgnoreOptimizations(Context context) {
        String packageName = context.getPackageName();
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The system exemption dialog is only opened while the app is not yet exempt, and nothing
        // happens if PowerManager is unavailable.
        if (pm != null && !pm.isIgnoringBatteryOptimizations(packageName)) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + packageName));
            context.startActivity(intent);
        }
    }

    /**
     * Called from the foreground service setup, so a newly started service also turns the display
     * on.
     */
    public void wakeupPhone(Context context){
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean deviceScreenOff;
        // isInteractive exists from API 20 (KITKAT_WATCH); older devices fall back to isScreenOn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            // deviceScreenOff is true when the device is not interactive, so the wake lock is taken
            // only while the screen is off.
            deviceScreenOff = !powerManager.isInteractive();
        }
        else{
            deviceScreenOff = !powerManager.isScreenOn();
        }
        if (deviceScreenOff) {
            PowerManager.WakeLock screenWakeLock = powerManager.newWakeLock(
                    PowerManager.ACQUIRE_CAUSES_WAKEUP
                            | PowerManager.SCREEN_DIM_WAKE_LOCK, "beezone:OreoPowerManagerService"); // deprecated
            // The 10000 ms timeout makes the lock release itself after ten seconds, so no release
            // call is needed.
            screenWakeLock.acquire(10000);
        }
    }
}
