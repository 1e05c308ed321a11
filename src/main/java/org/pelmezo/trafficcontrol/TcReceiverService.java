/*
 * Handles each start of the service for a traffic control alarm or a song's dismissal, then stops
 * itself for that start. An alert puts the service in the foreground, hands the entry carried in
 * the intent's extras to IntentFactory when today is in the stored weekday mask, schedules the
 * next entry and shows a notification for it. A dismiss stops the media player kept on
 * BeezoneApplication, clears it and removes the notification. Both paths use the notification
 * processor and scheduler created in onCreate.
 */
package org.pelmezo.trafficcontrol;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.legacy.content.WakefulBroadcastReceiver;

import java.util.Calendar;

import org.pelmezo.beezone.BeezoneApplication;
import org.pelmezo.trafficcontrol.scheduler.DefaultTrafficControlScheduler;
import org.pelmezo.trafficcontrol.scheduler.NotificationProcessor;
import org.pelmezo.trafficcontrol.scheduler.NotificationProcessorFactory;
import org.pelmezo.trafficcontrol.scheduler.TrafficControlScheduler;
import org.pelmezo.trafficcontrol.scheduler.adapter.BitMaskDelegate;
import org.pelmezo.trafficcontrol.scheduler.model.ScheduleEntry;
import org.pelmezo.trafficcontrol.scheduler.model.Song;
import org.pelmezo.trafficcontrol.scheduler.model.TCIntentType;
import org.pelmezo.trafficcontrol.scheduler.model.factory.IntentFactory;
import org.pelmezo.trafficcontrol.scheduler.util.MediaPlayerUtils;

/**
 * Handles the traffic control alert and dismiss intents.
 */
public class TcReceiverService extends Service
{
    private static final String TAG = "bz.TcReceiverService";

    private final BitMaskDelegate bitMaskDelegate = new BitMaskDelegate();
    private NotificationProcessor notificationProcessor;
    private TrafficControlScheduler trafficControlScheduler;

    @Override
    public void onCreate()
    {
        super.onCreate();
        notificationProcessor = NotificationProcessorFactory.createNotificationProcessor();
        trafficControlScheduler = new DefaultTrafficControlScheduler();
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId)
    {
        // A null intent, or one without an action, matches neither branch, so the service just
        // stops.
        final String action = intent == null ? null : intent.getAction();
        Log.i(TAG, String.format("Received %s", action));
        if (TCIntentType.TC_ALERT.toString().equals(action))
        {
            // Started with startForegroundService from Oreo on: it must go foreground at once.
            notificationProcessor.createServiceNotification(this);
            alert(intent);
            // Releases the wake lock the receiver took before Oreo.
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
        }
        else if (TCIntentType.DISMISS_ALARM.toString().equals(action))
        {
            dismiss();
        }
        // stopSelf(startId) stops the service only if no later start has arrived. START_NOT_STICKY
        // keeps the system from restarting it after it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /**
     * Plays the entry on the days of the weekday mask, then sets the next alarm and tells its time.
     */
    private void alert(final Intent intent)
    {
        // On days outside the mask nothing is started, but the next alarm is still set below, so
        // the chain of alarms goes on.
        if (bitMaskDelegate.hasCurrentDay(trafficControlScheduler.getWeekdayMask(this), Calendar.getInstance()))
        {
            final ScheduleEntry scheduleEntry = extractScheduleEntry(intent);
            ((BeezoneApplication) getApplication()).setCurrentScheduledEntry(scheduleEntry);
            IntentFactory.startAlarmIntent(this, scheduleEntry);
        }
        // scheduleActivity sets the next alarm and returns its entry; a null result skips the
        // notification.
        final ScheduleEntry nextEntry = trafficControlScheduler.scheduleActivity(this);
        if (nextEntry != null)
        {
            notificationProcessor.createNotificationChannel(this);
            notificationProcessor.trafficControlNotify(this, nextEntry);
        }
    }

    private void dismiss()
    {
        final BeezoneApplication application = (BeezoneApplication) getApplication();
        // The reference is cleared after stopping, so a later dismiss does not reach the stopped
        // player.
        MediaPlayerUtils.stop(application.getTcMediaPlayer());
        application.setTcMediaPlayer(null);
        notificationProcessor.deleteNotification(this);
    }

    /**
     * The entry from the extras AlarmBroadcastReceiver copied onto the intent.
     */
    private ScheduleEntry extractScheduleEntry(final Intent intent)
    {
        // Missing hour or minute extras default to 0, giving an entry at 00:00, and a missing song
        // id gives 0.
        final ScheduleEntry scheduleEntry = new ScheduleEntry(intent.getIntExtra(ScheduleEntry.SCHEDULED_HOUR, 0),
                                                              intent.getIntExtra(ScheduleEntry.SCHEDULED_MIN, 0));
        scheduleEntry.setUuid(intent.getStringExtra(ScheduleEntry.SCHEDULED_ENTRY));
        scheduleEntry.setSong(new Song(intent.getStringExtra(Song.TC_SONG_NAME), intent.getIntExtra(Song.TC_SONG_RESOURCE_ID, 0)));
        return scheduleEntry;
    }

    @Override
    public IBinder onBind(final Intent intent)
    {
        return null;
    }
}
