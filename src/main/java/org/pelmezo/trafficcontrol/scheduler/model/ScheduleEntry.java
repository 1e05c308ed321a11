/*
 * Describes one timed alarm entry: either a single song, or a set of songs from which one is drawn
 * at random on each getSong call. calculateTime turns hour, minute and second into a Calendar for
 * today, or for tomorrow when the next-day flag is set. Schedule sets that flag while searching
 * for the next entry. Every instance gets a random uuid, and the copy constructor carries the uuid
 * over, so a copy and its source share identity for uuid lookups.
 */
package org.pelmezo.trafficcontrol.scheduler.model;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import org.pelmezo.trafficcontrol.scheduler.model.factory.SongFactory;

public class ScheduleEntry {

    /**
     * Name constants with no use in this code.
     */
    public final static String SCHEDULED_ENTRY = "SCHEDULED_ENTRY";
    public final static String SCHEDULED_HOUR = "SCHEDULED_HOUR";
    public final static String SCHEDULED_MIN = "SCHEDULED_MIN";

    private String uuid = UUID.randomUUID().toString();
    /**
     * Set to RANDOM by the songs-array constructor. isRandom checks the array, not this field.
     */
    protected ScheduleEntryType type = ScheduleEntryType.NORMAL;
    protected final Random random = new Random();
    protected int hour;
    protected int minute;
    private int second;
    private Song song;
    private Song[] songs;
    private boolean active = true;

    private boolean useNextDay;
    private int weekDayMask = 0x0FF;

    protected ScheduleEntry() {
    }

    /**
     * A null argument leaves every default in place, including a fresh uuid. The songs array is
     * shared with the source, not duplicated.
     */
    public ScheduleEntry(final ScheduleEntry copy) {
        if (copy == null) {
            return;
        }
        type = copy.type;
        songs = copy.songs;
        song = copy.song;
        hour = copy.hour;
        minute = copy.minute;
        second = copy.second;
        useNextDay = copy.useNextDay;
        active = copy.active;
        uuid = copy.uuid;
        weekDayMask = copy.weekDayMask;
    }

    public ScheduleEntry(final Song song, final int hour, final int minute) {
        this.song = song;
        this.hour = hour;
        this.minute = minute;
    }

    public ScheduleEntry(final int hour, final int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    /**
     * song holds the random marker song, while the real choice is made from songs in getSong.
     */
    public ScheduleEntry(final Song[] songs, final int hour, final int minute) {
        this.songs = songs;
        this.song = SongFactory.createRandomSong();
        this.hour = hour;
        this.minute = minute;
        this.type = ScheduleEntryType.RANDOM;
    }

    /**
     * For random entries this draws again on each call. With 3 songs, nextInt returns 0, 1 or 2,
     * so consecutive calls can return different songs.
     */
    public Song getSong() {
        if (isRandom()) {
            int randomNr = random.nextInt(songs.length);
            return songs[randomNr];
        } else {
            return song;
        }
    }

    public boolean isRandom() {
        // A non-null but empty array counts as not random, so getSong returns song and never calls
        // nextInt(0).
        return songs != null && songs.length > 0;
    }

    public void setSong(final Song song) {
        this.song = song;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(final int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(final int minute) {
        this.minute = minute;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    /**
     * Seconds come from second and milliseconds are zeroed, so for example 07:30 with useNextDay
     * set yields 07:30:00.000 on the following day.
     */
    public Calendar calculateTime() {
        Calendar time = Calendar.getInstance();
        final Calendar alarmTime = Calendar.getInstance();
        alarmTime.set(Calendar.DAY_OF_YEAR, time.get(Calendar.DAY_OF_YEAR));
        if (this.useNextDay) {
            alarmTime.add(Calendar.DAY_OF_YEAR, 1);
        }
        alarmTime.set(Calendar.HOUR_OF_DAY, hour);
        alarmTime.set(Calendar.MINUTE, minute);
        alarmTime.set(Calendar.SECOND, second);
        alarmTime.set(Calendar.MILLISECOND, 0);
        return alarmTime;
    }

    public boolean isUseNextDay() {
        return useNextDay;
    }

    public void setUseNextDay(boolean useNextDay) {
        this.useNextDay = useNextDay;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public String toString() {
        // Locale.UK fixes the digit format. The song's text is left-aligned in 23 columns, then
        // the time is zero-padded, for example "Wake" at 7:05 gives "Wake" followed by 19 spaces,
        // then " - 07:05".
        return String.format(Locale.UK, "%-23s - %02d:%02d", song, hour, minute);
    }

    public Song[] getSongs() {
        return songs;
    }

    public void setSongs(Song[] arr) {
        songs = arr;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (active ? 1231 : 1237);
        result = prime * result + hour;
        result = prime * result + minute;
        result = prime * result + second;
        result = prime * result + ((song == null) ? 0 : song.hashCode());
        result = prime * result + Arrays.hashCode(songs);
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        result = prime * result + (useNextDay ? 1231 : 1237);
        result = prime * result + ((uuid == null) ? 0 : uuid.hashCode());
        result = prime * result + weekDayMask;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ScheduleEntry other = (ScheduleEntry) obj;
        if (active != other.active)
            return false;
        if (hour != other.hour)
            return false;
        if (minute != other.minute)
            return false;
        if (second != other.second)
            return false;
        if (song == null) {
            if (other.song != null)
                return false;
        } else if (!song.equals(other.song))
            return false;
        if (!Arrays.equals(songs, other.songs))
            return false;
        if (type != other.type)
            return false;
        if (useNextDay != other.useNextDay)
            return false;
        if (uuid == null) {
            if (other.uuid != null)
                return false;
        } else if (!uuid.equals(other.uuid))
            return false;
        if (weekDayMask != other.weekDayMask)
            return false;
        return true;
    }

    public ScheduleEntryType getType() {
        return type;
    }

    public void setType(ScheduleEntryType type) {
        this.type = type;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getWeekDayMask() {
        // an empty mask falls back to all weekdays
        if (weekDayMask == 0x000) {
            weekDayMask = 0x0FF;
        }
        return weekDayMask;
    }

    public void setWeekDayMask(int weekDayMask) {
        this.weekDayMask = weekDayMask;
    }
}
