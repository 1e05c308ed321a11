/*
 * Builds the About screen: it clears the host activity's title, inflates the about layout, gives a
 * fixed set of text views one font loaded from assets, and fills the version line from the build
 * configuration.
 */
package org.pelmezo.beezone;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class AboutFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).clearTitle();
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Mostardesign - FilsonProRegular.otf");

        int [] textViewsToChangeFont = {
            R.id.c1,R.id.c2,R.id.c3,
            R.id.c11,R.id.c12,
            R.id.c21,R.id.c22,
            R.id.c31,R.id.c32,
            R.id.c41,R.id.c42,
            R.id.c51,R.id.c52,
            R.id.c61,R.id.c62,
            R.id.text_view_about_tc_title,
            R.id.text_view_about_tb_description,
            R.id.version_info
        };

        // Each listed id must exist in fragment_about, or findViewById returns null and
        // setTypeface throws.
        for (int r:textViewsToChangeFont){
            TextView textView =  view.findViewById(r);
            textView.setTypeface(typeface);
        }

        TextView versionText = view.findViewById(R.id.version_info);

        // The string resource is a format pattern that takes the version name first and the
        // version code second.
        versionText.setText(String
                .format(
                    getContext().getString(R.string.about_dialogue_current_version),
                    BuildConfig.VERSION_NAME,
                    BuildConfig.VERSION_CODE
                )
        );
        return view;
    }
}
