/*
 * Checks the hour dialog built by DailyChallengeNumberPickerFactory. Given the saved hour 9, the
 * picker must show 9, and Back must reach only the cancel callback. Both callbacks write to one
 * list, so the final list shows which callbacks ran and in what order.
 */
package org.pelmezo.beezone.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelmezo.beezone.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The daily reminder's hour dialog, as the reminder switch opens it (the switch shows only with the
 * daily_challenge module, which is not in this source).
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderHourDialogTest {

    @Test
    public void showsTheSavedHourAndBackCountsAsCancel() {
        // The dialog is given the context of an AlertDialog.Builder created on a set-up Activity.
        Context context = new AlertDialog.Builder(Robolectric.buildActivity(android.app.Activity.class).setup().get()).getContext();
        List<String> calls = new ArrayList<>();
        Dialog dialog = DailyChallengeNumberPickerFactory.createDialogue(context, 9,
                hour -> calls.add("ok " + hour), () -> calls.add("cancel"));
        dialog.show();

        assertEquals(9, ((NumberPicker) dialog.findViewById(R.id.dialogue_hour_picker)).getValue());
        dialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Comparing with a one-item list also shows that the OK callback never ran.
        assertEquals(List.of("cancel"), calls);
    }
}
