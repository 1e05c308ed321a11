/*
 * Settings screen with a language spinner and, when the daily-challenge module is installed, a
 * reminder switch. onCreateView loads the fonts, creates the split-install manager and builds both
 * controls. Each time the fragment becomes visible, both controls get fresh listeners; the switch
 * listener is turned off when the fragment is hidden or the system UI goes fullscreen. onStop
 * detaches the switch listener and onStart reattaches it, so switch changes made while stopped
 * reach no listener.
 */
package org.pelmezo.beezone.settings;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.pelmezo.beezone.DailyChallengePreferences;
import org.pelmezo.beezone.MainActivity;
import org.pelmezo.beezone.R;
import org.pelmezo.beezone.bundles.BundleDownloadHelper;
import org.pelmezo.beezone.ui.BeezoneSpinnerAdapter;
import org.pelmezo.beezone.ui.FontFactory;

public class SettingsFragment extends Fragment {
	public static final String ENGLISH_LANG = "English";
	public static final String HINDI_LANG = "Hindi";

	public static final String ENGLISH_CODE = "en";
	public static final String HINDI_LOCALE = "hi";

	/**
	 * Keys are the display names used in LanguageSwitchListener.LANGUAGE_POS_MAP; values are the
	 * codes handed to MainActivity.loadAndSwitchLanguage.
	 */
	static final Map<String, String> LANGUAGE_CODE_MAP = new HashMap<String, String>() {{
		put(ENGLISH_LANG, ENGLISH_CODE);
		put(HINDI_LANG, HINDI_LOCALE);
	}};

	private Typeface aclonica;
	private Typeface filson;
	private View view;
	private SplitInstallManager splitInstallManager;
	private Spinner spinnerSettingsLanguage;
	private LanguageSwitchListener languageSwitchListener;
	private DailyNotificationSwitchListener dailyNotificationSwitchListener;

	/**
	 * Created once and reused; prepareDailyNotificationSwitch needs it to check whether the
	 * daily-challenge module is installed.
	 */
	private void initSplitInstallManager() {
		if (splitInstallManager == null) {
			splitInstallManager = SplitInstallManagerFactory.create(getContext());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Typefaces are loaded before changeFonts and before the switch listener is created, since
		// both use them.
		this.aclonica = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Aclonica-Regular.ttf");
		this.filson = FontFactory.createFilsonBook(getActivity());

		((MainActivity) getActivity()).clearTitle();
		initSplitInstallManager();
		this.view = inflater.inflate(R.layout.fragment_settings, container, false);
		changeFonts(this.view);

		prepareLanguageSpinner(this.view);

		prepareDailyNotificationSwitch(this.view);

		this.view.setOnSystemUiVisibilityChangeListener(visibility -> {
			// Only the fullscreen bit matters here; any other visibility change leaves the
			// listener as it is.
			if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0 && dailyNotificationSwitchListener != null) {
				dailyNotificationSwitchListener.setListenerOn(false);
			}
		});

		return this.view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reattaches the switch listener that onStop detached.
		if (dailyNotificationSwitchListener != null) {
			Switch dailySwitch = view.findViewById(R.id.settings_notification_switch);
			dailySwitch.setOnCheckedChangeListener(dailyNotificationSwitchListener);
		}
	}

	@Override
	public void onStop() {
		// Removed before super.onStop, so switch changes made while stopped reach no listener.
		Switch dailySwitch = view.findViewById(R.id.settings_notification_switch);
		dailySwitch.setOnCheckedChangeListener(null);
		super.onStop();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Each time the page becomes visible, a new language listener is attached, and the switch
		// is reset from preferences with a new listener, replacing the previous ones.
		if (isVisibleToUser) {
			setupLanguageListener();
			prepareDailyNotificationSwitch(view);
		} else if (dailyNotificationSwitchListener != null) {
			dailyNotificationSwitchListener.setListenerOn(false);
		}
	}

	private void prepareDailyNotificationSwitch(View view) {
		if (BundleDownloadHelper.isDailyChallengeInstalled(splitInstallManager)) {
			Switch dailySwitch = view.findViewById(R.id.settings_notification_switch);
			// On the first call, from onCreateView, no listener is attached yet, so restoring the
			// saved state here opens no hour dialog.
			dailySwitch.setChecked(DailyChallengePreferences.isNotificationActive(view.getContext()));

			dailyNotificationSwitchListener =
					new DailyNotificationSwitchListener(getActivity(), aclonica, filson, view);

			dailySwitch.setOnCheckedChangeListener(dailyNotificationSwitchListener);

			// Turned on only after setChecked and attaching, so this listener never acts on the
			// restore above.
			dailyNotificationSwitchListener.setListenerOn(true);
		} else {
			// Without the module, the three notification-related views are hidden.
			for (Integer vId : Arrays.asList(R.id.settings_divider_section_line_2,
					R.id.settings_notification_switch, R.id.settings_notifications)) {
				view.findViewById(vId).setVisibility(View.GONE);
			}
		}
	}

	private void prepareLanguageSpinner(View view) {
		spinnerSettingsLanguage = view.findViewById(R.id.spinner_settings_language);

		// First, turn old listener off
		LanguageSwitchListener onItemClickListener =
				(LanguageSwitchListener) spinnerSettingsLanguage.getOnItemClickListener();
		// Any earlier listener is turned off before the adapter and selection change, so these
		// changes made from code don't switch the language.
		if (this.languageSwitchListener != null) {
			this.languageSwitchListener.setListenerOn(false);
		}
		if (onItemClickListener != null) {
			onItemClickListener.setListenerOn(false);
		}

		String[] languages = getResources().getStringArray(R.array.language_array);
		BeezoneSpinnerAdapter adapter = new BeezoneSpinnerAdapter(this.view.getContext(),
				R.layout.simple_spinner_item, Arrays.asList(languages));
		spinnerSettingsLanguage.setAdapter(adapter);
		// A stored "hi" selects position 1 and any other code selects position 0, matching the
		// order of LANGUAGE_POS_MAP.
		int defaultSelection = HINDI_LOCALE.equals(LanguageHelper.INSTANCE.getLanguage()) ? 1 : 0;
		spinnerSettingsLanguage.setSelection(defaultSelection, false);
	}

	private void setupLanguageListener() {
		// onCreateView never calls this, so the spinner gets its listener only when
		// setUserVisibleHint(true) runs.
		this.languageSwitchListener = new LanguageSwitchListener((MainActivity) getActivity());
		spinnerSettingsLanguage.setOnItemSelectedListener(this.languageSwitchListener);
		this.languageSwitchListener.setListenerOn(true);
	}

	private void changeFonts(View view) {
		FontFactory.assignTextViewFonts(view, new int[]{R.id.settings_title, R.id.settings_language,
				R.id.settings_notification_switch}, filson);
		FontFactory.assignTextViewFonts(view, new int[]{R.id.settings_general,
				R.id.settings_notifications}, aclonica);
	}
}
