package org.pelmezo.trafficcontrol.scheduler.model;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.pelmezo.trafficcontrol.R;

/**
 * Weekday bits of the schedule's mask (1 << (Calendar.DAY_OF_WEEK - 1): Sunday 1 ... Saturday 64)
 * and the string resource naming each day.
 */
public class WeekDayConstants {

    public static final Map<Integer, Integer> DAY_TO_RESOURCE;

    static {
        Map<Integer, Integer> map = new HashMap<>();
        map.put(1, R.string.sunday);
        map.put(2, R.string.monday);
        map.put(4, R.string.tuesday);
        map.put(8, R.string.wednesday);
        map.put(16, R.string.thursday);
        map.put(32, R.string.friday);
        map.put(64, R.string.saturday);
        DAY_TO_RESOURCE = Collections.unmodifiableMap(map);
    }
}
