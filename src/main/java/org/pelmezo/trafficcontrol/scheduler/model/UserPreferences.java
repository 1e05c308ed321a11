/*
 * Reads and writes app settings in one private SharedPreferences file: the current schedule text
 * and type, stored default schedules per type, the day's start and end hours, the alarm-active
 * flag, the weekday mask, the song list and the schedule period. Lists and periods pass through a
 * shared JSON serializer. Each getter supplies a default when its key is missing: hours 9 and 21,
 * mask 0xFF, alarm off, type HOURLY, period 9 to 21, an empty song list. Writes use apply, which
 * updates the in-memory values at once and saves to disk in the background.
 */
package org.pelmezo.trafficcontrol.scheduler.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.StringReader;
import java.util.Collections;
import java.util.List;

import org.pelmezo.trafficcontrol.scheduler.model.serializer.JsonScheduleSerializer;
import org.pelmezo.trafficcontrol.scheduler.model.serializer.JsonSerializer;

public class UserPreferences {

    private static final String PREFERENCES = "BZPreferences";
    private static final String CUR_SCHEDULE = "CUR_SCHEDULE";
    private static final String CURRENT_SCHEDULE_TYPE = "CURRENT_SCHEDULE_TYPE";
    private static final String CURRENT_SONGS = "CURRENT_SONGS";
    private static final String DEFAULT_SCHEDULE_PREFIX = "DEFAULT_SCHEDULE_";
    private static final String WEEKDAY_MASK = "TC_WEEKDAY_MASK";

    private static final String SCHEDULE_PERIOD = "SCHEDULE_PERIOD";
    private static final String TC_START_TIME = "TC_START_TIME";
    private static final String TC_END_TIME = "TC_END_TIME";
    private static final String ALARM_ACTIVE = "alarmActive";

    /**
     * One serializer shared by every method.
     */
    private static JsonSerializer jsonSerializer = new JsonScheduleSerializer();

    static String getDefaultSchedule(final Context context, final ScheduleType type) {
        SharedPreferences preferences = getSharedPreferences(context);
        // The key joins the prefix and the constant name, for example "DEFAULT_SCHEDULE_HOURLY".
        // It returns "" when absent.
        return preferences.getString(DEFAULT_SCHEDULE_PREFIX + type, "");
    }

    public static void saveCurrentSchedule(final Context context, final String schedule) {
        SharedPreferences preferences = getSharedPreferences(context);
        preferences.edit().putString(CUR_SCHEDULE, schedule).apply();
    }

    public static String getCurrentSchedule(final Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(CUR_SCHEDULE, "");
    }

    public static void setCurrentScheduleType(final Context context, final ScheduleType type) {
        getSharedPreferences(context).edit().putString(CURRENT_SCHEDULE_TYPE, type.toString())
                .apply();
    }

    public static ScheduleType getCurrentScheduleType(final Context context) {
        // Enum.valueOf throws if the stored text is not exactly a constant name.
        return ScheduleType.valueOf(getSharedPreferences(context).getString(CURRENT_SCHEDULE_TYPE, ScheduleType.HOURLY.toString()));
    }

    public static int getTcStartTime(final Context context){
        return getSharedPreferences(context).getInt(TC_START_TIME, 9);
    }

    public static int getTcEndTime(final Context context){
        return getSharedPreferences(context).getInt(TC_END_TIME, 21);
    }

    public static void setTcStartTime(final Context context, final int tcStartTime){
        getSharedPreferences(context).edit().putInt(TC_START_TIME, tcStartTime).apply();
    }

    public static void setTcEndTime(final Context context, final int tcEndTime){
        getSharedPreferences(context).edit().putInt(TC_END_TIME, tcEndTime).apply();
    }

    /**
     * These synchronized methods lock on the UserPreferences class, so the four of them exclude
     * one another, but not the unsynchronized methods.
     */
    public synchronized static void setAlarmActive(final Context context, final boolean active) {
        SharedPreferences preferences = getSharedPreferences(context);
        preferences.edit().putBoolean(ALARM_ACTIVE, active).apply();
    }

    public synchronized static boolean isAlarmActive(final Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getBoolean(ALARM_ACTIVE, false);
    }

    public synchronized static void setWeekdayMask(final Context context, final int weekdayMask){
        SharedPreferences preferences = getSharedPreferences(context);
        preferences.edit().putInt(WEEKDAY_MASK, weekdayMask).apply();
    }

    public synchronized static int getWeekdayMask(final Context context){
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getInt(WEEKDAY_MASK, 0xFF);
    }

    public static boolean hasScheduledSongs(final Context context){
        // Tests only that the key exists, so a stored empty list still returns true.
        return getSharedPreferences(context).contains(CURRENT_SONGS);
    }

    public static List<Song> getScheduleSongs(final Context context){
        SharedPreferences preferences = getSharedPreferences(context);
        String str = preferences.getString(CURRENT_SONGS, "");

        if (str.isEmpty()) {
            // Collections.emptyList cannot be modified, so callers must not add to the result.
            return Collections.emptyList();
        }

        return jsonSerializer.deserializeSongList(new StringReader(str));
    }

    public static void setScheduleSongs(final Context context, final List<Song> songs){
        SharedPreferences preferences = getSharedPreferences(context);
        String str = jsonSerializer.serialize(songs);
        preferences.edit().putString(CURRENT_SONGS, str).apply();
    }

    public static void setSchedulePeriod(final Context context, final SchedulePeriod schedulePeriod){
        SharedPreferences preferences = getSharedPreferences(context);
        String str = jsonSerializer.serialize(schedulePeriod);
        preferences.edit().putString(SCHEDULE_PERIOD, str).apply();
    }

    public static SchedulePeriod getSchedulePeriod(final Context context){
        SharedPreferences preferences = getSharedPreferences(context);
        String str = preferences.getString(SCHEDULE_PERIOD, "");

        if (str.isEmpty()) {
            // A fresh object on each call, not a stored value.
            return new SchedulePeriod(9, 21);
        }

        return jsonSerializer.deserializeSchedulePeriod(new StringReader(str));
    }

    private static SharedPreferences getSharedPreferences(final Context context) {
        // Every method reads and writes this single file, so the constant key names must stay
        // distinct.
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
