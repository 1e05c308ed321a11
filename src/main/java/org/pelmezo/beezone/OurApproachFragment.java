/*
 * Shows the approach page. On view creation it clears the host activity's title, inflates its
 * layout and applies a single regular asset typeface to the heading and the three intro
 * paragraphs.
 */
package org.pelmezo.beezone;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class OurApproachFragment extends Fragment{

    /**
     * Public no-argument constructor, which the framework needs to recreate the fragment.
     */
    public OurApproachFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity)getActivity()).clearTitle();
        View rootView = inflater.inflate(R.layout.fragment_our_approach, container, false);
        // Loaded from assets each time the view is created, then shared across all four text
        // views.
        Typeface regularFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Mostardesign - FilsonProRegular.otf");
        TextView approach_heading = rootView.findViewById(R.id.approach_heading);
        approach_heading.setTypeface(regularFont);

        TextView approach_intro1 = rootView.findViewById(R.id.approach_intro1);
        approach_intro1.setTypeface(regularFont);
        TextView approach_intro2 = rootView.findViewById(R.id.approach_intro2);
        approach_intro2.setTypeface(regularFont);
        TextView approach_intro3 = rootView.findViewById(R.id.approach_intro3);
        approach_intro3.setTypeface(regularFont);
        return rootView;
    }
}
