/*
 * Starts the intro activity from the intro split module once per app version code, using private
 * shared preferences to remember a seen flag and the version code saved at the last attempt.
 * startIntro is the only entry point. It marks the intro seen and saves the current version even
 * when the module is missing or the launch throws, so a failed launch is not retried until the
 * version changes. When the flag is set but the saved version differs, the intent carries
 * INTRO_NEW_VERSION.
 */
package org.pelmezo.beezone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.play.core.splitinstall.SplitInstallManager;

import org.pelmezo.beezone.bundles.Bundle;

public class IntroStarterDelegate {

    public static final String INTRO_NEW_VERSION = "INTRO_NEW_VERSION";
    private static final String PREFERENCES = "IntroStarterDelegate";
    private static final String TAG = "IntroStarterDelegate";
    private static final String INTRO_SEEN = "IntroSeen";
    private static final String SAVED_APP_VERSION = "SavedAppVersion";

    private final SplitInstallManager splitInstallManager;
    private final Activity activity;

    public IntroStarterDelegate(SplitInstallManager splitInstallManager, Activity activity) {
        this.splitInstallManager = splitInstallManager;
        this.activity = activity;
    }

    public void startIntro() {
        if (!hasSeen()) {
            // Checks by the bundle's name against the modules that SplitInstallManager reports as
            // installed; otherwise only an error is logged.
            if (splitInstallManager.getInstalledModules().contains(Bundle.INTRO.getName())) {
                try {
                    Intent intent = new Intent();
                    setIntentParameters(intent);
                    intent.setClassName("org.pelmezo.beezone", "org.pelmezo.beezone.intro.BeezoneIntroActivity");
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.e(TAG, "Introduction feature is not installed");
            }
            setSeen();
            setSavedAppVersion(getAppVersion());
        }
    }

    private void setIntentParameters(Intent intent) {
        // Marks an upgrade, e.g. seen flag true, saved 5, current 6 gives the extra. On a first
        // run the flag is false, so it is left out.
        if (hasSeenIntro() && !sameAppVersion()) {
            intent.putExtra(INTRO_NEW_VERSION, true);
        }
    }

    private void setSeen() {
        SharedPreferences sharedPref = getSharedPreferences();
        sharedPref.edit().putBoolean(INTRO_SEEN, true).apply();
    }

    private boolean hasSeen() {
        return hasSeenIntro() && sameAppVersion();
    }

    private boolean hasSeenIntro() {
        SharedPreferences sharedPref = getSharedPreferences();
        return sharedPref.getBoolean(INTRO_SEEN, false);
    }

    private boolean sameAppVersion() {
        // Both sides fall back to -1, so if the package lookup fails and no version was ever
        // saved, the versions count as equal.
        return getAppVersion() == getSavedAppVersion();
    }

    private SharedPreferences getSharedPreferences() {
        return activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private void setSavedAppVersion(int version) {
        getSharedPreferences().edit().putInt(SAVED_APP_VERSION, version).apply();
    }

    private int getSavedAppVersion() {
        return getSharedPreferences().getInt(SAVED_APP_VERSION, -1);
    }

    /**
     * Reads versionCode of this app's own package, or -1 if the lookup fails.
     */
    private int getAppVersion() {
        int versionCode;
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
        return versionCode;
    }



}
