/*
 * Shows a picker hour as a zero-padded clock time, e.g. 7 becomes "07:00".
 */
package org.pelmezo.beezone.settings;

import android.widget.NumberPicker;

class PickerFormatter implements NumberPicker.Formatter {
    @Override
    public String format(int value) {
        return String.format("%02d:00", value);
    }
}
