/*
 * Caches a row's text view and checkbox, kept as the row's tag so recycled rows skip findViewById.
 */
package org.pelmezo.trafficcontrol.scheduler.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

class ViewHolder {
    TextView text;
    CheckBox checkbox;
}
