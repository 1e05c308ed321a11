package org.pelmezo.trafficcontrol.scheduler.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import org.pelmezo.beezone.R;
import org.pelmezo.beezone.ui.FontFactory;
import org.pelmezo.trafficcontrol.scheduler.TrafficControlScheduler;

/**
 * Common functionality for adapter implementations.
 *
 */
abstract class AbstractAdapter<T> extends ArrayAdapter<T> {

    /**
     * Must be an Activity, because initView inflates rows with Activity.getLayoutInflater.
     */
    final Activity context;
    final TrafficControlScheduler trafficControlScheduler;
    /**
     * The same list handed to ArrayAdapter. Subclasses read entries by position from it and build
     * their data from all of it.
     */
    final List<T> list;

    AbstractAdapter(Activity context, int resource, List<T> list, TrafficControlScheduler trafficControlScheduler) {
        super(context, resource, list);
        this.trafficControlScheduler = trafficControlScheduler;
        this.list = list;
        this.context = context;
    }

    /**
     * Rows are recycled. A new row is inflated and given a ViewHolder as its tag. On every bind,
     * the checkbox tag is set to the entry now shown, because listeners are attached only once per
     * row and must read the current entry from that tag.
     */
    View initView(View rowView, ViewGroup parent, T entry, boolean isNew) {
        if (isNew) {
            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.row_radio_checkbox, parent, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.text = rowView.findViewById(R.id.text);
            viewHolder.checkbox = rowView.findViewById(R.id.checkbox);
            rowView.setTag(viewHolder);
            viewHolder.checkbox.setTag(entry);
            // The font is applied only when a row is inflated. Recycled rows keep it.
            Typeface filson = FontFactory.createFilsonBook(context);
            viewHolder.text.setTypeface(filson);
        }
        else{
            ViewHolder holder = (ViewHolder) rowView.getTag();
            // Without this reset, the row's listener would act on the entry it showed before
            // recycling.
            holder.checkbox.setTag(entry);
        }
        return rowView;
    }

    /**
     * Adds a default listener to the checkbox of the current entry's view.
     * @param viewHolder the view holder to access the checkbox of the entry's view.
     */
    abstract void addCheckboxListener(ViewHolder viewHolder);

    /**
     * T -> entry that can be checked within the UI
     * Example: Song, WeekdaySelectable (selectable entries)
     *
     * @param entry the entry to be mapped to an UI element.
     * @param vh the current view holder.
     */
    abstract void mapData(T entry, ViewHolder vh);
}
