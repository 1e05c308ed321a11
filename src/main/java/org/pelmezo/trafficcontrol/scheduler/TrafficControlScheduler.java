package org.pelmezo.trafficcontrol.scheduler;

import android.content.Context;

import java.io.IOException;
import java.util.List;

import org.pelmezo.trafficcontrol.scheduler.model.Schedule;
import org.pelmezo.trafficcontrol.scheduler.model.ScheduleEntry;
import org.pelmezo.trafficcontrol.scheduler.model.SchedulePeriod;
import org.pelmezo.trafficcontrol.scheduler.model.ScheduleType;
import org.pelmezo.trafficcontrol.scheduler.model.Song;

/**
 * TrafficControlScheduler represents the API of the Beezone TrafficControlScheduler.
 *
 */
public interface TrafficControlScheduler {

    /**
     * Activates Beezone traffic control by scheduling a NotificationHandler.
     * @param context the context
     * @return the scheduled entry
     */
    ScheduleEntry scheduleActivity(Context context);

    /**
     * Reschedule the NotificationHandler, possibly with new values.
     *
     * @param context the context
     * @throws IllegalAccessException
     */
    void reschedule(Context context) throws IllegalAccessException;

    /**
     * Reschedules with the given period in place of the stored one.
     */
    void reschedule(Context context, SchedulePeriod schedulePeriod) throws IllegalAccessException;

    /**
     * Reschedules with the given schedule type.
     */
    void reschedule(Context context, ScheduleType scheduleType) throws IllegalAccessException;

    /**
     * weekdays is a bit mask with 1 << (Calendar.DAY_OF_WEEK - 1) per day: Sunday 1, Monday 2 ...
     * Saturday 64. Monday plus Wednesday is 2 | 8 = 10. WeekdayAdapter stores the mask in
     * UserPreferences before calling this.
     */
    void reschedule(Context context, int weekdays) throws IllegalAccessException;

    /**
     * Reschedules the traffic control schedule with the provided songs.
     *
     * This method will be called when there is a change in the selected songs.
     *
     * @param context the context
     * @param songs the selected songs
     * @throws IllegalAccessException
     *             if the schedules information could not be retrieved
     *             or is empty.
     */
    void reschedule(Context context, List<Song> songs) throws IllegalAccessException;

    /**
     * Deactivates the beezone traffic control and cancels all scheduled audio requests.
     * @param context the context
     */
    void deactivateCurrent(Context context);

    /**
     * Activates the traffic control from the configuration file.
     * @param context the context
     * @return the activated entry
     */
    ScheduleEntry activateCurrent(Context context);

    /**
     * Returns the schedule type for the given context.
     */
    ScheduleType getScheduleType(Context context);

    /**
     * This method returns the WeekdayMask according to user preferences.
     *
     * @param context the context
     * @return int the weekday mask of the user.
     */
    int getWeekdayMask(Context context);

    /**
     * This method returns a list of the songs with boolean flag whether
     * they were selected.
     *
     * The method finds out which songs were selected by the user using the
     * UserPreferences API
     *
     * @param context the context
     * @return the list of songs
     * @throws IllegalAccessException
     *            if the songs or the schedule can not be determined.
     *            or is empty.
     */
    List<Song> getScheduleSongs(Context context) throws IllegalAccessException;

    /**
     * Can fail while reading configuration (IOException) or when schedule data cannot be retrieved
     * (IllegalAccessException).
     */
    Schedule getSchedule(Context context) throws IOException, IllegalAccessException;

    /**
     * Provides information about the next schedule entry.
     *
     * @param context the context
     * @return the schedule entry
     * @throws IOException if wrong configuration files are bundled
     */
    ScheduleEntry getNextEntry(Context context)
            throws IOException, IllegalAccessException;

    /**
     * This method reads local resources for audio plugins and returns them.
     *
     * There is an import involved: the filename in the resources
     * folder must be identical with the proper resource constant
     * in the provided constant >@link{Resources.raw} class.
     *
     * Example: audio plugin filename: abc123.mp3 -> the same name
     * must occur in the raw resource folder. And the android
     * resource generator must find a respective constant R.raw.abc123.
     *
     * @return the read songs for this application.
     */
    List<Song> readSongsFromResources() throws IllegalAccessException;
}
