/*
 * Holds process-wide state that other components read and write through getters and setters: the
 * media player, the current scheduled entry, the module being installed, the live MainActivity and
 * the last known call state. Before any of that is used, attachBaseContext wraps the base context
 * in the selected language configuration and installs SplitCompat, so every later use of the
 * application context sees that language.
 */
package org.pelmezo.beezone;

import android.app.Application;
import android.content.Context;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;

import com.google.android.play.core.splitcompat.SplitCompat;

import org.pelmezo.beezone.bundles.Bundle;
import org.pelmezo.beezone.settings.LanguageHelper;

public class BeezoneApplication extends Application {

    private static final String TAG = "BeezoneApplication";

    private MediaPlayer tcMediaPlayer;

    private Object currentScheduledEntry;

    private Bundle installingModule;

    private MainActivity mainActivity;

    /**
     * Starts as idle, so readers see a non-call state until something reports a change.
     */
    private String telephonyManagerState = TelephonyManager.EXTRA_STATE_IDLE;

    public String getTelephonyManagerState() {
        return telephonyManagerState;
    }

    public void setTelephonyManagerState(String telephonyManagerState) {
        this.telephonyManagerState = telephonyManagerState;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void attachBaseContext(Context base) {

        // LanguageHelper is initialised with the raw base context before it builds the
        // language-specific context passed to super.
        LanguageHelper.INSTANCE.init(base);

        super.attachBaseContext(LanguageHelper.INSTANCE.getLanguageConfigurationContext(base));

        // Runs after super.attachBaseContext, so the application already has its base context.
        SplitCompat.install(this);
    }

    public MediaPlayer getTcMediaPlayer() {
        return tcMediaPlayer;
    }

    public void setTcMediaPlayer(MediaPlayer tcMediaPlayer) {
        this.tcMediaPlayer = tcMediaPlayer;
    }

    public Object getCurrentScheduledEntry() {
        return currentScheduledEntry;
    }

    public void setCurrentScheduledEntry(Object currentScheduledEntry) {
        this.currentScheduledEntry = currentScheduledEntry;
    }

    public Bundle getInstallingModule() {
        return installingModule;
    }

    public void setInstallingModule(Bundle installingModule) {
        this.installingModule = installingModule;
    }

    public MainActivity getMainActivity() {
        return mainActivity;
    }

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }
}
