/*
 * Sets up an hour picker limited to 1–23, displayed through PickerFormatter and starting at the
 * caller's saved hour. It wires the dialog's buttons to the two callbacks and returns the dialog
 * unshown, so the caller can style and show it.
 */
package org.pelmezo.beezone.settings;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.NumberPicker;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.pelmezo.beezone.R;

/**
 * Builds the reminder-hour dialog. OK passes the picked hour to onOk; Cancel, the close icon, the
 * back key and a tap outside all run onCancel. Every button dismisses the dialog.
 */
public class DailyChallengeNumberPickerFactory {
    private static final String TAG = "DCNumberPickerFactory";

    /**
     * savedHour becomes the picker's starting value and is meant to lie in the picker's 1..23
     * range.
     */
    static Dialog createDialogue(Context context, int savedHour, Consumer<Integer> onOk, Runnable onCancel) {
        Dialog dialog = new Dialog(context);
        dialog.setTitle(R.string.select_time);
        dialog.setContentView(R.layout.dialogue_daily_challenge_hour_picker);

        Button cancel = dialog.findViewById(R.id.dialogue_hour_picker_cancel_button);
        ImageButton close = dialog.findViewById(R.id.btn_reminder_close);
        Button ok = dialog.findViewById(R.id.dialogue_hour_picker_ok_button);

        NumberPicker hourPicker = setupNumberPicker(savedHour, dialog);

        hourPicker.setFormatter(new PickerFormatter());

        // Shared by the Cancel button and the close icon. dismiss() does not fire the dialog's
        // cancel listener, so onCancel runs once per click.
        View.OnClickListener cancelClicked = v -> {
            onCancel.run();
            dialog.dismiss();
        };
        cancel.setOnClickListener(cancelClicked);
        close.setOnClickListener(cancelClicked);
        // Cancelling the dialog from outside its buttons bypasses the click listeners above, so
        // onCancel is hooked here as well.
        dialog.setOnCancelListener(d -> onCancel.run());

        ok.setOnClickListener(v -> {
            // getValue returns the raw int, e.g. 7 for a row shown as "07:00", and it is autoboxed
            // into the Consumer's Integer.
            onOk.accept(hourPicker.getValue());
            dialog.dismiss();
        });

        return dialog;
    }

    private static NumberPicker setupNumberPicker(int savedHour, Dialog dialog) {
        NumberPicker hourPicker = dialog.findViewById(R.id.dialogue_hour_picker);
        hourPicker.setMaxValue(23);
        hourPicker.setMinValue(1);
        // Wrapping is turned off after the value is set, so scrolling stops at 1 and 23 instead of
        // looping round.
        hourPicker.setValue(savedHour);
        hourPicker.setWrapSelectorWheel(false);
        hourPicker.setFormatter(new PickerFormatter());

        // Nudging the value through the hidden method makes the formatter apply to the initial display
        try {
            Method method = hourPicker.getClass().getDeclaredMethod("changeValueByOne", boolean.class);
            method.setAccessible(true);
            method.invoke(hourPicker, true);
        } catch (NoSuchMethodException | IllegalArgumentException | IllegalAccessException
                | InvocationTargetException e) {
            // Only the log line marks a failure; the picker is still returned and the dialog
            // works.
            Log.e(TAG, "Failed to correct number picker formatter.", e);
        }
        return hourPicker;
    }
}
