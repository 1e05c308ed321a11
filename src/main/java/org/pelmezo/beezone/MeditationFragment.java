/*
 * Builds the static meditation page. When its view is created it clears the host activity's title
 * and inflates the meditation layout. It then loads one regular typeface from the app's assets and
 * applies it to every heading and body text view: the intro, the four steps and a closing section.
 */
package org.pelmezo.beezone;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class MeditationFragment extends Fragment{

    /**
     * Kept public and empty because the framework recreates fragments through a no-argument
     * constructor, for example after a configuration change.
     */
    public MeditationFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MainActivity activity = (MainActivity) getActivity();
        // getActivity() is null while the fragment is not attached, so the title is only cleared
        // when a host exists; the cast assumes that host is MainActivity.
        if (activity != null) {
            activity.clearTitle();
        }
        View rootView = inflater.inflate(R.layout.fragment_meditation, container, false);
        // One Typeface is loaded here and shared by every text view below, rather than loaded once
        // per view.
        Typeface regularFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Mostardesign - FilsonProRegular.otf");
        TextView meditation_heading = rootView.findViewById(R.id.meditation_heading);
        meditation_heading.setTypeface(regularFont);
        TextView steps_of_meditation_heading = rootView.findViewById(R.id.steps_of_meditation_heading);
        steps_of_meditation_heading.setTypeface(regularFont);
        TextView meditation_introduction = rootView.findViewById(R.id.meditation_introduction);
        meditation_introduction.setTypeface(regularFont);

        TextView relaxation_heading = rootView.findViewById(R.id.relaxation_heading);
        relaxation_heading.setTypeface(regularFont);
        TextView relaxation_description = rootView.findViewById(R.id.relaxation_description);
        relaxation_description.setTypeface(regularFont);
        TextView concentration_heading = rootView.findViewById(R.id.concentration_heading);
        concentration_heading.setTypeface(regularFont);
        TextView concentration_description = rootView.findViewById(R.id.concentration_description);
        concentration_description.setTypeface(regularFont);
        TextView contemplation_heading = rootView.findViewById(R.id.contemplation_heading);
        contemplation_heading.setTypeface(regularFont);
        TextView contemplation_description = rootView.findViewById(R.id.contemplation_description);
        contemplation_description.setTypeface(regularFont);
        TextView realisation_heading = rootView.findViewById(R.id.realisation_heading);
        realisation_heading.setTypeface(regularFont);
        TextView realisation_body = rootView.findViewById(R.id.realisation_body);
        realisation_body.setTypeface(regularFont);

        // Each lookup expects its id to exist in fragment_meditation; a missing id gives null, and
        // the setTypeface call that follows throws.
        TextView med_heading = rootView.findViewById(R.id.med_heading);
        med_heading.setTypeface(regularFont);
        TextView med_description = rootView.findViewById(R.id.med_description);
        med_description.setTypeface(regularFont);

        return rootView;
    }
}
