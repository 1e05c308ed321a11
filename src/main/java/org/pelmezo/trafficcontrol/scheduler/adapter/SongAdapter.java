/*
 * Lists the selectable songs with one checkbox each and turns every checkbox change into a
 * reschedule with the selected songs. getView reuses rows through initView and binds the song on
 * every call. The listener is attached only when a row is first inflated, and it finds its song
 * through the checkbox tag, which initView updates on each bind. Unchecking the last selected song
 * is reverted, so at least one always stays selected.
 */
package org.pelmezo.trafficcontrol.scheduler.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.shashank.sony.fancytoastlib.FancyToast;

import java.util.List;
import java.util.Locale;

import org.pelmezo.beezone.R;
import org.pelmezo.trafficcontrol.scheduler.TrafficControlScheduler;
import org.pelmezo.trafficcontrol.scheduler.model.Song;
import org.pelmezo.trafficcontrol.scheduler.model.SongSelectable;
import org.pelmezo.trafficcontrol.scheduler.model.factory.SongFactory;

/**
 * Adapter to show the songs with a checkbox each and reschedule
 * on every change of the selection.
 */
public class SongAdapter extends AbstractAdapter<SongSelectable> {

    private static final String TAG = "SongAdapter";

    public SongAdapter(Activity context, List<SongSelectable> list,
                       TrafficControlScheduler trafficControlScheduler) {
        super(context, R.layout.row_radio_checkbox, list, trafficControlScheduler);
    }

    /**
     * A recycled row keeps the listener it got when inflated and sees the new song through the
     * refreshed tag.
     */
    @Override public View getView(int position, View rowView, ViewGroup parent) {
        SongSelectable entry = list.get(position);
        boolean isNew = (rowView == null);
        rowView = initView(rowView, parent, entry, isNew);

        ViewHolder holder = (ViewHolder) rowView.getTag();
        // For a new row the data is bound before the listener exists, so the first setChecked
        // triggers no reschedule.
        mapData(entry, holder);
        if (isNew) {
            addCheckboxListener(holder);
        }
        return rowView;
    }

    @Override
    void mapData(SongSelectable entry, ViewHolder vh) {
        TextView text = vh.text;
        text.setText(entry.getName());
        CheckBox checkbox = vh.checkbox;
        checkbox.setChecked(entry.isSelected());
    }

    @Override
    void addCheckboxListener(final ViewHolder viewHolder) {
        CheckBox checkbox = viewHolder.checkbox;
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton cbox, boolean isChecked) {
                // Read from the tag rather than a captured entry, because the row may since have
                // been recycled for another song.
                SongSelectable selectable = (SongSelectable) viewHolder.checkbox.getTag();
                selectable.setSelected(cbox.isChecked());
                // Built from the whole adapter list after the change; an empty result counts as no
                // song selected.
                List<Song> selectedSongs = SongFactory.createFrom(SongAdapter.this.list);
                Context context = getContext();
                // Example: with two songs checked, unchecking one leaves one song and reschedules;
                // unchecking the last one gives an empty list and falls into the revert branch.
                if (!selectedSongs.isEmpty()) {
                    try {
                        trafficControlScheduler.reschedule(context, selectedSongs);
                    } catch (IllegalAccessException e) {
                        // The log message includes the song list, while the toast shows a plain
                        // string without it.
                        String formatString = context.getString(R.string.internal_error_could_not_reschedule_audio_plugins_s);
                        String text = String.format(Locale.ENGLISH, formatString, selectedSongs);
                        Log.e(TAG, text, e);
                        String toastMessage = context.getString(R.string.internal_error_could_not_reschedule_audio_plugins);
                        FancyToast.makeText(SongAdapter.this.context, toastMessage, FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
                    }
                }
                else {
                    // At least one song must stay selected: revert the uncheck.
                    selectable.setSelected(true);
                    viewHolder.checkbox.setSelected(true);
                    // Going from unchecked to checked calls this listener again, now with the song
                    // selected and the list non-empty.
                    viewHolder.checkbox.setChecked(true);
                    String toastMessage = context.getString(R.string.at_least_one_audio_plugin_must_be_selected);
                    FancyToast.makeText(context, toastMessage, FancyToast.LENGTH_LONG,
                            FancyToast.WARNING, false).show();
                }
            }
        });
    }
}
