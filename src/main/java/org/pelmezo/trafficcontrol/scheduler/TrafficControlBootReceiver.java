/*
 * Restores the traffic-control schedule after the device finishes booting, but only if the user
 * left the alarm active, since alarms do not survive a reboot. It reschedules through a new
 * DefaultTrafficControlScheduler and reports the outcome with a toast. On success that is a
 * warning naming the current schedule type; on IllegalAccessException it is an error.
 */
package org.pelmezo.trafficcontrol.scheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.shashank.sony.fancytoastlib.FancyToast;

import org.pelmezo.beezone.R;
import org.pelmezo.trafficcontrol.scheduler.model.ScheduleType;
import org.pelmezo.trafficcontrol.scheduler.model.UserPreferences;

/**
 * Boot up receiver to start alarms on boot. Otherwise alarms won't fire
 * after a device reboot.
 */
public class TrafficControlBootReceiver extends BroadcastReceiver {

    private static final String TAG = "TrafficControlBootRece";

    /**
     * Receiver for when the device is starting up.
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Other broadcast actions, or an inactive alarm, leave the receiver doing nothing.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) && UserPreferences.isAlarmActive(context))
        {
            TrafficControlScheduler trafficControlScheduler = new DefaultTrafficControlScheduler();
            try {
                if (UserPreferences.isAlarmActive(context)) {
                    // Rescheduling comes before the toast, so if it throws, the success toast is
                    // skipped and the error branch runs instead.
                    trafficControlScheduler.reschedule(context);

                    ScheduleType scheduleType = UserPreferences.getCurrentScheduleType(context);
                    // The format string takes one %s, which is filled with the localized name of
                    // the current schedule type.
                    FancyToast.makeText(context, String.format(context.getString(R.string.alarm_reactivated_on_device_boot),
                            context.getString(scheduleType.getStringResource())),
                            FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                }
            } catch (IllegalAccessException e) {
                Log.e(TAG, "Could not reschedule Beezone traffic control on boot.", e);
                FancyToast.makeText(context,
                        context.getString(R.string.could_not_restart_alarm_on_boot_internal_error),
                        FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
            }
        }
    }
}
