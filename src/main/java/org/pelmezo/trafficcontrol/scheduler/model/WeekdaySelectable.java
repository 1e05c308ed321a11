/*
 * Pairs a weekday number with the selected flag from AbstractSelectable, setting both fields
 * directly in the constructor.
 */
package org.pelmezo.trafficcontrol.scheduler.model;

public class WeekdaySelectable extends AbstractSelectable {
    private int weekday;

    public WeekdaySelectable(final int weekday, final boolean selected) {
        this.weekday = weekday;
        // Written directly because the inherited field is package-private.
        this.selected = selected;
    }

    public void setWeekday(final int weekday) {
        this.weekday = weekday;
    }

    public int getWeekday() {
        return weekday;
    }

}
