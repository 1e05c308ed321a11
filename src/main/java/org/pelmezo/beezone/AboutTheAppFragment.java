/*
 * Shows the about-the-app layout with no further setup; the view is not attached to the container
 * here, since the fragment manager does that.
 */
package org.pelmezo.beezone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class AboutTheAppFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about_the_app, container, false);
    }
}
