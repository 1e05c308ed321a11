/*
 * Wraps ArrayAdapter so that both the closed spinner's view and each drop-down row get the
 * typeface loaded once in the constructor. The base adapter still inflates and fills every view,
 * and withFont only restyles what it returns.
 */
package org.pelmezo.beezone.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Spinner adapter that shows its entries in the app's Filson Book font.
 */
public class BeezoneSpinnerAdapter extends ArrayAdapter<String> {

    private final Typeface typeface;

    public BeezoneSpinnerAdapter(Context context, int resource, List<String> items) {
        super(context, resource, items);
        this.typeface = FontFactory.createFilsonBook(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return withFont(super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return withFont(super.getDropDownView(position, convertView, parent));
    }

    /**
     * The cast means the layout resource passed to the constructor must have a TextView as its
     * root.
     */
    private View withFont(View view) {
        ((TextView) view).setTypeface(typeface);
        return view;
    }
}
