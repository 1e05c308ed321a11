/*
 * Keeps timed entries in insertion order and chooses which one is due next, along with a parallel
 * list of field copies used only for collecting songs. add, remove and clear keep the two lists in
 * step. getNextEntry, the lookups and toString read entryList, and getSongs reads entryListClone.
 * getNextEntry rewrites every entry's next-day flag and the shared position on each call, so later
 * calls depend on the state that earlier calls leave behind. The image array, name and weekday
 * mask are plain attributes kept alongside the entries.
 */
package org.pelmezo.trafficcontrol.scheduler.model;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.pelmezo.trafficcontrol.scheduler.model.factory.SongFactory;

public class Schedule {

    private static final String TAG = "bz.Schedule";
    /**
     * Assigned by reference as the initial imageArray, so changing its elements would change every
     * schedule that still holds it.
     */
    public static final int[] DEFAULT_IMG_LIST = {2131230816};

    private final List<ScheduleEntry> entryList = new ArrayList<>();
    /**
     * Filled by add with copies made by the ScheduleEntry copy constructor. Later edits to an
     * entry in entryList don't reach its copy here, but the songs array reference is shared
     * between them.
     */
    private final List<ScheduleEntry> entryListClone = new ArrayList<>();
    private ScheduleType scheduleType;
    /**
     * Index of the entry last returned by getNextEntry.
     */
    private int position;
    private String userDefinedName;
    /**
     * Starts with the low eight bits set.
     */
    private int weekDayMask = 0x0FF;

    private int [] imageArray = DEFAULT_IMG_LIST;

    public Schedule() {
    }

    public Schedule(final ScheduleType scheduleType) {
        this.scheduleType = scheduleType;
    }

    /**
     * Entries are shared by reference, not copied. Only the image array is duplicated into a new
     * array.
     */
    public Schedule(final Schedule another) {
        entryList.addAll(another.entryList);
        entryListClone.addAll(another.entryListClone);
        position = another.position;
        scheduleType = another.scheduleType;
        userDefinedName = another.userDefinedName;
        imageArray = Arrays.copyOf(another.imageArray, another.imageArray.length);
    }

    public boolean add(final ScheduleEntry entry) {
        entryListClone.add(new ScheduleEntry(entry));
        return entryList.add(entry);
    }

    public void remove(final ScheduleEntry entry) {
        removeFromList(entry, entryList);
        removeFromList(entry, entryListClone);
    }

    /**
     * Removes at most the first entry whose song resource id, hour and minute all match. Other
     * fields, uuid included, are ignored.
     */
    private void removeFromList(final ScheduleEntry entry, final List<ScheduleEntry> entries) {
        for (Iterator<ScheduleEntry> iterator = entries.iterator(); iterator.hasNext();) {
            ScheduleEntry next = iterator.next();
            if (next.getSong().getResId() == entry.getSong().getResId() &&
                    next.getHour() == entry.getHour() && next.getMinute() == entry.getMinute()) {
                iterator.remove();
                Log.i(TAG, "Removed entry " + entry);
                break;
            }
        }
    }

    public void clear() {
        entryListClone.clear();
        entryList.clear();
    }

    public boolean isEmpty() {
        return entryList.isEmpty();
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(final int position) {
        // Out-of-range positions wrap to 0. For example, with 3 entries, position 3 becomes 0. A
        // negative value is kept as given: -1 stays -1.
        this.position = position > entryList.size() - 1 ? 0 : position;
    }

    /**
     * Returns the first entry whose time today is still ahead, and active if activeOnly is set.
     * This relies on entryList being in time order. If none is ahead, it returns the first entry,
     * or the first active one, dated tomorrow. Returns null when empty, or when activeOnly is set
     * and no entry is active.
     */
    public ScheduleEntry getNextEntry(boolean activeOnly) {
        if (entryList.size() == 0) {
            Log.w(TAG, "Empty schedule being used.");
            return null;
        }

        // Clears any next-day flag left from an earlier call, so calculateTime below compares
        // today's times.
        for (ScheduleEntry next : entryList) {
            next.setUseNextDay(false);
        }

        int idx = 0;
        for (ScheduleEntry entry : entryList) {
            // An entry due exactly now is not after now, so it is skipped.
            if (entry.calculateTime().after(Calendar.getInstance())) {
                if (!activeOnly) {
                    position = idx - 1;
                    break;
                } else {
                    if (entry.isActive()) {
                        position = idx - 1;
                        break;
                    }
                }
            }
            idx ++;
        }

        // The loop ran to the end without a break, so nothing is still ahead today.
        if (idx == entryList.size()) {
            if (!activeOnly) {
                ScheduleEntry entry = entryList.get(0);
                entry.setUseNextDay(true);
                return entry;
            } else {
                for (int i = 0, len = entryList.size(); i < len; i++) {
                    ScheduleEntry entry = entryList.get(i);
                    // Each entry is flagged as it is checked, so inactive entries passed over also
                    // end up marked for the next day.
                    entry.setUseNextDay(true);
                    if (entry.isActive()) {
                        return entry;
                    }
                }
                return null;
            }
        }

        // Cannot wrap here: position + 1 is the found index, which is always below the list size.
        setPosition(getPosition() + 1);
        return entryList.get(position);
    }

    public ScheduleType getScheduleType() {
        return scheduleType;
    }

    public void setScheduleType(ScheduleType scheduleType) {
        this.scheduleType = scheduleType;
    }

    public ScheduleEntry[] getScheduleEntries() {
        return entryList.toArray(new ScheduleEntry[0]);
    }

    /**
     * Returns distinct songs from the copied entries, sorted by name, with one random marker song
     * always added.
     */
    public Song[] getSongs() {
        if (entryListClone != null) {
            TreeSet<Song> songSet = new TreeSet<Song>(new Comparator<Song>() {
                @Override
                public int compare(Song lhs, Song rhs) {
                    // Two songs with the same name compare as 0, so the TreeSet keeps only the
                    // first one. When lhs has the RANDOM_SONG id, the result is positive whatever
                    // rhs is.
                    if (lhs.getResId() - Song.RANDOM_SONG != 0) {
                        return lhs.getName().compareTo(rhs.getName());
                    } else {
                        return Song.RANDOM_SONG;
                    }
                }
            });

            for (ScheduleEntry next : entryListClone) {
                if (!next.isRandom()) {
                    songSet.add(next.getSong());
                } else {
                    // A random entry contributes every candidate song, not the marker song it
                    // holds in its song field.
                    Collections.addAll(songSet, next.getSongs());
                }
            }

            songSet.add(SongFactory.createRandomSong());
            return songSet.toArray(new Song[0]);
        } else {
            return new Song[0];
        }
    }

    /**
     * Returns the first entry whose uuid equals the argument, or null if none does. A null
     * argument throws.
     */
    public ScheduleEntry findByUuid(final String uuid) {
        if (uuid == null) {
            throw new IllegalArgumentException("Uuid should not be null in findEntryByUuid");
        }

        for (ScheduleEntry next : entryList) {
            if (uuid.equals(next.getUuid())) {
                return next;
            }
        }

        return null;
    }

    /**
     * Matches on hour and minute only, so among entries sharing a time the earliest added one
     * wins.
     */
    public ScheduleEntry findByTime(final int hour, final int minute) {
        for (ScheduleEntry next : entryList) {
            if (next.getHour() == hour && next.getMinute() == minute) {
                return next;
            }
        }
        return null;
    }

    public String getUserDefinedName() {
        return userDefinedName;
    }

    public void setUserDefinedName(String userDefinedName) {
        this.userDefinedName = userDefinedName;
    }

    public int[] getImageArray() {
        return imageArray;
    }

    /**
     * Boxes each int in the same order.
     */
    public Integer[] getImageObjArray() {
        int[] imgArray = getImageArray();
        Integer[] integers = new Integer[imgArray.length];
        for (int i = 0, len = imgArray.length; i < len; i++) {
            integers[i] = imgArray[i];
        }
        return integers;
    }

    public void setImageArray(int[] imageArray) {
        this.imageArray = imageArray;
    }

    public int getWeekDayMask() {
        return weekDayMask;
    }

    public void setWeekDayMask(int weekDayMask) {
        this.weekDayMask = weekDayMask;
    }

    @Override
    public String toString() {
        // Writes one entry per line, and a separator also follows the last entry.
        String separator = System.getProperty("line.separator");
        StringBuilder builder = new StringBuilder();
        for (ScheduleEntry entry : entryList) {
            builder.append(entry);
            builder.append(separator);
        }
        return builder.toString();
    }
}
