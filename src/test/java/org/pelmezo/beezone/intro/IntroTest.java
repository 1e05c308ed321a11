/*
 * Robolectric tests of the intro flow. Each test launches MainActivity through MainScreens and
 * reads the next started activity, which shows whether the intro was requested and with what
 * intent. That intent then builds BeezoneIntroActivity, and walkSlides reads its slide titles by
 * pressing Next until the button hides. Within a test, whether launch returns null depends on the
 * earlier launches and the current version code, so the order of steps matters.
 */
package org.pelmezo.beezone.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelmezo.beezone.IntroStarterDelegate;
import org.pelmezo.beezone.MainActivity;
import org.pelmezo.beezone.MainScreens;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The intro MainActivity starts on the first launch and, shortened, after a version change. */
@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    @Rule
    public final MainScreens mainScreens = new MainScreens();

    @Test
    public void firstStartShowsOpeningSlideThenNineFeatureSlidesAndDoneClosesIt() {
        Intent started = launch();
        // The first launch must start the intro.
        assertEquals(BeezoneIntroActivity.class.getName(), started.getComponent().getClassName());
        // The intro is built from the captured intent so that its extras reach it.
        BeezoneIntroActivity intro = Robolectric.buildActivity(BeezoneIntroActivity.class, started).setup().get();

        assertEquals(Arrays.asList(getString(R.string.intro_welcome_title), "Daily Challenge", "Let's Meditate",
                "Grateful Mind", "Mind Gym", "Virtuescope", "Mood Clinic", "Traffic Control", "Mind Lab",
                "Mind Spa"), walkSlides(intro));
        click(intro, R.id.appintro_stub_done);
        assertTrue(intro.isFinishing());
    }

    @Test
    public void introComesBackOnlyAfterAVersionChangeAsTheShortOneWhichSkipCloses() {
        launch();
        // A second launch at the same version starts nothing.
        assertNull(launch());

        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("org.pelmezo.beezone");
        // Raising versionCode in the shadow package manager makes the next launch start the intro
        // with INTRO_NEW_VERSION set.
        info.versionCode++;
        Intent started = launch();
        assertTrue(started.getBooleanExtra(IntroStarterDelegate.INTRO_NEW_VERSION, false));
        // The short intro shows the opening slide and two feature slides.
        assertEquals(Arrays.asList(getString(R.string.intro_welcome_title), "Let's Meditate", "Grateful Mind"),
                walkSlides(Robolectric.buildActivity(BeezoneIntroActivity.class, started).setup().get()));

        // A new intro is built so that Skip is pressed on a fresh instance rather than on one
        // already at its last slide.
        BeezoneIntroActivity intro = Robolectric.buildActivity(BeezoneIntroActivity.class, started).setup().get();
        click(intro, R.id.appintro_stub_skip);
        assertTrue(intro.isFinishing());
        // Skipping also counts as seen: a further launch at the new version starts nothing.
        assertNull(launch());
    }

    /** Launches the main screen as the launcher does; returns the activity it started, if any. */
    private Intent launch() {
        MainActivity main = mainScreens.launch().get();
        // Idling lets any intro start posted during launch be recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity gives null when nothing was started, which the tests check with
        // assertNull.
        return shadowOf(main).getNextStartedActivity();
    }

    /** The title of each slide in turn, pressing Next until the last one. */
    private static List<String> walkSlides(BeezoneIntroActivity intro) {
        List<String> titles = new ArrayList<>();
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Fragment slide = null;
            // The resumed fragment is taken as the visible slide; if several are resumed, the last
            // one in the list is used.
            for (Fragment f : intro.getSupportFragmentManager().getFragments()) {
                if (f.isResumed()) slide = f;
            }
            // a feature slide's title, or the opening slide's first line
            titles.add(slide instanceof BeezoneIntroFragment
                    ? ((TextView) slide.requireView().findViewById(R.id.intro_title)).getText().toString()
                    : ((TextView) ((ViewGroup) slide.requireView()).getChildAt(0)).getText().toString());
            View next = intro.findViewById(R.id.appintro_stub_next);
            // Next hides on the last slide and ends the walk. That slide's title was added just
            // above, so it is included.
            if (next.getVisibility() != View.VISIBLE) return titles;
            next.performClick();
        }
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
