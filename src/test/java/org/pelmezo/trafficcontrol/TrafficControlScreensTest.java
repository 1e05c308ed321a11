/*
 * Drives MainActivity through the MainScreens rule. openFromHome launches it, taps Home's Traffic
 * Control icon and checks that TrafficControlFragment fills home_frame; each test starts from
 * there. Clicks on the alarm switch, the start-hour spinner and the Songs and Repeat rows are
 * checked against the shadow AlarmManager, UserPreferences and the latest toast. The main looper
 * is idled after each navigation so fragment transactions are committed before views are looked
 * up. nextWholeHourBetween also gives TrafficControlAlertTest its expected first alarm time.
 */
package org.pelmezo.trafficcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelmezo.beezone.MainActivity;
import org.pelmezo.beezone.MainScreens;
import org.pelmezo.beezone.settings.LanguageHelper;
import org.pelmezo.trafficcontrol.scheduler.model.ScheduleType;
import org.pelmezo.trafficcontrol.scheduler.model.UserPreferences;
import org.pelmezo.trafficcontrol.scheduler.util.HourUtils;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The Traffic Control screens as a user reaches them: Home's Traffic Control button, then the
 * alarm switch, the hours, and the Songs and Repeat screens.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficControlScreensTest {

    /**
     * The rule supplies launch(), whose get() gives the MainActivity under test.
     */
    @Rule
    public final MainScreens mainScreens = new MainScreens();

    private MainActivity activity;

    private void openFromHome() {
        activity = mainScreens.launch().get();
        // The first idle lets the launched screen finish its posted work before the click; the
        // second lets the fragment change commit.
        idle();
        activity.findViewById(R.id.home_traffic_control_icon).performClick();
        idle();
        assertTrue(current() instanceof TrafficControlFragment);
    }

    @Test
    public void alarmSwitchSetsTheNextWholeHourInThePeriodAndOffCancelsIt() {
        openFromHome();
        AlarmManager alarmManager = activity.getSystemService(AlarmManager.class);

        // Turning the switch on must set an RTC_WAKEUP alarm at the next whole hour in 9 to 21 and
        // ask the system to ignore battery optimizations.
        activity.findViewById(R.id.tc_alarm_switch).performClick();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(nextWholeHourBetween(9, 21), alarm.getTriggerAtMs());
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                shadowOf(activity).getNextStartedActivity().getAction());

        // A start after the end leaves no hour to alarm at.
        pickHour(R.id.tc_start_time, "11.00 pm");
        // Choosing 11.00 pm stores 23, which is after the end hour 21, so the no-next-entry toast
        // is expected.
        assertEquals(23, UserPreferences.getTcStartTime(activity));
        assertEquals(activity.getString(R.string.error_no_next_AH_entry), ShadowToast.getTextOfLatestToast());

        // The switch is on at this point, so this click turns it off and no alarm may remain.
        activity.findViewById(R.id.tc_alarm_switch).performClick();
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
    }

    @Test
    public void songsAreTranslatedAndTheLastOneCannotBeUnchecked() {
        openFromHome();
        activity.findViewById(R.id.tc_songs).performClick();
        idle();
        ListView list = activity.findViewById(R.id.list_songs);
        // All three songs start checked and are listed as High, Low, Middle.
        assertEquals(List.of("High tone", "Low tone", "Middle tone"), rowTexts(list));

        // Unchecking row 0 leaves two songs; unchecking row 1 then leaves only Middle tone.
        row(list, 0).performClick();
        idle();
        assertEquals(2, UserPreferences.getScheduleSongs(activity).size());
        row(list, 1).performClick();
        idle();
        assertEquals(List.of("Middle tone"), names(UserPreferences.getScheduleSongs(activity)));
        // Unchecking the last song is refused: the box stays checked, one song remains and a toast
        // gives the reason.
        row(list, 2).performClick();
        idle();
        assertTrue(row(list, 2).isChecked());
        assertEquals(1, UserPreferences.getScheduleSongs(activity).size());
        assertEquals(activity.getString(R.string.at_least_one_audio_plugin_must_be_selected), toastText());

        // Back from Songs must return to the Traffic Control screen.
        activity.onBackPressed();
        idle();
        assertTrue(current() instanceof TrafficControlFragment);

        // After switching to Hindi, reopening Songs must show the names from the Hindi strings.
        LanguageHelper.INSTANCE.setLanguage(LanguageHelper.LANG_HI);
        activity.findViewById(R.id.tc_songs).performClick();
        idle();
        assertEquals(List.of("उच्च स्वर", "निम्न स्वर", "मध्य स्वर"), rowTexts(activity.findViewById(R.id.list_songs)));
    }

    @Test
    public void repeatSwitchesTheScheduleTypeAndWeekdaysChangeTheMask() {
        openFromHome();
        activity.findViewById(R.id.tc_repeat).performClick();
        idle();
        ToggleButton oneHour = activity.findViewById(R.id.button_tc_one_hour);
        ToggleButton twoHours = activity.findViewById(R.id.button_tc_two_hours);
        // One hour is the initial choice.
        assertTrue(oneHour.isChecked());

        // The two buttons act as a pair: checking two hours stores HOURLY_2 and unchecks one hour.
        twoHours.performClick();
        assertEquals(ScheduleType.HOURLY_2, UserPreferences.getCurrentScheduleType(activity));
        assertFalse(oneHour.isChecked());
        assertEquals("Mindful pause set to every two hours.", toastText());

        ListView days = activity.findViewById(R.id.list_week_day);
        assertEquals("Sunday", ((TextView) days.getChildAt(0).findViewById(R.id.text)).getText().toString());
        // Row 0 is Sunday, bit 0; unchecking it stores 0xFE, the mask with that bit off.
        row(days, 0).performClick();
        assertEquals(0xFE, UserPreferences.getWeekdayMask(activity));
        // the list binds the row again, as when it is redrawn or scrolled back
        days.getAdapter().getView(0, days.getChildAt(0), days);
        // Rebinding must read the stored mask: Sunday stays unchecked and the mask is unchanged.
        assertFalse(row(days, 0).isChecked());
        assertEquals(0xFE, UserPreferences.getWeekdayMask(activity));
        // Row 3 is Wednesday, bit 8: 0xFE & ~8 = 0xF6.
        row(days, 3).performClick();
        assertEquals(0xF6, UserPreferences.getWeekdayMask(activity));

        activity.onBackPressed();
        idle();
        assertTrue(current() instanceof TrafficControlFragment);
    }

    private Fragment current() {
        // The fragment in home_frame is the screen the user sees.
        return activity.getSupportFragmentManager().findFragmentById(R.id.home_frame);
    }

    private void pickHour(int spinnerId, String label) {
        Spinner spinner = activity.findViewById(spinnerId);
        // The spinner's positions follow HourUtils.generateHoursOfDay, so the label's index in
        // that list is the position to select.
        spinner.setSelection(HourUtils.generateHoursOfDay().indexOf(label));
        idle();
    }

    private static CheckBox row(ListView list, int position) {
        // getChildAt indexes the rows currently laid out, and each row has its own checkbox.
        return list.getChildAt(position).findViewById(R.id.checkbox);
    }

    private static List<String> rowTexts(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.text)).getText().toString());
        }
        return texts;
    }

    private static List<String> names(List<org.pelmezo.trafficcontrol.scheduler.model.Song> songs) {
        List<String> names = new ArrayList<>();
        for (org.pelmezo.trafficcontrol.scheduler.model.Song song : songs) {
            names.add(song.getName());
        }
        return names;
    }

    /** FancyToast shows its text in a custom view. */
    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /** The next whole hour from now that lies between the two hours, else the first one tomorrow. */
    static long nextWholeHourBetween(int start, int end) {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.MINUTE, 0);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        // The first whole hour after now: at 14:37 it is 15, inside 9 to 21, so 15:00 today; at
        // 05:10 it is 6, before 9, so 09:00 today; at 21:10 it is 22, past 21, so 09:00 tomorrow.
        int hour = time.get(Calendar.HOUR_OF_DAY) + 1;
        if (hour < start) {
            time.set(Calendar.HOUR_OF_DAY, start);
        } else if (hour <= end) {
            time.set(Calendar.HOUR_OF_DAY, hour);
        } else {
            // Adding a day through Calendar before setting the hour leaves month and year rollover
            // to Calendar.
            time.add(Calendar.DAY_OF_YEAR, 1);
            time.set(Calendar.HOUR_OF_DAY, start);
        }
        return time.getTimeInMillis();
    }

    private static void idle() {
        // Runs every task posted to the main looper before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
