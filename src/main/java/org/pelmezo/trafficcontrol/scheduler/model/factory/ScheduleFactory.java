/*
 * Builds Schedule objects, either by parsing JSON through a shared JsonScheduleSerializer or by
 * generating one from a ScheduleType and a SchedulePeriod. Generation places one entry per step of
 * hours, and each entry holds the given songs. Songs can be collected by reflection over the raw
 * resource fields, filtered by a regex and an exclusion predicate, and labelled through a name
 * function such as the one createScheduleNameReplaceFunction returns.
 */
package org.pelmezo.trafficcontrol.scheduler.model.factory;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.pelmezo.beezone.R;
import org.pelmezo.trafficcontrol.scheduler.model.Schedule;
import org.pelmezo.trafficcontrol.scheduler.model.ScheduleEntry;
import org.pelmezo.trafficcontrol.scheduler.model.SchedulePeriod;
import org.pelmezo.trafficcontrol.scheduler.model.ScheduleType;
import org.pelmezo.trafficcontrol.scheduler.model.Song;
import org.pelmezo.trafficcontrol.scheduler.model.serializer.JsonScheduleSerializer;

/**
 * Creates Shedules.
 */
public class ScheduleFactory {

    private static final int DEFAULT_MIN_START = 0;
    /**
     * Minute sentinel: when it is passed as the minute, addGeneratedSongInMinute fills the hour
     * with an entry every five minutes instead of a single entry.
     */
    private static final int TEST_SCHEDULE = -1;

    /**
     * One Gson-backed serializer shared by every createFrom call.
     */
    private static final JsonScheduleSerializer JSON_SCHEDULE_SERIALIZER = new JsonScheduleSerializer();

    public static Schedule createFrom(String serialized) throws IOException {
        StringReader reader = new StringReader(serialized);
        return JSON_SCHEDULE_SERIALIZER.deserialize(reader);
    }

    /**
     * Chains generateSongsFromResources into generateSchedule; the reflection exception from
     * reading resource fields propagates to the caller.
     */
    @Deprecated
    static Schedule generateScheduleFromInternalResources(ScheduleType st,
                                             SchedulePeriod sp, String resourceNameRegex, Function<String, String> nameFun, Predicate<Object> excludeNameFilter)
            throws IllegalAccessException {
        return generateSchedule(st, sp,
                generateSongsFromResources(resourceNameRegex, nameFun, excludeNameFilter));
    }


    public static List<Song> generateSongsFromResources(String resourceNameRegex,
                                                           Function<String, String> nameFunction,
                                                           Predicate<Object> excludeNameFilter) throws IllegalAccessException {
        // Each public static int field of R.raw is one raw resource: the field name is the
        // resource name and the field value is the resource id.
        Field[] fields = R.raw.class.getFields();
        Predicate<String> resourceNamePredicate = new Predicate<String>() {
            @Override
            public boolean apply(String input) {
                // String.matches requires the whole name to match the regex, not just a part of
                // it.
                return input != null && input.matches(resourceNameRegex);
            }
        };
        List<Song> songs = new ArrayList<>();
        for (Field field : fields) {
            String name = field.getName();
            if (resourceNamePredicate.apply(name) &&
                    !excludeNameFilter.apply(name)) {
                String labelName = nameFunction.apply(name);
                // The field is static, so getInt takes null as the instance.
                int resourceId = field.getInt(null);
                songs.add(new Song(labelName, resourceId));
            }
        }
        return songs;
    }

    /**
     * @param excludeSrc, regex that is removed from the resource name
     * @return Function giving a String where the firs letter of resource name is uppercase
     * and remove src, for readability also remove '_'
     */
    public static Function<String, String> createScheduleNameReplaceFunction(final String excludeSrc) {
        Preconditions.checkArgument(excludeSrc != null);
        return new Function<String, String>() {
            @Override
            public String apply(String e) {
                // Example with excludeSrc "_song": "traffic_jam_song" becomes "traffic_jam", then
                // "traffic jam", then "Traffic jam". A name left empty after removal and trimming
                // makes substring(0, 1) throw.
                String replaced = e.replaceAll(excludeSrc, "");
                replaced = replaced.replace("_", " "); //remove underscores
                replaced = replaced.trim();
                replaced = replaced.substring(0, 1).toUpperCase() + replaced.substring(1);
                return replaced;
            }
        };
    }

    public static Schedule generateSchedule(ScheduleType st, SchedulePeriod sp,
                                            List<Song> songs) {
        Schedule schedule = new Schedule(st);
        schedule.setUserDefinedName(st.toString());
        int step = st.getStep();
        // Hours run from start to end inclusive. With start 6, end 12 and step 2, entries land at
        // 6, 8, 10 and 12, all at minute 0. The step must be positive or the loop never ends.
        for (int hour = sp.getStart(); hour <= sp.getEnd(); hour += step) {
            addGeneratedSongInMinute(songs, schedule, hour, DEFAULT_MIN_START);
        }
        return schedule;
    }

    private static void addGeneratedSongInMinute(List<Song> songs,
                                                 Schedule schedule, int hour, int min) {
        if (min == TEST_SCHEDULE) {
            for (min = 0; min < 60; min += 5) {
                addGeneratedSong(schedule, hour, min, songs);
            }
        } else {
            addGeneratedSong(schedule, hour, min, songs);
        }
    }

    private static void addGeneratedSong(Schedule schedule, int hour, int min,
                                         List<Song> songs) {
        int songsCount = songs.size();
        // A single song is set directly; otherwise the whole list is copied in order into an
        // array, and an empty list yields an empty array.
        boolean singleSong = songsCount == 1;
        ScheduleEntry entry = new ScheduleEntry(hour, min);
        if (singleSong) {
            entry.setSong(songs.get(0));
        } else {
            Song[] songArray = new Song[songsCount];
            for (int i = 0; i < songsCount; i++) {
                songArray[i] = songs.get(i);
                entry.setSongs(songArray);
            }
        }
        schedule.add(entry);
    }
}
