/*
 * Robolectric tests of the language setting. Two tests open Settings from the drawer menu and pick
 * from its language spinner; the third calls LanguageHelper directly. With a network, a pick
 * stores the new language and recreates the activity, so the test reads the new instance from the
 * same controller. Without one, the pick is undone and a toast explains why.
 * LanguageHelper.INSTANCE keeps the language between calls, so the last test sets it back to
 * English.
 */
package org.pelmezo.beezone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelmezo.beezone.settings.LanguageHelper;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Job 11 and the rules under it: the language spinner, the Play language request, recreation. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public final MainScreens mainScreens = new MainScreens();

    private ActivityController<MainActivity> controller;

    @Before
    public void launch() {
        controller = mainScreens.launch();
    }

    private Spinner openSettings(MainActivity activity) {
        // This fires the drawer's Settings item as if it were tapped. Settings appears in the
        // pager, so the spinner is looked up there after settling.
        activity.navigationView.getMenu().performIdentifierAction(R.id.nd_configuration, 0);
        DrawerTest.settle(activity);
        return activity.viewPager.findViewById(R.id.spinner_settings_language);
    }

    @Test
    public void pickingHindiRecreatesTheMainScreenInHindi() {
        MainActivity english = controller.get();
        Spinner languages = openSettings(english);
        // Two languages are offered, English first, and position 0 is selected on a fresh start.
        assertEquals(2, languages.getCount());
        assertEquals("English", languages.getItemAtPosition(0));
        assertEquals("हिन्दी", languages.getItemAtPosition(1));
        assertEquals(0, languages.getSelectedItemPosition());

        // a pick from the list as on a device: Robolectric's setSelection(int) would report it twice
        languages.setSelection(1, false);
        DrawerTest.settle(english);

        // controller.get() now returns the recreated activity, and assertNotSame proves that
        // recreation happened.
        MainActivity hindi = controller.get();
        assertNotSame(english, hindi);
        assertEquals("hi", LanguageHelper.INSTANCE.getLanguage());
        TabLayout tabs = hindi.findViewById(R.id.sliding_tabs);
        assertEquals("होम", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.txtView)).getText().toString());
        TextView settings = hindi.navigationView.getMenu().findItem(R.id.nd_configuration).getActionView().findViewById(R.id.nd_menu_text);
        assertEquals("सेटिंग्स", settings.getText().toString());
        // The recreated screen's spinner opens on Hindi, position 1, matching the stored language.
        assertEquals(1, openSettings(hindi).getSelectedItemPosition());
    }

    @Test
    public void offlineTheSpinnerKeepsItsSelectionAndSaysSo() {
        MainActivity activity = controller.get();
        Spinner languages = openSettings(activity);
        // A null active network makes the app find no connection.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        languages.setSelection(1, false);
        DrawerTest.settle(activity);

        // The spinner falls back to English and the stored language stays "en".
        assertEquals(0, languages.getSelectedItemPosition());
        assertEquals("en", LanguageHelper.INSTANCE.getLanguage());
        assertEquals(activity.getString(R.string.general_not_connected),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    @Test
    public void forceLanguageSwitchLoadsTheStoredLanguage() {
        Context context = RuntimeEnvironment.getApplication();
        LanguageHelper.INSTANCE.setLanguage("hi");
        // forceLanguageSwitch applies the stored language to the given context, so its string
        // resources resolve in that language. Switching back to "en" restores English for later
        // tests.
        LanguageHelper.forceLanguageSwitch(context);
        assertEquals("मेडिटेशन", context.getString(R.string.med));
        LanguageHelper.INSTANCE.setLanguage("en");
        LanguageHelper.forceLanguageSwitch(context);
        assertEquals("Meditation", context.getString(R.string.med));
    }
}
