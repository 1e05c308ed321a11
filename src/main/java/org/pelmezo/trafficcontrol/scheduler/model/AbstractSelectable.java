/*
 * Holds a mutable selected flag, readable and settable, for subclasses to extend.
 */
package org.pelmezo.trafficcontrol.scheduler.model;

public class AbstractSelectable {
    boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(final boolean selected) {
        this.selected = selected;
    }

}
