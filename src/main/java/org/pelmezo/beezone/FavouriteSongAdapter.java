/*
 * Renders favourites list rows from FavoritesItem objects. Section items get larger text in a
 * display font and other items smaller text in the body font, and each row's text comes from the
 * item's string resource id.
 */
package org.pelmezo.beezone;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import org.pelmezo.beezone.settings.LanguageHelper;

public class FavouriteSongAdapter extends ArrayAdapter<FavouritesFragment.FavoritesItem> {

    private static final String TAG = "FavouriteSongAdapter";

    public FavouriteSongAdapter(Context context, List<FavouritesFragment.FavoritesItem> songs) {
        // The 0 layout id goes unused because getView inflates favorites_list_item itself.
        super(context, 0, songs);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LanguageHelper.forceLanguageSwitch(getContext());
        // Rows are recycled, so text size and typeface are set on every call to clear values left
        // over from the other row kind.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.favorites_list_item, parent, false);
        }
        FavouritesFragment.FavoritesItem item = getItem(position);
        int resId = item.getTitleId();
        boolean isSection = item.isSection();
        TextView favorites_item = convertView.findViewById(R.id.favorites_item);
        Typeface titleFontFamily;
        // Sections render at 22 and regular items at 18, in setTextSize's default scaled-pixel
        // unit.
        if (isSection) {
            favorites_item.setTextSize(22);
            titleFontFamily = Typeface.createFromAsset(getContext().getAssets(),"fonts/Aclonica-Regular.ttf");
        } else {
            favorites_item.setTextSize(18);
            titleFontFamily = Typeface.createFromAsset(getContext().getAssets(),"fonts/Mostardesign - FilsonProRegular.otf");
        }
        try {
            favorites_item.setText(resId);
        } catch (Resources.NotFoundException e) {
            favorites_item.setText(R.string.favourite_song_adapter_unknown);
            Log.e(TAG, String.format( "Could not find resource: %s", resId), e);
        }

        favorites_item.setTypeface(titleFontFamily);
        return convertView;
    }

}
