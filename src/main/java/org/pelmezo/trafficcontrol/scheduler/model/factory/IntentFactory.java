/*
 * Builds the intents and pending intents used around alarms: the wake-up broadcast aimed at
 * AlarmBroadcastReceiver, the activity launch of TrafficControlActivity carrying the scheduled
 * song, and the dismiss request sent to TcReceiverService. Extras are added to intents built here
 * through putExtraProperties and putSongInfo. cancelAlarm rebuilds the wake-up broadcast intent so
 * it matches one already handed to AlarmManager.
 */
package org.pelmezo.trafficcontrol.scheduler.model.factory;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.pelmezo.trafficcontrol.TcReceiverService;
import org.pelmezo.trafficcontrol.TrafficControlActivity;
import org.pelmezo.trafficcontrol.scheduler.AlarmBroadcastReceiver;
import org.pelmezo.trafficcontrol.scheduler.model.ScheduleEntry;
import org.pelmezo.trafficcontrol.scheduler.model.Song;
import org.pelmezo.trafficcontrol.scheduler.model.TCIntentType;

public class IntentFactory {

    /**
     * The action is the WAKE_UP_INTENT name, so a pending intent built from this intent can be
     * matched again by cancelAlarm.
     */
    public static Intent createBroadcastReceiverIntent(Context ctx) {
        return createTcReceiverIntent(ctx, TCIntentType.WAKE_UP_INTENT,
                AlarmBroadcastReceiver.class);
    }

    public static Intent createTcReceiverIntent(Context ctx, TCIntentType tcIntentType,
                                                Class<?> receiverClass) {
        Intent intent = new Intent(ctx, receiverClass);
        addFlags(intent);
        // A null type leaves the intent without an action, so it targets the receiver by component
        // only.
        if (tcIntentType != null) {
            intent.setAction(tcIntentType.toString());
        }
        return intent;
    }

    public static void addFlags(Intent intent) {
        // reuse an existing activity instance and bring it to the front
        intent.addFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    }

    /**
     * Stores the entry's UUID, hour and minute under fixed keys, which the reading side must use
     * verbatim.
     */
    public static void putExtraProperties(ScheduleEntry scheduleEntry, Intent intent) {
        intent.putExtra("SCHEDULED_ENTRY", scheduleEntry.getUuid());
        intent.putExtra("SCHEDULED_HOUR", scheduleEntry.getHour());
        intent.putExtra("SCHEDULED_MIN", scheduleEntry.getMinute());
    }

    public static void cancelAlarm(Context ctx) {
        // Request code 0 plus an intent with the same action and component gives the same pending
        // intent identity that AlarmManager.cancel compares; extras play no part in that match.
        // FLAG_CANCEL_CURRENT drops any existing pending intent first.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 0, createBroadcastReceiverIntent(ctx),
                PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager alarmManager = (AlarmManager) ctx
                .getSystemService(Context.ALARM_SERVICE);
        // getSystemService can return null, in which case nothing is cancelled.
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
    }

    public static void startAlarmIntent(Context context, ScheduleEntry scheduleEntry) {
        context.startActivity(createAlarmIntent(scheduleEntry));
    }

    private static Intent createAlarmIntent(ScheduleEntry scheduleEntry) {
        Intent intent = createAlarmTypeIntent(TrafficControlActivity.class);
        putSongInfo(scheduleEntry, intent);
        return intent;
    }

    /*
     * Called to construct alarm intents
     */
    public static void putSongInfo(ScheduleEntry scheduleEntry, Intent intent) {
        Song scheduledSong = scheduleEntry.getSong();
        intent.putExtra("TC_SONG_RESOURCE_ID", scheduledSong.getResId());
        intent.putExtra("TC_SONG_NAME", scheduledSong.getName());
    }

    private static Intent createAlarmTypeIntent(Class<?> targetClass) {
        Intent intent = new Intent();
        // NEW_TASK is required when the context given to startAlarmIntent is not an Activity;
        // MULTIPLE_TASK with it allows a separate task rather than reusing one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        intent.setClassName("org.pelmezo.beezone",
                targetClass.getName());
        return intent;
    }

    /**
     * FLAG_UPDATE_CURRENT keeps a single pending intent for request code 0 and the dismiss action,
     * replacing its extras if it already exists.
     */
    public static PendingIntent createDismissPendingIntent(Context context) {
        return PendingIntent.getService(
                context,
                0,
                createDismissIntent(context),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static Intent createDismissIntent(Context context) {
        Intent intent = new Intent(context, TcReceiverService.class);
        intent.setAction(TCIntentType.DISMISS_ALARM.toString());
        return intent;
    }

}
