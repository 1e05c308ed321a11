/*
 * Lists schedule kinds, each with a display-string id and an hour step of 1 or 2. createIterator
 * first looks for a stored schedule of that kind in preferences, deserialised from JSON, and falls
 * back to a default built by ScheduleIteratorFactory. Stored schedules are keyed by the constant
 * name through UserPreferences.getDefaultSchedule. valueOf(Intent) maps an intent's action string
 * back to a constant.
 */
package org.pelmezo.trafficcontrol.scheduler.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.StringReader;

import org.pelmezo.trafficcontrol.scheduler.model.factory.IteratorFactory;
import org.pelmezo.trafficcontrol.scheduler.model.factory.ScheduleIteratorFactory;
import org.pelmezo.trafficcontrol.scheduler.model.serializer.JsonScheduleSerializer;
import org.pelmezo.trafficcontrol.scheduler.model.serializer.JsonSerializer;

public enum ScheduleType implements IteratorFactory {

    HOURLY(2131820833, 1) {
        @Override
        public ScheduleIterator createIterator(Context context) {
            // A stored schedule takes precedence. The factory default is built only when nothing
            // stored could be read.
            ScheduleIterator iterator = readFromPrefs(context, this);
            if (iterator == null) {
                iterator = ScheduleIteratorFactory.getHourlySchedule(context);
            }
            return iterator;
        }
    },
    HOURLY_2(2131820834, 2) {
        @Override
        public ScheduleIterator createIterator(Context context) {
            ScheduleIterator iterator = readFromPrefs(context, this);
            if (iterator == null) {
                iterator = ScheduleIteratorFactory.getTwoHourlySchedule(context);
            }
            return iterator;
        }
    };

    /**
     * One serializer shared by all constants.
     */
    private static final JsonSerializer JSON_SERIALIZER = new JsonScheduleSerializer();
    Schedule userDefschedule;

    private int stringResource;
    private int step;

    private ScheduleType(int stringResource, int step) {
        this.stringResource = stringResource;
        this.step = step;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * Returns the constant name, for example "HOURLY_2", the same text used in the preference key.
     */
    public String getTypeName() {
        return super.toString();
    }

    public int getStringResource() {
        return stringResource;
    }

    public static ScheduleIterator readFromPrefs(final Context context,
            final ScheduleType type) {
        Schedule byType = getByType(context, type);
        if (byType != null) {
            return new ScheduleIterator(byType);
        }
        return null;
    }

    /**
     * Read schedule from shared preferences
     *
     * @param context Android context
     * @param type one of the ScheduleTypes.
     * @return the found schedule, null otherwise.
     */
    public static Schedule getByType(final Context context, final ScheduleType type) {
        // A missing key comes back as "", which is treated as no schedule.
        String str = UserPreferences.getDefaultSchedule(context, type);
        if (!TextUtils.isEmpty(str)) {
            try {
                return JSON_SERIALIZER.deserialize(new StringReader(str));
            } catch (IOException e) {
                // After a read failure, control falls through to the warning and returns null, as
                // for a missing schedule.
                Log.e(type.toString(), "Could not deserialize default schedule:", e);
            }
        }
        Log.w(type.toString(), "Could not find schedule for " + type);
        return null;
    }

    public Schedule getUserDefschedule() {
        return userDefschedule;
    }

    public static ScheduleType valueOf(final Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                // Enum.valueOf throws IllegalArgumentException when the action is not exactly a
                // constant name. Null comes back only when the intent or its action is null.
                return valueOf(action);
            }
        }
        return null;
    }

    public int getStep() {
        return step;
    }
}
