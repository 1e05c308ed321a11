/*
 * Implements JsonSerializer with a single Gson instance, which maps schedules, songs and periods
 * to and from JSON by reflection over their fields.
 */
package org.pelmezo.trafficcontrol.scheduler.model.serializer;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.pelmezo.trafficcontrol.scheduler.model.Schedule;
import org.pelmezo.trafficcontrol.scheduler.model.SchedulePeriod;
import org.pelmezo.trafficcontrol.scheduler.model.Song;

public class JsonScheduleSerializer implements JsonSerializer {

    private final Gson gson = new Gson();

    public String serialize(Schedule schedule) {
        // Produces the same output as serialize(Object); overload resolution picks this method
        // when the argument's static type is Schedule.
        return gson.toJson(schedule);
    }


    public Schedule deserialize(Reader scheduleFileData) throws IOException {
        return gson.fromJson(scheduleFileData, Schedule.class);
    }

    /**
     * The reader uses the platform default charset and is not closed here, so the caller keeps
     * ownership of the stream.
     */
    public Schedule deserialize(InputStream stream) throws IOException {
        InputStreamReader reader = new InputStreamReader(stream);
        return deserialize(reader);
    }

    @Override
    public String serialize(Object object) {
        return gson.toJson(object);
    }


    @Override
    public List<Song> deserializeSongList(Reader reader) {
        // The anonymous TypeToken subclass keeps the generic ArrayList<Song> type, which a plain
        // class literal would lose to erasure.
        Type sListType = new TypeToken<ArrayList<Song>>(){}.getType();
        return gson.fromJson(reader, sListType);
    }

    @Override
    public SchedulePeriod deserializeSchedulePeriod(Reader reader) {
        return gson.fromJson(reader, SchedulePeriod.class);
    }

}
