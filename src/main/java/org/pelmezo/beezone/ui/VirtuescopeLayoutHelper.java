package org.pelmezo.beezone.ui;

import org.pelmezo.beezone.MainActivity;

/**
 * Switches the main screen's top bar between its normal and its reduced (Virtuescope) form.
 */
public class VirtuescopeLayoutHelper {

    private final MainActivity activity;

    public VirtuescopeLayoutHelper(MainActivity activity) {
        this.activity = activity;
    }

    public void reduceTopBarLayout() {
    }

    public void resetTopBarLayout() {
    }
}
