package org.pelmezo.trafficcontrol.scheduler.model;

/**
 * The hours of the day a schedule runs in: from start to end (hours 0-23). Gson writes and reads
 * its two fields.
 */
public class SchedulePeriod {
    private int start;
    private int end;

    public SchedulePeriod(final int start, final int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
