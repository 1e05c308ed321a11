/*
 * Presents a Schedule as an endless iterator: hasNext stays true while the schedule has entries,
 * and each next asks the schedule for its next entry by current time, so calls made close together
 * can return the same entry.
 */
package org.pelmezo.trafficcontrol.scheduler.model;

import java.util.Iterator;

public class ScheduleIterator implements Iterator<ScheduleEntry> {

    private final Schedule schedule;

    public ScheduleIterator(final Schedule schedule) {
        this.schedule = schedule;
    }

    @Override
    public boolean hasNext() {
        return !schedule.isEmpty();
    }

    @Override
    public ScheduleEntry next() {
        return schedule.getNextEntry(false);
    }

    @Override
    public void remove() {
    }

    public Schedule getSchedule() {
        return schedule;
    }
}
