/*
 * Loads a bundled JSON schedule from a raw resource, deserializes it and wraps it in a
 * ScheduleIterator, with one accessor for the hourly resource and one for the two-hourly resource.
 */
package org.pelmezo.trafficcontrol.scheduler.model.factory;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.pelmezo.beezone.R;
import org.pelmezo.trafficcontrol.scheduler.model.Schedule;
import org.pelmezo.trafficcontrol.scheduler.model.ScheduleIterator;
import org.pelmezo.trafficcontrol.scheduler.model.serializer.JsonScheduleSerializer;
import org.pelmezo.trafficcontrol.scheduler.model.serializer.JsonSerializer;

public class ScheduleIteratorFactory {
    private static final String TAG = "bz.ScheduleIteratorF";

    /**
     * Holds only static methods and cannot be instantiated from outside.
     */
    private ScheduleIteratorFactory() {
    }

    public static ScheduleIterator getHourlySchedule(Context context) {
        return createScheduleIterator(R.raw.hourly, context);
    }

    public static ScheduleIterator getTwoHourlySchedule(Context context) {
        return createScheduleIterator(R.raw.two_hourly, context);
    }

    private static ScheduleIterator createScheduleIterator(int resId, Context context) {
        JsonSerializer jsonSerializer = new JsonScheduleSerializer();
        Schedule schedule = null;
        // try-with-resources closes the resource stream on success and on failure, and an
        // IOException thrown while closing reaches the same catch.
        try (InputStream resourceInputStream = context.getResources().openRawResource(resId)) {
            schedule = jsonSerializer.deserialize(resourceInputStream);
            return new ScheduleIterator(schedule);
        } catch (IOException e) {
            String errorMessage = "Could not deserialize scheme: " + resId;
            Log.e(TAG, errorMessage, e);
            // A missing or malformed bundled resource is logged and rethrown unchecked, so callers
            // handle no checked exception.
            throw new RuntimeException(errorMessage, e);
        }
    }

}
