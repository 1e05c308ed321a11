package org.pelmezo.beezone;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.base.Preconditions;

/**
 * Stores the daily challenge notification time and its on/off flag in the private
 * "BZDailyChallenge" preferences file.
 */
public class DailyChallengePreferences {

    private static final String PREFERENCES = "BZDailyChallenge";
    private static final String NOTIFICATION_HOUR = "HOUR";
    private static final String NOTIFICATION_MINUTE = "MINUTE";
    private static final String NOTIFICATION_ACTIVE = "ACTIVE";

    /**
     * Sets the notification hour
     * @param context Some context
     * @param hour The hour of the day(0-23) under which the daily challenge will be pushed
     */
    public static void setNotificationHour(Context context, int hour) {
        // An hour outside 0 to 23 throws IllegalArgumentException before anything is written.
        Preconditions.checkArgument(hour >= 0, "Hour must be greater than 0");
        Preconditions.checkArgument(hour < 24, "Hour must be less than 24");
        // apply() writes to disk in the background, but a read right after still returns the new
        // value.
        getSharedPreferences(context).edit().putInt(NOTIFICATION_HOUR, hour).apply();
    }

    /**
     * Sets the notification minute
     * @param context Some context
     * @param minute The minute of the day(0-60) under which the daily challenge will be pushed
     */
    public static void setNotificationMinute(Context context, int minute) {
        // Accepts 0 through 60 inclusive. Any other value throws IllegalArgumentException and
        // nothing is stored.
        Preconditions.checkArgument(minute >= 0, "Minute must be greater than 0");
        Preconditions.checkArgument(minute <= 60, "Hour must be less or equal 60");
        getSharedPreferences(context).edit().putInt(NOTIFICATION_MINUTE, minute).apply();
    }

    /**
     * Sets the notification is active
     * @param context Some context
     * @param isActive if notification is active
     */
    public static void setActive(Context context, boolean isActive) {
        getSharedPreferences(context).edit().putBoolean(NOTIFICATION_ACTIVE, isActive).apply();
    }

    /**
     * Returns the notification hour
     * @param context Some context
     * @return The hour sets for notifications time
     */
    public static int getNotificationHour(Context context) {
        // With nothing stored, the hour defaults to 8.
        return getSharedPreferences(context).getInt(NOTIFICATION_HOUR, 8);
    }

    /**
     * Returns the notification minute
     * @param context Some context
     * @return The minute sets for notifications time
     */
    public static int getNotificationMinute(Context context) {
        // With nothing stored, the minute defaults to 1, so the default time is 08:01.
        return getSharedPreferences(context).getInt(NOTIFICATION_MINUTE, 01);
    }

    /**
     * Returns the notification is active or not
     * @param context Some context
     * @return a boolean identify if notification is active or not
     */
    public static boolean isNotificationActive(Context context) {
        // Notifications stay off until setActive(true) has been called.
        return getSharedPreferences(context).getBoolean(NOTIFICATION_ACTIVE, false);

    }

    /**
     * Utility method to access the correct shared preferences file
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
