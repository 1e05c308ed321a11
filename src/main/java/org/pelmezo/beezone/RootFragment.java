/*
 * Hosts the favourites list. Each time its view is created it schedules a transaction that puts a
 * new FavouritesFragment into root_frame, then returns the inflated root layout.
 */
package org.pelmezo.beezone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public class RootFragment extends Fragment {
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        FavouritesFragment frag = new FavouritesFragment();

        transaction.replace(R.id.root_frame, frag);
        transaction.commit();

        return inflater.inflate(R.layout.fragment_root, container, false);
    }

}
