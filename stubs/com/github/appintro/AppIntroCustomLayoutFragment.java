// Stand-in for the AppIntro library, which no reachable registry serves (README: Stand-ins).
package com.github.appintro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Stand-in for the AppIntro library (com.github.appintro), which no reachable registry serves:
 * a slide that shows the layout given to newInstance.
 */
public class AppIntroCustomLayoutFragment extends Fragment {

    private static final String ARG_LAYOUT_RES_ID = "layoutResId";

    public static AppIntroCustomLayoutFragment newInstance(@LayoutRes int layoutResId) {
        Bundle args = new Bundle();
        args.putInt(ARG_LAYOUT_RES_ID, layoutResId);
        AppIntroCustomLayoutFragment fragment = new AppIntroCustomLayoutFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(requireArguments().getInt(ARG_LAYOUT_RES_ID), container, false);
    }
}
