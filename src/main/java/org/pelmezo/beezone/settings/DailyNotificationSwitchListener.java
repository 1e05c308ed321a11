/*
 * Reacts to the settings notification switch. Turning it on opens the reminder-hour dialog; on OK,
 * the hour goes to a daily-challenge switch service that is loaded by class name. Turning it off,
 * cancelling the dialog or failing to load the service marks the challenge inactive in
 * DailyChallengePreferences. The owner sets a listenerOn flag that decides whether changes are
 * acted on at all, so it can change the switch from code without starting this flow.
 */
package org.pelmezo.beezone.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.shashank.sony.fancytoastlib.FancyToast;

import java.lang.reflect.InvocationTargetException;

import org.pelmezo.beezone.DailyChallengePreferences;
import org.pelmezo.beezone.DailyChallengeSwitchService;
import org.pelmezo.beezone.R;
import org.pelmezo.beezone.ui.FontFactory;

public class DailyNotificationSwitchListener implements CompoundButton.OnCheckedChangeListener {

	private static final String TAG = "DNSwitchListener";

	private final Activity mainActivity;
	private final Typeface aclonica;
	private final Typeface filson;
	private final View view;

	/**
	 * Starts false, so a freshly attached listener ignores changes until setListenerOn(true) is
	 * called.
	 */
	private boolean listenerOn;

	public DailyNotificationSwitchListener(Activity mainActivity, Typeface aclonica, Typeface filson, View view) {
		this.mainActivity = mainActivity;
		this.aclonica = aclonica;
		this.filson = filson;
		this.view = view;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (!listenerOn) {
			return;
		}

		Switch dailySwitch = view.findViewById(R.id.settings_notification_switch);

		if (isChecked) {

			// A context taken from an AlertDialog.Builder carries the alert-dialog theme, so the
			// plain Dialog built from it is styled like an alert.
			Context context = new AlertDialog.Builder(mainActivity).getContext();

			Dialog dialog = DailyChallengeNumberPickerFactory.createDialogue(
					context,
					DailyChallengePreferences.getNotificationHour(context),
					(Integer hour) -> switchDailyChallengeOnOff(dailySwitch, context, hour),
					() -> turnNotificationOff(dailySwitch));

			FontFactory.assignDialogueFonts(dialog, new int[]{R.id.text_set_reminder_time_title}, aclonica);
			FontFactory.assignDialogueFonts(dialog, new int[]{
					R.id.dialogue_hour_picker_cancel_button,
					R.id.dialogue_hour_picker_ok_button,
					R.id.text_set_reminder_time,
					R.id.text_set_reminder_time_explanation
			}, filson);

			// Makes the window background transparent so that only the inflated layout is drawn.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.show();

		} else {
			DailyChallengePreferences.setActive(mainActivity, false);
		}
	}

	private void switchDailyChallengeOnOff(Switch dailySwitch, Context context, Integer hour) {
		try {
			// The implementation is looked up by name at run time, so this class has no
			// compile-time reference to it. If the class can't be found or built, the catch below
			// shows an error toast and reverts the switch.
			DailyChallengeSwitchService switchService = (DailyChallengeSwitchService) Class
					.forName("org.pelmezo.beezone.dailychallenge.DefaultDailyChallengeSwitchService")
					.getConstructor(Context.class).newInstance(mainActivity);
			switchService.switchDailyChallenge(hour, dailySwitch.isChecked(), true);
		} catch (InstantiationException | IllegalAccessException | ClassNotFoundException |
				NoSuchMethodException | InvocationTargetException e) {
			Log.e(TAG, "Failed to switch the daily challenge time ", e);
			FancyToast.makeText(context, context.getString(R.string.daily_switch_error),
					FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
			turnNotificationOff(dailySwitch);
		}
	}

	private void turnNotificationOff(Switch aSwitch) {
		// While this listener is attached and on, setChecked(false) re-enters onCheckedChanged and
		// takes the off branch, so the inactive flag is written twice with the same value.
		aSwitch.setChecked(false);
		DailyChallengePreferences.setActive(mainActivity, false);
	}

	public void setListenerOn(boolean listenerOn) {
		this.listenerOn = listenerOn;
	}
}
