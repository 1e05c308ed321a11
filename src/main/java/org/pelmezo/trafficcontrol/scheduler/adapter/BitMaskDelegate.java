/*
 * Bit operations on a weekday mask in which each day is one bit: Calendar day n maps to bit 1 <<
 * (n - 1).
 */
package org.pelmezo.trafficcontrol.scheduler.adapter;

import java.util.Calendar;

/**
 *
 * Logic to handle bit masks for specific use cases.
 *
 */
public class BitMaskDelegate {

    public boolean hasCurrentDay(int weekDaysMask, Calendar calendarInstance) {
        int weekday = calendarInstance.get(Calendar.DAY_OF_WEEK);
        // Example: SUNDAY (1) gives bit 1, MONDAY (2) gives bit 2, SATURDAY (7) gives bit 64.
        int bitField = 1 << (weekday - 1);
        return hasDay(weekDaysMask, bitField);
    }

    public boolean hasDay(int weekDaysMask, int weekday) {
        // True only when every bit of weekday is set in the mask; a weekday of 0 always returns
        // true.
        return (weekDaysMask & weekday) == weekday;
    }

    public int addToMask(int currentMask, int itemToAdd) {
        return currentMask | itemToAdd;
    }

    public int removeFromMask(int currentMask, int itemToRemove) {
        return currentMask & ~itemToRemove;
    }
}
