/*
 * Inflates the about-us layout, clears the MainActivity title, and sets the asset font on three
 * text views.
 */
package org.pelmezo.beezone;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class AboutUsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).clearTitle();
        View view = inflater.inflate(R.layout.fragment_about_us, container, false);


        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Mostardesign - FilsonProRegular.otf");

        int[] textViewIds = {
                R.id.about_us_heading,
                R.id.bkwsu_heading,
                R.id.bkwsu_description
        };

        // If an id is missing from the layout, findViewById returns null and this loop throws a
        // NullPointerException.
        for (int id : textViewIds) {
            TextView textView = view.findViewById(id);
            textView.setTypeface(typeface);
        }

        return view;
    }
}
