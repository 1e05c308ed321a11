package org.pelmezo.beezone;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Launches MainActivity as the launcher does, and pauses every one launched once the test ends:
 * paused, a main screen no longer listens to Play, whose listeners outlive a test.
 */
public class MainScreens extends ExternalResource {
    private final List<ActivityController<MainActivity>> launched = new ArrayList<>();

    public ActivityController<MainActivity> launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        launched.add(controller);
        return controller;
    }

    @Override
    protected void after() {
        launched.forEach(ActivityController::pause);
    }
}
