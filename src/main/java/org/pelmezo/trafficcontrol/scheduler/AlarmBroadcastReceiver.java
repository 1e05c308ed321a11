/*
 * Receives the alarm broadcast and forwards it as a TC_ALERT intent to TcReceiverService. The
 * receiver checks the action and the telephony state the application reports. It rebuilds the
 * ScheduleEntry from the alarm's extras, copies it onto the new intent with IntentFactory, and
 * passes it to a consumer picked by Android version.
 */
package org.pelmezo.trafficcontrol.scheduler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.legacy.content.WakefulBroadcastReceiver;

import org.pelmezo.beezone.BeezoneApplication;
import org.pelmezo.trafficcontrol.TcReceiverService;
import org.pelmezo.trafficcontrol.scheduler.model.ScheduleEntry;
import org.pelmezo.trafficcontrol.scheduler.model.Song;
import org.pelmezo.trafficcontrol.scheduler.model.TCIntentType;
import org.pelmezo.trafficcontrol.scheduler.model.factory.IntentFactory;

/**
 * BroadcastReceiver triggered by the alarm.
 * Forwards the scheduled entry to the TcReceiverService when the phone is idle.
 */
public class AlarmBroadcastReceiver extends WakefulBroadcastReceiver
{
    private static final String TAG = "bz.AlarmBroadcastRecei";
    /**
     * Only broadcasts with this action are forwarded; any other action is ignored.
     */
    public static final String WAKE_UP_INTENT = TCIntentType.WAKE_UP_INTENT.toString();

    /**
     * Created on first use and then kept for the lifetime of this receiver instance.
     */
    private BroadcastServiceIntentConsumer broadcastServiceIntentConsumer;

    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        final String action = intent.getAction();
        Log.w(TAG, String.format("Received intent %s", intent));
        BeezoneApplication application = (BeezoneApplication) context.getApplicationContext();
        // Both the action must match and the phone must be idle. During a call or ringing the
        // alert is dropped, and nothing here schedules it again.
        if (WAKE_UP_INTENT.equals(action) && TelephonyManager.EXTRA_STATE_IDLE.equals(application.getTelephonyManagerState()))
        {
            Intent tcIntent = IntentFactory.createTcReceiverIntent(context, TCIntentType.TC_ALERT, TcReceiverService.class);
            final ScheduleEntry scheduleEntry = extractScheduleEntry(intent);
            IntentFactory.putExtraProperties(scheduleEntry, tcIntent);
            IntentFactory.putSongInfo(scheduleEntry, tcIntent);
            // SCHEDULED_ENTRY carries the entry's uuid, logged so the forwarded alert can be
            // matched to its alarm.
            Log.w(TAG, String.format("UUID from bundle %s", tcIntent.getStringExtra("SCHEDULED_ENTRY")));

            if (broadcastServiceIntentConsumer == null)
            {
                broadcastServiceIntentConsumer = BroadcastServiceIntentConsumerFactory.createConsumer();
            }
            broadcastServiceIntentConsumer.process(context, tcIntent);
        }
    }

    /**
     * Reads the hour, minute, uuid and song extras that the alarm intent carries and builds the
     * entry from them.
     */
    private ScheduleEntry extractScheduleEntry(final Intent intent)
    {
        final Bundle bundle = intent.getExtras();
        // A missing hour or minute defaults to 0, which gives 00:00.
        int hour = bundle.getInt("SCHEDULED_HOUR", 0);
        int minute = bundle.getInt("SCHEDULED_MIN", 0);
        ScheduleEntry scheduleEntry = new ScheduleEntry(hour, minute);
        scheduleEntry.setUuid(bundle.getString("SCHEDULED_ENTRY"));
        // A missing resource id gives 0, and a missing name gives null; the Song is still created
        // from them.
        int resourceId = bundle
            .getInt("TC_SONG_RESOURCE_ID");
        String songName = bundle
            .getString("TC_SONG_NAME");
        scheduleEntry.setSong(new Song(songName, resourceId));
        return scheduleEntry;
    }
}
