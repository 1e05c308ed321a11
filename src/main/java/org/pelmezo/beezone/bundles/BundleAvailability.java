/*
 * Decides for each bundle whether the current app language is supported, and sets up a button to
 * match. A static initializer fills two shared maps once, when the class loads. One map holds the
 * language codes each bundle supports; the other holds a drawable to show when a bundle is
 * unavailable. prepareImageButton asks hasLanguage, using the language from LanguageHelper. On a
 * match it attaches the click listener; otherwise it swaps in the disabled background and attaches
 * no listener.
 */
package org.pelmezo.beezone.bundles;

import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.pelmezo.beezone.R;
import org.pelmezo.beezone.settings.LanguageHelper;

public class BundleAvailability {
    /**
     * Maps each bundle to its supported language codes. Every enum constant has an entry, and
     * hasLanguage depends on that.
     */
    private static final Map<Bundle, List<String>> BUNDLE_AVAILIBILITY_MAP = new HashMap<>();
    /**
     * INTRO has no entry here, so prepareImageButton leaves the background of an INTRO button
     * unchanged.
     */
    private static final Map<Bundle, Integer> BUNDLE_DISABLED_ICON = new HashMap<>();
    static {
        //  Note: Language releases and updates are reflected here.
        List<String> languages = new ArrayList<>();
        languages.addAll(Arrays.asList("en", "hi"));
        BUNDLE_AVAILIBILITY_MAP.put(Bundle.DAILY_CHALLENGE, languages);

        // Each bundle gets a fresh list, so adding a language to one bundle's list does not change
        // any other bundle's list.
        languages = new ArrayList<>();
        languages.addAll(Arrays.asList("en", "hi"));
        BUNDLE_AVAILIBILITY_MAP.put(Bundle.GRATITUDE_CARDS, languages);

        languages = new ArrayList<>();
        languages.addAll(Arrays.asList("en", "hi"));
        BUNDLE_AVAILIBILITY_MAP.put(Bundle.INTRO, languages);

        languages = new ArrayList<>();
        languages.addAll(Arrays.asList("en", "hi"));
        BUNDLE_AVAILIBILITY_MAP.put(Bundle.LETS_MEDITATE, languages);

        languages = new ArrayList<>();
        languages.addAll(Arrays.asList("en", "hi"));
        BUNDLE_AVAILIBILITY_MAP.put(Bundle.MINDGYM, languages);

        languages = new ArrayList<>();
        languages.addAll(Arrays.asList("en", "hi"));
        BUNDLE_AVAILIBILITY_MAP.put(Bundle.MIND_LAB, languages);

        languages = new ArrayList<>();
        languages.addAll(Arrays.asList("en", "hi"));
        BUNDLE_AVAILIBILITY_MAP.put(Bundle.MIND_SPA, languages);

        languages = new ArrayList<>();
        languages.addAll(Arrays.asList("en", "hi"));
        BUNDLE_AVAILIBILITY_MAP.put(Bundle.MOOD_CLINIC, languages);

        languages = new ArrayList<>();
        languages.addAll(Arrays.asList("en", "hi"));
        BUNDLE_AVAILIBILITY_MAP.put(Bundle.TRAFFIC_CONTROL, languages);

        languages = new ArrayList<>();
        languages.addAll(Arrays.asList("en", "hi"));
        BUNDLE_AVAILIBILITY_MAP.put(Bundle.VIRTUESCOPE, languages);

        //  Icons
        BUNDLE_DISABLED_ICON.put(Bundle.DAILY_CHALLENGE, R.drawable.home_app_icons_daily_challenge_disabled);
        BUNDLE_DISABLED_ICON.put(Bundle.GRATITUDE_CARDS, R.drawable.home_app_icon_grateful_mind_disabled);
        BUNDLE_DISABLED_ICON.put(Bundle.LETS_MEDITATE, R.drawable.home_app_icons_lets_meditate_disabled);
        BUNDLE_DISABLED_ICON.put(Bundle.MINDGYM, R.drawable.home_app_icons_mind_gym_disabled);
        BUNDLE_DISABLED_ICON.put(Bundle.MIND_LAB, R.drawable.home_app_icons_mind_lab_disabled);
        BUNDLE_DISABLED_ICON.put(Bundle.MIND_SPA, R.drawable.home_app_icons_mind_spa_disabled);
        BUNDLE_DISABLED_ICON.put(Bundle.MOOD_CLINIC, R.drawable.home_app_icons_mood_clinic_disabled);
        BUNDLE_DISABLED_ICON.put(Bundle.TRAFFIC_CONTROL, R.drawable.home_icon_traffic_control_disabled);
        BUNDLE_DISABLED_ICON.put(Bundle.VIRTUESCOPE, R.drawable.home_app_icon_virtuescope_disabled);
    }

    /**
     * Building the message calls bundle.getName() on every call, so a null bundle throws
     * NullPointerException before the lookup. A bundle missing from the map throws too, naming the
     * bundle, instead of returning false. Matching is exact string equality, so "en" matches only
     * "en" and not "en-US".
     */
    public static boolean hasLanguage(Bundle bundle, String language) {
        return Objects.requireNonNull(
                BUNDLE_AVAILIBILITY_MAP.get(bundle),
                String.format("Unexpected bundle: %s", bundle.getName())
        ).contains(language);
    }

    public static void prepareImageButton(Bundle bundle, Button button, View.OnClickListener listener) {
        // For an unsupported language the passed listener is never attached, and the button only
        // gets the disabled icon if one is mapped. For a supported language the button keeps its
        // current background.
        if (!hasLanguage(bundle, LanguageHelper.INSTANCE.getLanguage())) {
            Integer res = BUNDLE_DISABLED_ICON.get(bundle);
            // A null here means no disabled icon is mapped, as for INTRO. Unboxing that null into
            // setBackgroundResource would throw.
            if (res != null) {
                button.setBackgroundResource(res);
            }
        } else {
            button.setOnClickListener(listener);
        }
    }
}
