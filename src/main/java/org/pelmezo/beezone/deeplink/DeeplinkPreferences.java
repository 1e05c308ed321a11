/*
 * Stores a pending deep link as an int application value and a page string in a private
 * SharedPreferences file. A value of -1 and the empty string mean nothing is stored, and reset
 * writes both back to those values.
 */
package org.pelmezo.beezone.deeplink;

import android.content.Context;
import android.content.SharedPreferences;

public class DeeplinkPreferences {

    private static final String PREFERENCES = "BZDeeplink";
    private static final String DEEP_LINK_APPLICATION = "DEEP_LINK_APPLICATION";
    private static final String DEEP_LINK_PAGE = "DEEP_LINK_PAGE";

    private final SharedPreferences sharedPreferences;

    public DeeplinkPreferences(final Context context) {
        this.sharedPreferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public int getDeepLinkApplication() {
        return sharedPreferences.getInt(DEEP_LINK_APPLICATION, -1);
    }

    public String getDeepLinkPage() {
        return sharedPreferences.getString(DEEP_LINK_PAGE, "");
    }

    /**
     * apply() writes to disk in the background, but reads through this SharedPreferences instance
     * see the new value at once.
     */
    public void saveDeepLinkApplication(final int deeplinkApplication) {
        sharedPreferences
            .edit()
            .putInt(DEEP_LINK_APPLICATION, deeplinkApplication)
            .apply();
    }

    public void saveDeepLinkPage(final String deeplinkPage) {
        sharedPreferences.edit().putString(DEEP_LINK_PAGE, deeplinkPage).apply();
    }

    /**
     * Runs two separate edits, so the two values are not reset in one atomic step.
     */
    public void reset() {
        saveDeepLinkApplication(-1);
        saveDeepLinkPage("");
    }
}
