package com.github.appintro;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Stand-in for the AppIntro library's intro activity.
 */
public abstract class AppIntro extends AppCompatActivity {
    public void addSlide(Fragment fragment) {
    }

    protected void onSkipPressed(Fragment currentFragment) {
    }

    protected void onDonePressed(Fragment currentFragment) {
    }
}
