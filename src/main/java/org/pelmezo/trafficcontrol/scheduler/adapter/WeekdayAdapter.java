/*
 * Shows the seven weekdays as checkboxes built from a weekday bitmask. On each toggle it saves the
 * updated mask to UserPreferences and reschedules with it. Rows are inflated and recycled the same
 * way as in the song adapter: the listener is attached once per inflated row and finds its
 * WeekdaySelectable through the checkbox tag. Each new mask starts from the scheduler's current
 * mask, not from the adapter's entries, so a toggle flips just one bit of the stored value.
 */
package org.pelmezo.trafficcontrol.scheduler.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.shashank.sony.fancytoastlib.FancyToast;

import java.util.Arrays;
import java.util.List;

import org.pelmezo.beezone.R;
import org.pelmezo.trafficcontrol.scheduler.TrafficControlScheduler;
import org.pelmezo.trafficcontrol.scheduler.model.UserPreferences;
import org.pelmezo.trafficcontrol.scheduler.model.WeekDayConstants;
import org.pelmezo.trafficcontrol.scheduler.model.WeekdaySelectable;

public class WeekdayAdapter extends AbstractAdapter<WeekdaySelectable>
{
    private static final String TAG = "WeekdayAdapter";
    private static final BitMaskDelegate BIT_MASK_DELEGATE = new BitMaskDelegate();
    /**
     * Shadows the field of the same name in AbstractAdapter; the constructor gives both the same
     * scheduler.
     */
    private final TrafficControlScheduler trafficControlScheduler;

    public WeekdayAdapter(Activity context, int weekdayBitmask, TrafficControlScheduler trafficControlScheduler) {
        // The mask is turned into entries by a static method, which can therefore run before the
        // superclass constructor.
        this(context, R.layout.row_radio_checkbox, convertWeekDayMask(weekdayBitmask), trafficControlScheduler);
    }

    private WeekdayAdapter(Activity context, int resource, List<WeekdaySelectable> list,
                          TrafficControlScheduler trafficControlScheduler) {
        super(context, resource, list, trafficControlScheduler);
        this.trafficControlScheduler = trafficControlScheduler;
    }

    // One entry per weekday bit of the mask.
    private static List<WeekdaySelectable> convertWeekDayMask(int weekdayBitmask) {
        // Bits 1 to 64 follow BitMaskDelegate's Calendar mapping, so Sunday comes first. Example:
        // mask 62 selects bits 2 through 32 (Monday to Friday) and leaves 1 and 64 unchecked.
        return Arrays.asList(weekdaySelectable(weekdayBitmask, 1),
                weekdaySelectable(weekdayBitmask, 2),
                weekdaySelectable(weekdayBitmask, 4),
                weekdaySelectable(weekdayBitmask, 8),
                weekdaySelectable(weekdayBitmask, 16),
                weekdaySelectable(weekdayBitmask, 32),
                weekdaySelectable(weekdayBitmask, 64));
    }

    private static WeekdaySelectable weekdaySelectable(int weekdayBitmask, int weekday) {
        // Each check is for a single bit, so hasDay is true exactly when that day's bit is set in
        // the mask.
        return new WeekdaySelectable(weekday, BIT_MASK_DELEGATE.hasDay(weekdayBitmask, weekday));
    }

    @Override public View getView(int position, View rowView, ViewGroup parent) {
        WeekdaySelectable entry = list.get(position);
        boolean isNew = (rowView == null);
        rowView = initView(rowView, parent, entry, isNew);

        ViewHolder holder = (ViewHolder) rowView.getTag();
        mapData(entry, holder);
        if (isNew) {
            addCheckboxListener(holder);
        }
        return rowView;
    }

    @Override
    void addCheckboxListener(final ViewHolder viewHolder) {
        CheckBox checkbox = viewHolder.checkbox;
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton cbox, boolean isChecked) {
                WeekdaySelectable entry = (WeekdaySelectable) viewHolder.checkbox.getTag();
                // Kept in step with the box, so a later bind of this row sets the same state.
                entry.setSelected(isChecked);
                int weekday = entry.getWeekday();
                try {
                    // Example: a current mask of 62 with bit 32 unchecked gives 62 & ~32 = 30;
                    // checking bit 64 instead gives 62 | 64 = 126.
                    int currentBitMask = trafficControlScheduler.getWeekdayMask(getContext());
                    int newBitMask;
                    if (isChecked) {
                        newBitMask = BIT_MASK_DELEGATE.addToMask(currentBitMask, weekday);
                    }
                    else{
                        newBitMask = BIT_MASK_DELEGATE.removeFromMask(currentBitMask, weekday);
                    }
                    // Only reschedule declares IllegalAccessException here, so the catch handles a
                    // failed reschedule after the new mask has already been saved.
                    UserPreferences.setWeekdayMask(context, newBitMask);
                    trafficControlScheduler.reschedule(context, newBitMask);
                }
                catch (IllegalAccessException e) {
                    Log.e(TAG, "Could not get weekday mask", e);
                    String errorMessage = "Could not set day repetition. Internal error.";
                    FancyToast.makeText(context, errorMessage, FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
                }
            }
        });
    }

    @Override
    void mapData(WeekdaySelectable entry, ViewHolder vh) {
        int weekday = entry.getWeekday();
        TextView text = vh.text;
        // DAY_TO_RESOURCE is looked up by bit value (1 to 64), not by Calendar day number.
        text.setText(context.getString(WeekDayConstants.DAY_TO_RESOURCE.get(weekday)));
        CheckBox checkbox = vh.checkbox;
        checkbox.setChecked(entry.isSelected());
    }
}
