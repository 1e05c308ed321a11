/*
 * Robolectric tests of the main screen. Before each test, the MainScreens rule launches a fresh
 * MainActivity, and the test caches that activity and its TabLayout for the tabText and page
 * helpers. Each test then drives the tab bar, the pages, the drawer or the back button, and checks
 * what the screen shows. Tests that check widths or page contents call layOut first: it idles the
 * main looper, then measures and lays out the decor view, so sizes and child views exist before
 * any assertion.
 */
package org.pelmezo.beezone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelmezo.beezone.ui.DateFormatUtils;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 1, 7 and 8: the main screen, its tabs, Favourites, About, Help and Back. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Rule
    public final MainScreens mainScreens = new MainScreens();

    /**
     * The selected tab's label colour, opaque RGB 255,185,0. It is compared exactly with
     * getCurrentTextColor, so it must match the app's value to the bit.
     */
    static final int YELLOW = Color.rgb(255, 185, 0);

    /**
     * These fields are set anew by launch before each test, so no state carries from one test to
     * the next.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private TabLayout tabs;

    @Before
    public void launch() {
        // The activity is launched through the rule so that its controller is paused once the test
        // ends.
        controller = mainScreens.launch();
        activity = controller.get();
        tabs = activity.findViewById(R.id.sliding_tabs);
    }

    /** Pausing unregisters the activity from the Play client, whose listeners outlive a test. */

    /** Lays the window out on a 1080 x 1920 screen, as a frame does. */
    static void layOut(MainActivity activity) {
        // Pending main-looper work runs first, so posted changes such as tab setup are in place
        // before measuring.
        shadowOf(Looper.getMainLooper()).idle();
        View window = activity.getWindow().getDecorView();
        // EXACTLY pins the decor view to 1080 x 1920, whatever its layout params ask. Four tabs
        // sharing 1080 px get the 270 px each that the width test expects.
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 1080, 1920);
    }

    private TextView tabText(int position) {
        // Each tab uses a custom view, and its label is the txtView child. This assumes the tab at
        // that position has a custom view.
        return tabs.getTabAt(position).getCustomView().findViewById(R.id.txtView);
    }

    private View page(int position) {
        // The fragment is reached through the app's adapter, so the page need not be the one in
        // view. getView stays null until the fragment has built its view, which is why callers
        // select the tab and lay out first.
        return ((SimpleFragmentPagerAdapter) activity.viewPager.getAdapter()).getFragment(position).getView();
    }

    @Test
    public void opensWithDateTitleAndFourTabsSharingTheWidth() {
        layOut(activity);
        assertEquals(DateFormatUtils.getDate(), ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        String[] labels = {"Home", "Favourites", "About", "Help"};
        // The bar can hold more tabs than there are labels. The extras back drawer pages and must
        // take zero width, leaving the screen to the four labelled tabs.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            View tab = tabs.getTabAt(i).view;
            if (i < labels.length) {
                assertEquals(labels[i], tabText(i).getText().toString());
                // The delta of 1 allows for rounding when 1080 px is divided among the four tabs:
                // 1080 / 4 = 270.
                assertEquals(270, tab.getWidth(), 1);
            } else {
                assertEquals("drawer page " + i + " has no tab", 0, tab.getWidth());
            }
        }
    }

    @Test
    public void tappedTabTurnsYellowAndTheOthersGrey() {
        layOut(activity);
        // This clicks the tab's own view, as a tap would. Idling afterwards lets the selection and
        // the recolouring of the tabs finish.
        tabs.getTabAt(2).view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The unselected icon for each position, indexed like the tabs. About uses its _grey
        // resource here.
        int[] grey = {R.drawable.icon_home, R.drawable.icon_favourite, R.drawable.icon_about_grey, R.drawable.icon_help};
        for (int i = 0; i < 4; i++) {
            assertEquals("tab " + i, i == 2 ? YELLOW : Color.DKGRAY, tabText(i).getCurrentTextColor());
            ImageView icon = tabs.getTabAt(i).getCustomView().findViewById(R.id.imgView);
            // getCreatedFromResId names the drawable resource the icon was loaded from, so the
            // check compares resources, not pixels.
            assertEquals("tab " + i, i == 2 ? R.drawable.icon_about_yellow : grey[i],
                    shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        assertEquals(2, activity.viewPager.getCurrentItem());
    }

    @Test
    public void aboutShowsTheVersion() {
        // select moves the pager to About, and layOut then builds that page's views so
        // version_info can be found.
        tabs.getTabAt(2).select();
        layOut(activity);
        assertEquals("Version 1.130 (130)",
                ((TextView) page(2).findViewById(R.id.version_info)).getText().toString());
    }

    @Test
    public void helpExpandsAQuestionToItsAnswer() {
        tabs.getTabAt(3).select();
        layOut(activity);
        ExpandableListView help = page(3).findViewById(R.id.lvExpHelp);
        // group 2 is the question on session length; group 0 is a section title and stays shut
        help.performItemClick(help.getChildAt(0), 0, 0);
        help.performItemClick(help.getChildAt(2), 2, 2);
        // Laying out again creates the expanded group's child row at list position 3, just below
        // group 2.
        layOut(activity);
        assertFalse(help.isGroupExpanded(0));
        assertTrue(help.isGroupExpanded(2));
        // With only group 2 open, list position 3 is its first child row, which holds the answer
        // text.
        TextView answer = help.getChildAt(3).findViewById(R.id.lblListItem);
        assertEquals(activity.getString(R.string.help_fragment_meditation_length_explanation), answer.getText().toString());
    }

    @Test
    public void favouritesShowsItsEmptyMessage() {
        tabs.getTabAt(1).select();
        layOut(activity);
        TextView message = page(1).findViewById(R.id.favorites_no_favourite_msg);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(activity.getString(R.string.favourites_no_favourites), message.getText().toString());
        // Selecting Favourites also changes the toolbar title from the date to the tab's name.
        assertEquals("Favourites", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void backClosesTheOpenDrawerThenAsksBeforeClosing() {
        layOut(activity);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        DrawerTest.tapMenuIcon(activity);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // With the drawer open, the first Back only closes the drawer and the activity keeps
        // running.
        activity.onBackPressed();
        DrawerTest.settle(activity);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        // With the drawer shut, the second Back shows a confirmation dialog instead of finishing.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // Only the positive button finishes the activity. Idling runs the click's posted work
        // before the check.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
