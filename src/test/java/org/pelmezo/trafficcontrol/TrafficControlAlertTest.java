/*
 * Drives the alarm path as the system would under Robolectric. fireAlarm fires the alarm that
 * activateCurrent set and catches the service start the receiver asks for; runService creates
 * TcReceiverService with that intent and runs one start command. From there the tests check the
 * started activity, the next alarm and notification, the media player held by BeezoneApplication,
 * and the dismiss path back through the service. Each broadcast and service step is followed by
 * idling the main looper, so work posted to it runs before the assertions.
 */
package org.pelmezo.trafficcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelmezo.beezone.BeezoneApplication;
import org.pelmezo.trafficcontrol.scheduler.DefaultTrafficControlScheduler;
import org.pelmezo.trafficcontrol.scheduler.model.TCIntentType;
import org.pelmezo.trafficcontrol.scheduler.model.UserPreferences;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * What happens at the alarm time, after a reboot and during a call: the broadcasts go through the
 * manifest's receivers, the service and the activity as the system would start them.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficControlAlertTest {

    private BeezoneApplication application;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        // Typed as BeezoneApplication so the tests can read its media player through
        // getTcMediaPlayer.
        application = (BeezoneApplication) RuntimeEnvironment.getApplication();
        alarms = shadowOf(application.getSystemService(AlarmManager.class));
        // Every media source reports a 500 ms duration with no preparation delay, so the shadow
        // player can prepare and play without a real file.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    @Test
    public void alarmPlaysTheSongPostsTheNextTimeAndSetsTheNextAlarmAndDismissStopsIt() {
        new DefaultTrafficControlScheduler().activateCurrent(application);
        Intent serviceIntent = fireAlarm();
        assertEquals(TCIntentType.TC_ALERT.toString(), serviceIntent.getAction());

        runService(serviceIntent);
        // The service starts TrafficControlActivity; that intent is reused below to build the
        // activity.
        Intent activityIntent = shadowOf(application).getNextStartedActivity();
        assertEquals(TrafficControlActivity.class.getName(), activityIntent.getComponent().getClassName());
        ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        // The service sets the following alarm at the next whole hour inside the 9 to 21 period.
        assertEquals(TrafficControlScreensTest.nextWholeHourBetween(9, 21), next.getTriggerAtMs());
        Calendar nextTime = Calendar.getInstance();
        nextTime.setTimeInMillis(next.getTriggerAtMs());
        // The notification text is built from that alarm's hour with "00" as the minutes.
        assertEquals(application.getString(R.string.next_tc_notification, nextTime.get(Calendar.HOUR_OF_DAY), "00"),
                latestNotificationText());

        ActivityController<TrafficControlActivity> controller =
                Robolectric.buildActivity(TrafficControlActivity.class, activityIntent).setup();
        // The player is read from the application, not the activity, and must be playing once the
        // activity is set up.
        MediaPlayer player = application.getTcMediaPlayer();
        assertTrue(player.isPlaying());
        // The song name travels in the TC_SONG_NAME extra and must be the text shown in
        // tc_song_name.
        String song = activityIntent.getStringExtra("TC_SONG_NAME");
        assertEquals(song, ((TextView) controller.get().findViewById(R.id.tc_song_name)).getText().toString());

        // Stop finishes the activity and starts the service with DISMISS_ALARM; running that
        // command must clear the application's player and leave it in the END state.
        controller.get().findViewById(R.id.tc_stop_button).performClick();
        assertTrue(controller.get().isFinishing());
        Intent dismiss = shadowOf(application).getNextStartedService();
        assertEquals(TCIntentType.DISMISS_ALARM.toString(), dismiss.getAction());
        runService(dismiss);
        assertNull(application.getTcMediaPlayer());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void onADayOutsideTheMaskNothingPlaysButTheNextAlarmIsSet() {
        new DefaultTrafficControlScheduler().activateCurrent(application);
        // Sunday is DAY_OF_WEEK 1 and bit 0; for example on Thursday (5) today's bit is 16 and the
        // mask becomes 0x7F & ~16 = 0x6F.
        int today = 1 << (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1);
        UserPreferences.setWeekdayMask(application, 0x7F & ~today);
        runService(fireAlarm());
        // No started activity means nothing played, yet exactly one alarm stays scheduled for a
        // later day.
        assertNull(shadowOf(application).getNextStartedActivity());
        assertEquals(1, alarms.getScheduledAlarms().size());
    }

    @Test
    public void aCallInProgressDropsTheAlert() {
        new DefaultTrafficControlScheduler().activateCurrent(application);
        // A phone state broadcast with OFFHOOK marks a call in progress; the alarm fired after it
        // starts no service, so fireAlarm returns null.
        application.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK));
        assertNull(fireAlarm());
    }

    @Test
    public void bootReschedulesOnlyWhenTheAlarmIsOn() {
        // The alarm was never activated, so a boot must set no alarm and show no toast.
        application.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertNull(ShadowToast.getLatestToast());

        new DefaultTrafficControlScheduler().activateCurrent(application);
        // Unlike peekNextScheduledAlarm, getNextScheduledAlarm removes the alarm, so any alarm
        // seen after the boot was set by the boot receiver.
        alarms.getNextScheduledAlarm(); // a reboot clears the alarms
        application.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals(TrafficControlScreensTest.nextWholeHourBetween(9, 21), alarms.peekNextScheduledAlarm().getTriggerAtMs());
        // The expected toast fills the hourly schedule type's name into
        // alarm_reactivated_on_device_boot and is read from the toast's custom view.
        assertEquals(String.format(application.getString(R.string.alarm_reactivated_on_device_boot),
                application.getString(R.string.schedule_type_hourly)),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    /** Lets the alarm go off; returns the service start the receiver asked for, if any. */
    private Intent fireAlarm() {
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        idle();
        // Null means the receiver started no service, which is how a dropped alert shows.
        return shadowOf((Application) application).getNextStartedService();
    }

    private void runService(Intent intent) {
        // startCommand(0, 1) passes no flags and start id 1, as for a first start.
        Robolectric.buildService(TcReceiverService.class, intent).create().startCommand(0, 1);
        idle();
    }

    private String latestNotificationText() {
        NotificationManager manager = application.getSystemService(NotificationManager.class);
        // The notification read here is the one posted with id 0.
        Notification notification = shadowOf(manager).getNotification(0);
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private static void idle() {
        // Runs every task posted to the main looper, so receivers and posted work finish before
        // the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
