/*
 * Reads the music translations asset, a JSON object keyed by language code, and returns the map of
 * string values for one language.
 */
package org.pelmezo.trafficcontrol.scheduler.util;

import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.pelmezo.beezone.common.AssetUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicTranslationLoader {

    public static final String TAG = "MusicTranslationLoader";

    public static Map<String, String> loadMusicTranslations(Context context, String language) {
        String assetName = "music_translations.json";
        JSONObject translations;
        try {
            String musicTranslationJson = AssetUtils.loadJSONFromAsset(context, TAG, assetName);

            JSONObject allTranslations = new JSONObject(musicTranslationJson);
            translations = allTranslations.optJSONObject(language);
            // Fall back to English when the language has no translations
            if (translations == null) {
                translations = allTranslations.getJSONObject("en");
            }
            Map<String, String> result = new HashMap<>();
            Iterator<String> iterator = translations.keys();
            while(iterator.hasNext()) {
                String key = iterator.next();
                // Each value is turned into text with toString, so numbers or nested objects come
                // out as their string form.
                result.put(key, translations.get(key).toString());
            }
            return result;
        } catch (JSONException e) {
            Log.e(TAG, String.format("Could not load music translations for %s.", language));
            return Collections.emptyMap();
        }
    }
}
