package com.github.appintro;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for the AppIntro library's slide with a custom layout.
 */
public class AppIntroCustomLayoutFragment extends Fragment {
    public static AppIntroCustomLayoutFragment newInstance(int layoutResId) {
        return new AppIntroCustomLayoutFragment();
    }
}
