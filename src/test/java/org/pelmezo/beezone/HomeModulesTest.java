/*
 * Robolectric tests that launch MainActivity with a plain, link or extra-carrying intent and tap
 * Home's module buttons. toasts collects every toast the application showed, so each test can
 * assert the exact sequence of messages, built from the same string resources as the app uses.
 * inHomeFrame tells which fragment, if any, Home's frame holds. The cases cover fused modules
 * opening and Back restoring the Home tab, failed installs, offline taps, taps during another
 * module's install, and links and the daily challenge extra asking for their module in the right
 * language.
 */
package org.pelmezo.beezone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelmezo.beezone.bundles.Bundle;
import org.pelmezo.beezone.settings.LanguageHelper;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Home's module buttons and the launch-intent routes to them, driven from MainActivity with the
 * real Play split-install client: intro, mindgym and trafficcontrol are fused into the app, any
 * other module's install request fails at once (no Play Store).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeModulesTest {

    private ActivityController<MainActivity> controller;

    private MainActivity launch(Intent intent) {
        // setup() creates, starts and resumes the activity. Idling the main looper then lets work
        // it posted finish before the test looks.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Play's listener registry outlives the test: pausing unregisters MainActivity's listener. */
    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    private MainActivity launch() {
        return launch(new Intent(Intent.ACTION_MAIN));
    }

    private MainActivity launchLink(String uri) {
        return launch(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    /** The Home page (tab 0) of the pager. */
    private static View home(MainActivity activity) {
        // Home must already exist as the adapter's first fragment, which setup provides.
        return ((SimpleFragmentPagerAdapter) activity.viewPager.getAdapter()).getFragment(0).getView();
    }

    private static void tap(MainActivity activity, int buttonId) {
        home(activity).findViewById(buttonId).performClick();
        // Idling lets the click's posted work, such as fragment transactions and install
        // callbacks, complete before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment inHomeFrame(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.home_frame);
    }

    private static List<String> toasts(MainActivity activity) {
        List<String> texts = new ArrayList<>();
        // Toasts are listed in the order they were shown; each toast's view must be a TextView for
        // the cast to work.
        for (Toast toast : shadowOf(activity.getApplication()).getShownToasts()) {
            texts.add(((TextView) toast.getView()).getText().toString());
        }
        return texts;
    }

    private static String installing(Context c, int module) {
        // Formatted with the module's name string, as the app's own toast is.
        return c.getString(R.string.bundle_download_installing, c.getString(module));
    }

    private static String failed(Context c, int module) {
        return c.getString(R.string.bundle_install_failed_message, c.getString(module));
    }

    private static int homeTabColour(MainActivity activity) {
        TabLayout tabs = activity.findViewById(R.id.sliding_tabs);
        // Reads the text colour of the first tab's custom label; the back test compares it with
        // rgb(255, 185, 0).
        return ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.txtView)).getCurrentTextColor();
    }

    @Test
    public void fusedModulesOpenInHomeFrameAndBackRestoresHome() {
        MainActivity activity = launch();
        // Parallel arrays: tapping buttons[i] must put the fragment class named in screens[i] into
        // the home frame.
        int[] buttons = {R.id.home_traffic_control_icon, R.id.mind_gym_icon};
        String[] screens = {"org.pelmezo.trafficcontrol.TrafficControlFragment",
                "org.pelmezo.beezone.mindgym.MindGymFragment"};

        for (int i = 0; i < buttons.length; i++) {
            tap(activity, buttons[i]);
            assertEquals(screens[i], inHomeFrame(activity).getClass().getName());

            // After Back, the frame must be empty, tab 0 current and its label in the expected
            // colour before the next button is tried.
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(inHomeFrame(activity));
            assertEquals(0, activity.getTabIndex());
            assertEquals(Color.rgb(255, 185, 0), homeTabColour(activity));
        }
    }

    @Test
    public void moduleNotInSourceShowsInstallingThenInstallFailed() {
        MainActivity activity = launch();

        tap(activity, R.id.mind_lab_icon);

        // A module that is not fused into the app gets a request that fails at once, so exactly
        // two toasts appear, installing then failed, and the progress bar is hidden again.
        assertEquals(List.of(installing(activity, R.string.mind_lab), failed(activity, R.string.mind_lab)),
                toasts(activity));
        assertEquals(View.GONE, home(activity).findViewById(R.id.progress_bar).getVisibility());
        assertNull(inHomeFrame(activity));
    }

    @Test
    public void failedInstallDoesNotTakeALaterLanguageInstallAsItsOwn() {
        MainActivity activity = launch();
        tap(activity, R.id.mind_lab_icon);

        // The language switch is itself an install. The earlier failed mind lab request must not
        // claim it, so no further toast appears and the list keeps the same two.
        activity.loadAndSwitchLanguage("hi");
        // the main screen is recreated in the new language a second later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // controller.get() now returns the activity recreated from Hindi resources.
        assertEquals("मेडिटेशन", controller.get().getString(R.string.med));
        assertEquals(List.of(installing(activity, R.string.mind_lab), failed(activity, R.string.mind_lab)),
                toasts(activity));
    }

    @Test
    public void offlineShowsOnlyNotConnected() {
        MainActivity activity = launch();
        // With no active network, the tap must show only the not-connected toast and no installing
        // toast.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);

        tap(activity, R.id.mood_clinic_icon);

        assertEquals(List.of(activity.getString(R.string.general_not_connected)), toasts(activity));
    }

    @Test
    public void secondButtonDuringAnInstallWarnsAndStartsNothing() {
        MainActivity activity = launch();
        // What Play's DOWNLOADING update makes BundleDownloadHelper's listener record
        ((BeezoneApplication) activity.getApplication()).setInstallingModule(Bundle.MIND_SPA);

        // While MIND_SPA is recorded as installing, both taps are refused. Each repeats the
        // warning naming mind spa, and nothing opens in the frame.
        tap(activity, R.id.mind_gym_icon);
        tap(activity, R.id.virtuescope_icon);

        String warning = installing(activity, R.string.mind_spa);
        assertEquals(List.of(warning, warning), toasts(activity));
        assertNull(inHomeFrame(activity));
    }

    @Test
    public void virtuescopeOpensWithoutInstall() {
        MainActivity activity = launch();

        tap(activity, R.id.virtuescope_icon);

        assertEquals(VirtuescopeFragment.class, inHomeFrame(activity).getClass());
        // An empty list: no install toast of any kind.
        assertEquals(new ArrayList<String>(), toasts(activity));
    }

    @Test
    public void mindspaLinkInAppLanguageAsksForMindSpaOnHome() {
        // The link path is language, module, item. With the app already in en there is no switch,
        // and Mind Spa is asked for once, giving one installing and one failed toast.
        MainActivity activity = launchLink("https://any.example/en/mindspa/some-item");

        // asked once, by the home tab's page only
        assertEquals(Arrays.asList(installing(activity, R.string.mind_spa), failed(activity, R.string.mind_spa)),
                toasts(activity));
        assertEquals(0, activity.getTabIndex());
        assertEquals("en", LanguageHelper.INSTANCE.getLanguage());
    }

    @Test
    public void mindspaLinkInOtherLanguageSwitchesLanguageFirst() {
        // A link in hi switches the language first. The second of idling lets the recreated
        // activity take the link, so only the last toast, the Mind Spa failure, is checked.
        launchLink("https://any.example/hi/mindspa/some-item");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MainActivity activity = controller.get();

        assertEquals("hi", LanguageHelper.INSTANCE.getLanguage());
        // The activity now running was created in Hindi, and then took the link to Mind Spa
        assertEquals("मेडिटेशन", activity.getString(R.string.med));
        List<String> toasts = toasts(activity);
        assertEquals(failed(activity, R.string.mind_spa), toasts.get(toasts.size() - 1));
    }

    @Test
    public void linkWithoutThreeSegmentsIsIgnored() {
        // With only the language and module segments, the link is dropped: the language stays en
        // and no toast appears.
        MainActivity activity = launchLink("https://any.example/hi/mindspa");

        assertEquals("en", LanguageHelper.INSTANCE.getLanguage());
        assertEquals(new ArrayList<String>(), toasts(activity));
    }

    @Test
    public void dailyChallengeExtraAsksForDailyChallengeOnHome() {
        // The DAILY_CHALLENGE extra asks for that module on Home; only the first and last toasts
        // are checked.
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN).putExtra("DAILY_CHALLENGE", true));

        List<String> toasts = toasts(activity);
        assertEquals(installing(activity, R.string.daily_challenge), toasts.get(0));
        assertEquals(failed(activity, R.string.daily_challenge), toasts.get(toasts.size() - 1));
        assertEquals(0, activity.getTabIndex());
    }
}
