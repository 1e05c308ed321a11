/*
 * Converts between twelve-hour clock labels and hours of the day 0 to 23, and builds a cached list
 * of hourly labels. Labels take the form "3.00 pm". convertFrom(String) parses that form, while
 * convertFrom(int) writes a shorter form such as "3:00 p".
 */
package org.pelmezo.trafficcontrol.scheduler.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

public class HourUtils {

    private static final String MIDNIGHT = "12.00 am";
    private static final String MIDDAY = "12.00 pm";
    /**
     * Filled on the first call to generateHoursOfDay, and the same list is returned on every later
     * call.
     */
    private static List<String> hoursOfDay;
    /**
     * Group 1 holds the hour digits and group 2 holds a or p. The minutes are matched but ignored,
     * so "3.45 pm" reads as hour 15.
     */
    private final static Pattern ROMAN_TIME_PATTERN = Pattern.compile("(\\d+)\\.\\d+\\s([ap])m");

    private final static Map<String, Integer> ROMAN_SPECIAL_CASES = new HashMap<>();

    static {
        ROMAN_SPECIAL_CASES.put(MIDNIGHT, 0);
        ROMAN_SPECIAL_CASES.put(MIDDAY, 12);
    }

    /**
     * Builds 24 labels in this order: "1.00 am" to "11.00 am", then "12.00 pm", then "1.00 pm" to
     * "11.00 pm", and finally "12.00 am".
     */
    public static List<String> generateHoursOfDay() {
        if (hoursOfDay != null) {
            return hoursOfDay;
        }
        hoursOfDay = new ArrayList<>();
        addToHours(
                new com.google.common.base.Function<Integer, String>() {
                    @Override
                    public String apply(@Nullable Integer input) {
                        return String.format(Locale.ENGLISH, "%d.00 am", input);
                    }
                }, hoursOfDay
        ).add(MIDDAY);
        addToHours(
                new com.google.common.base.Function<Integer, String>() {
                    @Nullable
                    @Override
                    public String apply(@Nullable Integer input) {
                        return String.format(Locale.ENGLISH, "%d.00 pm", input);
                    }

                }, hoursOfDay
        ).add(MIDNIGHT);
        return hoursOfDay;
    }

    /**
     * Appends the hours 1 to 11, formatted by hourFormatter, and returns the same list so that the
     * caller can chain the twelve o'clock label onto it.
     */
    private static List<String> addToHours(
            com.google.common.base.Function<Integer, String> hourFormatter, List<String> hoursOfDay
    ) {
        for (int i = 1; i < 12; i++) {
            hoursOfDay.add(hourFormatter.apply(i));
        }
        return hoursOfDay;
    }

    public static int convertFrom(String time) {
        // The twelve o'clock labels are looked up; the general rule below gives the same hours,
        // since it counts twelve as zero.
        Integer specialCase = ROMAN_SPECIAL_CASES.get(time);
        if (specialCase != null) {
            return specialCase;
        } else {
            Matcher matcher = ROMAN_TIME_PATTERN.matcher(time);
            if (matcher.matches()) {
                // Example: "12.30 pm" is not a lookup key, so 12 % 12 gives 0 and p adds 12, which
                // yields 12.
                int hour = Integer.parseInt(matcher.group(1)) % 12;
                String amOrPm = matcher.group(2);
                switch (amOrPm) {
                    case "a":
                        return hour;
                    case "p":
                        return hour + 12;
                }
            }
            // Reached when the text doesn't match the pattern, for example "3:00 pm" or "3.00 PM".
            throw new IllegalArgumentException(String.format("Could not recognize time: %s", time));
        }
    }

    /**
     * Writes 15 as "3:00 p" and 9 as "9:00 a". The cases 0 and 12 come first because hour % 12
     * would print 0 for both.
     */
    static String convertFrom(int hour) {
        switch (hour) {
            case 0:
                return "12:00 a";
            case 12:
                return "12:00 p";
        }

        String amOrPm = hour > 12 ? "p" : "a";
        return String.format(Locale.ENGLISH, "%d:00 %s", hour % 12, amOrPm);
    }
}
