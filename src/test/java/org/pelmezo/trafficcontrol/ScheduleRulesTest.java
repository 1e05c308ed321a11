/*
 * Checks the schedule model through one DefaultTrafficControlScheduler and the Robolectric
 * application context. Schedules built by ScheduleFactory from a period and a ScheduleType are
 * reduced to their entry hours by the hours helper and compared with expected lists. Other tests
 * set an alarm through reschedule and read it back from the shadow AlarmManager, check the weekday
 * bitmask on BitMaskDelegate, draw songs repeatedly from a pooled entry, and round-trip a schedule
 * through JsonScheduleSerializer beside the bundled schedules. The last test fakes
 * Build.VERSION.SDK_INT and restores it in a finally block.
 */
package org.pelmezo.trafficcontrol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelmezo.trafficcontrol.scheduler.DefaultTrafficControlScheduler;
import org.pelmezo.trafficcontrol.scheduler.adapter.BitMaskDelegate;
import org.pelmezo.trafficcontrol.scheduler.model.Schedule;
import org.pelmezo.trafficcontrol.scheduler.model.ScheduleEntry;
import org.pelmezo.trafficcontrol.scheduler.model.SchedulePeriod;
import org.pelmezo.trafficcontrol.scheduler.model.ScheduleType;
import org.pelmezo.trafficcontrol.scheduler.model.Song;
import org.pelmezo.trafficcontrol.scheduler.model.WeekDayConstants;
import org.pelmezo.trafficcontrol.scheduler.model.factory.ScheduleFactory;
import org.pelmezo.trafficcontrol.scheduler.model.factory.ScheduleIteratorFactory;
import org.pelmezo.trafficcontrol.scheduler.model.serializer.JsonScheduleSerializer;
import org.pelmezo.trafficcontrol.util.VersionCheckUtils;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The rules the alarm rests on: hours and step of a schedule, the wrap to the next day, the weekday
 * mask, the random song pool and the JSON form, bundled schedules included.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new test instance per test method, so each test gets its own scheduler.
     */
    private final DefaultTrafficControlScheduler scheduler = new DefaultTrafficControlScheduler();

    @Test
    public void periodAndStepGiveTheHoursFromStartToEnd() throws Exception {
        // The song list every generated schedule here is built with, and the pool each entry is
        // expected to hold.
        List<Song> songs = scheduler.readSongsFromResources();
        // HOURLY_2 from 6 to 20 steps by two and includes both ends: 6, 8, ..., 20 is eight
        // entries.
        assertEquals(List.of(6, 8, 10, 12, 14, 16, 18, 20),
                hours(ScheduleFactory.generateSchedule(ScheduleType.HOURLY_2, new SchedulePeriod(6, 20), songs)));
        // HOURLY from 9 to 21 includes both ends: 21 - 9 + 1 = 13 entries.
        assertEquals(13, hours(ScheduleFactory.generateSchedule(ScheduleType.HOURLY, new SchedulePeriod(9, 21), songs)).size());
    }

    @Test
    public void anHourAlreadyPastTodayIsSetForTomorrow() throws Exception {
        // The period runs from the current hour to itself, so its only time, that hour at minute
        // 0, is already reached today and the alarm is expected tomorrow.
        Calendar expected = Calendar.getInstance();
        int hour = expected.get(Calendar.HOUR_OF_DAY);
        scheduler.activateCurrent(context);
        scheduler.reschedule(context, new SchedulePeriod(hour, hour));

        // Example: at 14:37 the expected trigger is 14:00:00.000 tomorrow; the hour is kept from
        // now and the smaller fields are zeroed.
        expected.add(Calendar.DAY_OF_YEAR, 1);
        expected.set(Calendar.MINUTE, 0);
        expected.set(Calendar.SECOND, 0);
        expected.set(Calendar.MILLISECOND, 0);
        assertEquals(expected.getTimeInMillis(),
                shadowOf(context.getSystemService(AlarmManager.class)).peekNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void weekdayMaskHasOneBitPerDayFromSunday() throws Exception {
        Calendar wednesday = Calendar.getInstance();
        wednesday.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
        BitMaskDelegate mask = new BitMaskDelegate();
        // Sunday is bit 0, so a day's bit is 1 << (DAY_OF_WEEK - 1); Wednesday is day 4, giving 8.
        assertTrue(mask.hasCurrentDay(8, wednesday));
        // 0x7F covers all seven days; clearing 8 leaves 0x77, every day but Wednesday.
        assertFalse(mask.hasCurrentDay(0x7F & ~8, wednesday));
        // DAY_TO_RESOURCE is keyed by the same single-bit values: 8 is Wednesday, 64 (bit 6) is
        // Saturday.
        assertEquals("Wednesday", context.getString(WeekDayConstants.DAY_TO_RESOURCE.get(8)));
        assertEquals("Saturday", context.getString(WeekDayConstants.DAY_TO_RESOURCE.get(64)));

        // 2 is Monday and 8 is Wednesday; the mask stored for the schedule is 2 | 8 = 10.
        scheduler.reschedule(context, 2 | 8);
        assertEquals(10, scheduler.getSchedule(context).getWeekDayMask());
    }

    @Test
    public void severalSongsMakeARandomPoolAndOneSongIsPlayedAlways() throws Exception {
        List<Song> songs = scheduler.readSongsFromResources();
        // A period of 9 to 9 gives exactly one entry, which is handed the full song list.
        ScheduleEntry pooled = ScheduleFactory.generateSchedule(ScheduleType.HOURLY, new SchedulePeriod(9, 9), songs)
                .getScheduleEntries()[0];
        Set<Song> drawn = new HashSet<>();
        // Two hundred draws make it very likely that every song in the pool shows up; the set
        // checks coverage only, not how often each song comes.
        for (int i = 0; i < 200; i++) {
            drawn.add(pooled.getSong());
        }
        assertEquals(new HashSet<>(songs), drawn);

        // subList(1, 2) holds only songs.get(1); an entry with one song is not random and returns
        // that song.
        ScheduleEntry single = ScheduleFactory.generateSchedule(ScheduleType.HOURLY, new SchedulePeriod(9, 9), songs.subList(1, 2))
                .getScheduleEntries()[0];
        assertFalse(single.isRandom());
        assertEquals(songs.get(1), single.getSong());
    }

    @Test
    public void schedulesSurviveTheJsonRoundTripAndTheBundledOnesNameTheBundledSongs() throws Exception {
        List<Song> songs = scheduler.readSongsFromResources();
        Schedule schedule = ScheduleFactory.generateSchedule(ScheduleType.HOURLY_2, new SchedulePeriod(7, 11), songs);
        // 42 is 2 | 8 | 32, Monday, Wednesday and Friday, so the round trip must keep a mask with
        // several bits.
        schedule.setWeekDayMask(42);
        // serialize writes the schedule as JSON and ScheduleFactory.createFrom parses it back;
        // type, mask, hours 7, 9, 11 and the first entry's songs must all match.
        Schedule read = ScheduleFactory.createFrom(new JsonScheduleSerializer().serialize(schedule));
        assertEquals(ScheduleType.HOURLY_2, read.getScheduleType());
        assertEquals(42, read.getWeekDayMask());
        assertEquals(List.of(7, 9, 11), hours(read));
        assertArrayEquals(songs.toArray(), read.getScheduleEntries()[0].getSongs());

        // Two bundled schedules come from ScheduleIteratorFactory and a third is read straight
        // from the default_schedule raw resource.
        Schedule hourly = ScheduleIteratorFactory.getHourlySchedule(context).getSchedule();
        Schedule twoHourly = ScheduleIteratorFactory.getTwoHourlySchedule(context).getSchedule();
        Schedule byDefault = new JsonScheduleSerializer().deserialize(context.getResources().openRawResource(R.raw.default_schedule));
        // The hourly one covers 9 to 21, the two-hourly one steps by two over the same span, and
        // the default file has the same hours as the hourly one.
        assertEquals(13, hours(hourly).size());
        assertEquals(List.of(9, 11, 13, 15, 17, 19, 21), hours(twoHourly));
        assertEquals(hours(hourly), hours(byDefault));
        // assertArrayEquals is order-sensitive, so each bundled first entry must name the resource
        // songs in the same order.
        for (Schedule bundled : Arrays.asList(hourly, twoHourly, byDefault)) {
            assertArrayEquals(songs.toArray(), bundled.getScheduleEntries()[0].getSongs());
        }
    }

    @Test
    public void withActiveOnlyAScheduleWithNoActiveEntryHasNoNext() {
        // Hours 0 and 23 sit at both ends of the day and both are inactive, so getNextEntry(true)
        // must return null rather than an inactive entry.
        Schedule schedule = new Schedule(ScheduleType.HOURLY);
        for (int hour : new int[]{0, 23}) {
            ScheduleEntry entry = new ScheduleEntry(hour, 0);
            entry.setActive(false);
            schedule.add(entry);
        }
        assertNull(schedule.getNextEntry(true));
    }

    @Test
    public void kitKatItselfIsKitKatOrLater() {
        // The real level is saved and put back in finally, so a failing assertion cannot leave the
        // faked level for later tests.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.KITKAT);
        try {
            // The check is inclusive: the KITKAT level itself counts as KitKat or later.
            assertTrue(VersionCheckUtils.isKitKatOrLater());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    /**
     * Reduces a schedule to its entry hours in entry order, so tests compare whole hour lists.
     */
    private static List<Integer> hours(Schedule schedule) {
        List<Integer> hours = new ArrayList<>();
        for (ScheduleEntry entry : schedule.getScheduleEntries()) {
            hours.add(entry.getHour());
        }
        return hours;
    }
}
