/*
 * Turns the launching intent's URI into a DeeplinkChain. Only paths with exactly three segments
 * are accepted: the first picks the language and the other two become DeeplinkData. If that
 * language differs from the current one, the activity is asked to switch and null is returned, so
 * the link is not processed by this call.
 */
package org.pelmezo.beezone.deeplink;

import android.content.Intent;
import android.net.Uri;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.pelmezo.beezone.MainActivity;
import org.pelmezo.beezone.settings.LanguageHelper;

public class DeeplinkChainFactory {
    private static final Set<String> LANGUAGE_CODES = new HashSet<>(Arrays.asList("en", "hi"));

    /**
     * Builds a chain from a path of the form /language/firstLevel/secondLevel.
     *
     * @param activity - the main activity
     */
    public static DeeplinkChain createInstance(final MainActivity activity) {
        final Intent intent = activity.getIntent();
        final Uri data = intent.getData();
        if (data != null) {
            final List<String> pathSegments = data.getPathSegments();
            if (pathSegments.size() != 3) {
                // Only language, first level and second level segments are handled
                return null;
            }
            // With exactly three segments, size - 3 is index 0. For example, /hi/a/b gives
            // language hi, first level a and second level b.
            String languageCode = pathSegments.get(pathSegments.size() - 3);
            if (!LANGUAGE_CODES.contains(languageCode)) {
                // Any code outside the set, e.g. fr, is treated as en.
                languageCode = "en";
            }
            String language = LanguageHelper.INSTANCE.getLanguage();
            final DeeplinkData deeplinkData = new DeeplinkData(
                pathSegments.get(pathSegments.size() - 2),
                pathSegments.get(pathSegments.size() - 1));
            if (!languageCode.equals(language)) {
                activity.loadAndSwitchLanguage(languageCode);
                return null;
            }
            // MindspaDeeplinkCommand is the only command registered, so a link whose first level
            // is not its bundle name yields a chain that does nothing.
            return new DeeplinkChain(activity, deeplinkData, new DeeplinkCommand[]{
                new MindspaDeeplinkCommand()});
        }
        return null;
    }
}
