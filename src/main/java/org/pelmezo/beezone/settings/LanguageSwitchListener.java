/*
 * Applies a language picked in the settings spinner. The position maps through LANGUAGE_POS_MAP to
 * a name, then through SettingsFragment.LANGUAGE_CODE_MAP to a code that MainActivity loads, and a
 * toast then names the choice.
 */
package org.pelmezo.beezone.settings;

import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import org.pelmezo.beezone.MainActivity;
import org.pelmezo.beezone.R;

class LanguageSwitchListener implements AdapterView.OnItemSelectedListener {

	/**
	 * Order must match R.array.language_array, since the same position indexes both; e.g. position
	 * 1 gives "Hindi", then "hi".
	 */
	static final String[] LANGUAGE_POS_MAP = {SettingsFragment.ENGLISH_LANG, SettingsFragment.HINDI_LANG};

	private final MainActivity mainActivity;
	private boolean listenerOn;

	LanguageSwitchListener(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		if (!listenerOn) {
			return;
		}

		String lang = SettingsFragment.LANGUAGE_CODE_MAP.get(LANGUAGE_POS_MAP[position]);
		Resources res = mainActivity.getResources();
		String[] langArray = res.getStringArray(R.array.language_array);
		mainActivity.loadAndSwitchLanguage(lang);
		Toast.makeText(parent.getContext(),
				String.format(res.getString(R.string.language_switch_message), langArray[position]), Toast.LENGTH_SHORT).show();
	}

	public void setListenerOn(boolean listenerOn) {
		this.listenerOn = listenerOn;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
