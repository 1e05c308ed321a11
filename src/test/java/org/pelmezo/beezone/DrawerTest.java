/*
 * Robolectric tests of the navigation drawer. Each test launches MainActivity through the
 * MainScreens rule, opens the drawer by clicking the toolbar's button and picks an entry the way a
 * user does. Pages picked from the drawer must become the pager's current item with their key view
 * visible on screen. The contact form must enable sending only once the body has text, and then
 * hand a mail intent to a chooser. Share must send the store link, and a failing rate request must
 * leave the drawer working. settle advances the main looper and redraws between steps so that the
 * drawer's slide finishes before anything is asserted.
 */
package org.pelmezo.beezone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 9: the drawer's entries, started from the main screen's menu icon. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Rule
    public final MainScreens mainScreens = new MainScreens();

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private DrawerLayout drawer;

    @Before
    public void launch() {
        controller = mainScreens.launch();
        activity = controller.get();
        drawer = activity.findViewById(R.id.drawer_layout);
        MainScreenTest.layOut(activity);
    }

    /** Lets animations (the drawer's slide) run to their end, drawing frame after frame. */
    static void settle(MainActivity activity) {
        // The bitmap only gives draw() a canvas to render into. Ten frames of 100 ms advance the
        // clock by one second, which the slide must fit into.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 10; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            MainScreenTest.layOut(activity);
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    static void tapMenuIcon(MainActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // Every ImageButton child is clicked; the test relies on the menu icon being such a
            // child.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        settle(activity);
    }

    /** Opens the drawer and taps the entry, as a user does. */
    private void pick(int itemId) {
        tapMenuIcon(activity);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Each entry's label sits in its action view; an empty label fails the test before the
        // entry is used.
        TextView label = activity.navigationView.getMenu().findItem(itemId).getActionView().findViewById(R.id.nd_menu_text);
        assertFalse(label.getText().toString().isEmpty());
        activity.navigationView.getMenu().performIdentifierAction(itemId, 0);
        settle(activity);
        // Picking any entry must close the drawer again.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void pagesOpenInThePager() {
        // Each row holds a drawer entry, the pager index it must show and a view that must be on
        // screen, for example configuration with page 8 and the language spinner.
        int[][] pages = {{R.id.nd_approach, 5, R.id.approach_heading},
                {R.id.nd_about_us, 7, R.id.about_us_heading},
                {R.id.nd_configuration, 8, R.id.spinner_settings_language}};
        for (int[] page : pages) {
            pick(page[0]);
            assertEquals(page[1], activity.viewPager.getCurrentItem());
            View shown = activity.viewPager.findViewById(page[2]);
            // getGlobalVisibleRect returns true only when part of the view is on screen, so the
            // page must really be shown and not just selected.
            assertTrue(shown.getGlobalVisibleRect(new Rect()));
        }
        // the daily reminder needs the daily_challenge module, which is not installed
        assertEquals(View.GONE, activity.findViewById(R.id.settings_notification_switch).getVisibility());
    }

    @Test
    public void contactUsSendsTheFormToAMailChooserOnlyWithABody() {
        pick(R.id.nd_contact_us);
        Intent started = shadowOf(activity).getNextStartedActivity();
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class, started).setup().get();
        Button send = contact.findViewById(R.id.contact_us_send_feedback);
        EditText body = contact.findViewById(R.id.contact_us_body_edit);
        assertFalse(send.isEnabled());
        // Whitespace alone must keep Send disabled.
        body.setText("   ");
        assertFalse(send.isEnabled());
        ((EditText) contact.findViewById(R.id.contact_us_subject_edit)).setText("Hello");
        body.setText("Thank you");
        assertTrue(send.isEnabled());

        send.performClick();
        // The chooser wraps the ACTION_SEND intent. Its subject and text come from the form and
        // its first recipient from contact_us_target_email, and sending closes the form.
        Intent chooser = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Thank you", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(contact.getString(R.string.contact_us_target_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(contact.isFinishing());
    }

    @Test
    public void shareSendsTheStoreLink() {
        pick(R.id.nd_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only the end of the text is checked: a newline followed by the store link for the
        // org.pelmezo.beezone package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("\nhttps://play.google.com/store/apps/details?id=org.pelmezo.beezone"));
    }

    /** With no Play Store the review request fails; the drawer must stay usable. */
    @Test
    public void rateWithoutPlayStoreKeepsTheDrawerUsable() {
        pick(R.id.nd_rate);
        // Picking another entry after rate shows the drawer still opens and navigates; index 7 is
        // the about us page, as in pagesOpenInThePager.
        pick(R.id.nd_about_us);
        assertEquals(7, activity.viewPager.getCurrentItem());
    }
}
