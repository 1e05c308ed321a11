/*
 * Keeps the traffic-control schedule as JSON in UserPreferences and arms one AlarmManager alarm
 * for its next entry. Every public reschedule overload takes its changed input and reads the rest
 * (period, songs, type, weekday mask) from UserPreferences. Each one then calls the five-argument
 * private reschedule, which builds a new schedule, applies the mask, saves the type and JSON, and
 * calls scheduleActivity. scheduleActivity arms an alarm only while the stored active flag is set;
 * otherwise it returns null. getSchedule, getScheduleSongs and the period overload each save a
 * default from the resource songs the first time nothing is stored.
 */
package org.pelmezo.trafficcontrol.scheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.google.common.base.Charsets;
import com.google.common.base.Predicates;
import com.google.common.base.Strings;
import com.google.common.io.CharStreams;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.List;

import org.pelmezo.beezone.trafficcontrol.AlarmScheduler;
import org.pelmezo.trafficcontrol.R;
import org.pelmezo.trafficcontrol.scheduler.model.Schedule;
import org.pelmezo.trafficcontrol.scheduler.model.ScheduleEntry;
import org.pelmezo.trafficcontrol.scheduler.model.ScheduleIterator;
import org.pelmezo.trafficcontrol.scheduler.model.SchedulePeriod;
import org.pelmezo.trafficcontrol.scheduler.model.ScheduleType;
import org.pelmezo.trafficcontrol.scheduler.model.Song;
import org.pelmezo.trafficcontrol.scheduler.model.UserPreferences;
import org.pelmezo.trafficcontrol.scheduler.model.factory.IntentFactory;
import org.pelmezo.trafficcontrol.scheduler.model.factory.ScheduleFactory;
import org.pelmezo.trafficcontrol.scheduler.model.serializer.JsonScheduleSerializer;

public class DefaultTrafficControlScheduler implements TrafficControlScheduler
{
    private static final String TAG = "bz.TrafficControlSched";

    /**
     * Does the actual AlarmManager call for the pending intent built in createTcAlarmIntent.
     */
    private AlarmScheduler alarmScheduler = new AlarmScheduler();
    /**
     * Turns a Schedule into the JSON text stored in UserPreferences.
     */
    private JsonScheduleSerializer jsonScheduleSerializer = new JsonScheduleSerializer();

    @Override
    public ScheduleEntry scheduleActivity(final Context context)
    {
        ScheduleEntry nextEntry = null;
        // While the alarm is inactive the method returns null without arming or cancelling
        // anything.
        boolean alarmActive = UserPreferences.isAlarmActive(context);
        if (alarmActive)
        {
            try
            {
                // IO and reflection failures are only logged; nextEntry stays null, which leads to
                // the toast below.
                nextEntry = getNextEntry(context);
            }
            catch (IllegalAccessException | IOException e)
            {
                Log.e(TAG, "Could not get next traffic control entry", e);
            }
            // An entry without a song is handled like no entry at all: no alarm, just the error
            // toast.
            if (nextEntry != null && nextEntry.getSong() != null)
            {
                final Calendar calendar = nextEntry.calculateTime();
                createTcAlarmIntent(context, calendar, nextEntry);
            }
            else if (context != null && context.getResources() != null)
            {
                Toast.makeText(context, context.getResources().getString(R.string.error_no_next_AH_entry), Toast.LENGTH_LONG).show();
            }
        }
        return nextEntry;
    }

    @Override
    public void deactivateCurrent(Context context)
    {
        // The flag is cleared before cancelling, so a later scheduleActivity call does not re-arm
        // the alarm.
        setAlarmActive(context, false);
        IntentFactory.cancelAlarm(context);
    }

    @Override
    public ScheduleEntry activateCurrent(Context context)
    {
        // The flag must be stored first because scheduleActivity checks it before arming.
        setAlarmActive(context, true);
        return scheduleActivity(context);
    }

    private void setAlarmActive(final Context context, final boolean isActive)
    {
        UserPreferences.setAlarmActive(context, isActive);
    }

    private void createTcAlarmIntent(final Context context, final Calendar calendar, final ScheduleEntry scheduleEntry)
    {
        final Intent tcIntent = IntentFactory.createBroadcastReceiverIntent(context);
        IntentFactory.putExtraProperties(scheduleEntry, tcIntent);
        IntentFactory.putSongInfo(scheduleEntry, tcIntent);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 0 with FLAG_UPDATE_CURRENT resolves to the same PendingIntent whenever the
        // intents match by action, data and component, with this entry's extras replacing the old
        // ones.
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, tcIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmScheduler.scheduleAlarm(alarmManager, calendar.getTimeInMillis(), pendingIntent, tcIntent, context);
    }

    @Override
    public ScheduleEntry getNextEntry(final Context context) throws IOException, IllegalAccessException
    {
        Schedule schedule = getSchedule(context);
        if (schedule != null)
        {
            // The iterator's first element is taken as the next upcoming entry.
            return new ScheduleIterator(schedule).next();
        }
        return null;
    }

    @Override
    public Schedule getSchedule(final Context context) throws IOException, IllegalAccessException
    {
        final String scheduleString = UserPreferences.getCurrentSchedule(context);
        // A null or empty stored schedule causes a default to be generated, saved and returned.
        if (Strings.isNullOrEmpty(scheduleString))
        {
            return saveDefaultSchedule(context);
        }
        return ScheduleFactory.createFrom(scheduleString);
    }

    @Override
    public ScheduleType getScheduleType(Context context)
    {
        return UserPreferences.getCurrentScheduleType(context);
    }

    private Schedule saveDefaultSchedule(final Context context) throws IOException, IllegalAccessException
    {
        // Default: HOURLY between hours 9 and 21, using every song found in resources.
        final SchedulePeriod schedulePeriod = new SchedulePeriod(9, 21);
        final Schedule schedule = ScheduleFactory.generateSchedule(ScheduleType.HOURLY, schedulePeriod, readSongsFromResources());
        final String scheduleText = jsonScheduleSerializer.serialize(schedule);
        UserPreferences.saveCurrentSchedule(context, scheduleText);
        UserPreferences.setCurrentScheduleType(context, ScheduleType.HOURLY);
        // The song list is saved separately from the schedule JSON, so getScheduleSongs and the
        // other overloads can find it.
        UserPreferences.setScheduleSongs(context, readSongsFromResources());
        return schedule;
    }

    @Override
    public void reschedule(final Context context, final List<Song> scheduleSongs) throws IllegalAccessException
    {
        // The new song list is saved before the schedule is rebuilt from it.
        UserPreferences.setScheduleSongs(context, scheduleSongs);
        reschedule(context,
                   UserPreferences.getSchedulePeriod(context),
                   scheduleSongs,
                   UserPreferences.getCurrentScheduleType(context));
    }

    @Override
    public void reschedule(final Context context, final SchedulePeriod schedulePeriod) throws IllegalAccessException
    {
        UserPreferences.setSchedulePeriod(context, schedulePeriod);
        List<Song> scheduleSongs = UserPreferences.getScheduleSongs(context);
        // An empty stored list falls back to all resource songs, and that list is saved, so the
        // new schedule always has songs to draw from.
        if (scheduleSongs.isEmpty())
        {
            scheduleSongs = readSongsFromResources();
            UserPreferences.setScheduleSongs(context, scheduleSongs);
        }

        reschedule(context,
                   schedulePeriod,
                   scheduleSongs,
                   UserPreferences.getCurrentScheduleType(context));
    }

    @Override
    public void reschedule(Context context, ScheduleType scheduleType)
    {
        // Unlike the period overload, an empty stored song list is used as it is.
        final List<Song> scheduleSongs = UserPreferences.getScheduleSongs(context);
        reschedule(context,
                   UserPreferences.getSchedulePeriod(context),
                   scheduleSongs,
                   scheduleType);
    }

    @Override
    public void reschedule(Context context, int weekdayMask)
    {
        // The given mask is passed straight to the rebuild instead of the stored one.
        reschedule(context,
                   UserPreferences.getSchedulePeriod(context),
                   UserPreferences.getScheduleSongs(context),
                   UserPreferences.getCurrentScheduleType(context),
                   weekdayMask);
    }

    @Override
    public void reschedule(Context context)
    {
        reschedule(context, UserPreferences.getSchedulePeriod(context), UserPreferences.getScheduleSongs(context), UserPreferences.getCurrentScheduleType(context));
    }

    @Override
    public int getWeekdayMask(final Context context)
    {
        return UserPreferences.getWeekdayMask(context);
    }

    private void reschedule(final Context context, final SchedulePeriod schedulePeriod, final List<Song> songs, final ScheduleType scheduleType)
    {
        // Keeps the stored weekday mask when the caller does not change it.
        reschedule(context, schedulePeriod, songs, scheduleType, UserPreferences.getWeekdayMask(context));
    }

    private void reschedule(final Context context, final SchedulePeriod schedulePeriod, final List<Song> songs, final ScheduleType scheduleType, final int weekdayMask)
    {
        final Schedule schedule = ScheduleFactory.generateSchedule(scheduleType, schedulePeriod, songs);
        // The mask is set after generation, so the serialized JSON carries it.
        schedule.setWeekDayMask(weekdayMask);
        final String scheduleText = jsonScheduleSerializer.serialize(schedule);

        // Both type and schedule must be saved before scheduleActivity, because the next entry is
        // read back from UserPreferences through getSchedule.
        UserPreferences.setCurrentScheduleType(context, scheduleType);
        UserPreferences.saveCurrentSchedule(context, scheduleText);
        Log.d(TAG, String.format("Re-scheduled traffic control: %s.", scheduleText));

        // Arms the alarm for the first entry of the new schedule if the alarm is active.
        scheduleActivity(context);
    }

    @Override
    public List<Song> readSongsFromResources() throws IllegalAccessException
    {
        // Picks resource songs whose names match "^mind_spa.+", that is, the prefix followed by at
        // least one more character.
        return ScheduleFactory.generateSongsFromResources("^mind_spa.+",
                                                          ScheduleFactory.createScheduleNameReplaceFunction("^mind_spa"),
                                                          Predicates.alwaysFalse());
    }

    @Override
    public List<Song> getScheduleSongs(final Context context) throws IllegalAccessException
    {
        // The first call with nothing stored saves all resource songs, so later calls return the
        // stored list.
        if (UserPreferences.hasScheduledSongs(context))
        {
            return UserPreferences.getScheduleSongs(context);
        }
        else
        {
            List<Song> songs = readSongsFromResources();
            UserPreferences.setScheduleSongs(context, songs);
            return songs;
        }
    }

    private String getDefaultScheduleJson(final Context context) throws IOException
    {
        final InputStream scheduleInputStream = context.getResources().openRawResource(R.raw.default_schedule);
        return CharStreams.toString(new InputStreamReader(scheduleInputStream, Charsets.UTF_8));
    }
}
