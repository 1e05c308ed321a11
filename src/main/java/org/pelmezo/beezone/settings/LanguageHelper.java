/*
 * Process-wide holder of the chosen UI language, stored as a code in private SharedPreferences and
 * turned into Locale and Configuration objects for localized contexts. init must run before any
 * other instance method, since they all read or write prefs.
 */
package org.pelmezo.beezone.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

import org.pelmezo.beezone.R;

public enum LanguageHelper {

	INSTANCE;

	public static final String LANG_EN = "en";
	public static final String LANG_HI = "hi";
	private static final String PREFS_LANG = "language";

	private SharedPreferences prefs;

	public void init(Context context) {
		this.prefs = context.getSharedPreferences(PREFS_LANG, Context.MODE_PRIVATE);
	}

	public Context getLanguageConfigurationContext(Context context) {
		return context.createConfigurationContext(getLanguageConfiguration());
	}

	public Configuration getLanguageConfiguration() {

		final Configuration configuration = new Configuration();
		configuration.setLocale(Locale.forLanguageTag(getLanguage()));

		return configuration;
	}

	public String getLanguage() {
		// Returns "en" when nothing has been saved.
		return prefs.getString(PREFS_LANG, LANG_EN);
	}

	public String getLanguageSimple() {
		String language = this.getLanguage();
		// Prefix match, so "en-GB" maps to "en" and "hi-IN" to "hi"; any other code falls back to
		// "en".
		if (language.startsWith("en")) {
			return LANG_EN;
		}
		if (language.startsWith("hi")) {
			return LANG_HI;
		}
		return LANG_EN;
	}

	public void setLanguage(String language) {
		prefs.edit().putString(PREFS_LANG, language).apply();
	}

	public Locale getLocale() {
		return new Locale(getLanguage());
	}

	public boolean notEnglish() {
		return !LANG_EN.equals(getLanguage());
	}

	public static void forceLanguageSwitch(Context context) {
		String med = context.getString(R.string.med);
		// Compares the med string with two fixed values to see which language the resources
		// currently resolve to. If that disagrees with the stored code, the Resources
		// configuration is updated in place; any other med value leaves it untouched.
		if (("Meditation".equals(med) && !LANG_EN.equals(LanguageHelper.INSTANCE.getLanguage())) ||
				("मेडिटेशन".equals(med) && !LANG_HI.equals(LanguageHelper.INSTANCE.getLanguage()))) {
			Resources resources = context.getResources();
			DisplayMetrics displayMetrics = resources.getDisplayMetrics();
			Configuration config = resources.getConfiguration();
			config.setLocale(new Locale(LanguageHelper.INSTANCE.getLanguage().toLowerCase()));
			resources.updateConfiguration(config, displayMetrics);
		}
	}

}
