/*
 * Contract for turning schedules and other objects into JSON strings, and for reading schedules,
 * song lists and schedule periods back from readers or streams.
 */
package org.pelmezo.trafficcontrol.scheduler.model.serializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.List;

import org.pelmezo.trafficcontrol.scheduler.model.Schedule;
import org.pelmezo.trafficcontrol.scheduler.model.SchedulePeriod;
import org.pelmezo.trafficcontrol.scheduler.model.Song;

public interface JsonSerializer {

    public String serialize(Schedule schedule);

    public String serialize(Object object);

    Schedule deserialize(Reader scheduleFileData) throws IOException;

    Schedule deserialize(InputStream stream) throws IOException;

    SchedulePeriod deserializeSchedulePeriod(Reader curReader);

    List<Song> deserializeSongList(Reader curReader);
}
