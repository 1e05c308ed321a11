/*
 * Shows the scheduled song's name, translated for the current app language where a translation
 * exists, and plays the raw resource named in the intent's extras. The player is handed to
 * BeezoneApplication so that TcReceiverService's dismiss can stop it. MediaPlayerUtils fades the
 * player out after a minute and then finishes the screen. The stop button interrupts that wait,
 * sends the dismiss intent and finishes at once.
 */
package org.pelmezo.trafficcontrol;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.pelmezo.beezone.BeezoneApplication;
import org.pelmezo.beezone.settings.LanguageHelper;
import org.pelmezo.beezone.ui.FontFactory;
import org.pelmezo.trafficcontrol.scheduler.model.Song;
import org.pelmezo.trafficcontrol.scheduler.model.factory.IntentFactory;
import org.pelmezo.trafficcontrol.scheduler.util.MediaPlayerUtils;
import org.pelmezo.trafficcontrol.scheduler.util.MusicTranslationLoader;

/**
 * Plays the scheduled song of a traffic control alert.
 */
public class TrafficControlActivity extends AppCompatActivity
{
    private static final String TAG = "bz.TrafficControlAct";

    /**
     * Waits a minute before the fade; interrupted when the user stops the song.
     */
    private Thread fadeOutThread;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traffic_control);
        FontFactory.assignTextViewFonts(this, new int[]{R.id.tc_song_name, R.id.tc_stop_button}, FontFactory.createFilsonBook(this));

        final String songName = getIntent().getStringExtra(Song.TC_SONG_NAME);
        // The map is keyed by the stored song name; when it has no entry, the stored name is
        // shown.
        final String translatedName = MusicTranslationLoader.loadMusicTranslations(this, LanguageHelper.INSTANCE.getLanguage()).get(songName);
        ((TextView) findViewById(R.id.tc_song_name)).setText(translatedName == null ? songName : translatedName);
        findViewById(R.id.tc_stop_button).setOnClickListener(view -> stopSong());

        play(getIntent().getIntExtra(Song.TC_SONG_RESOURCE_ID, 0));
    }

    /**
     * The player is kept on the application, where the dismiss intent stops it.
     */
    private void play(final int resourceId)
    {
        // MediaPlayer.create returns null when the resource can't be opened, for example id 0 from
        // a missing extra; the screen then closes without playing anything.
        final MediaPlayer mediaPlayer = MediaPlayer.create(this, resourceId);
        if (mediaPlayer == null)
        {
            Log.e(TAG, String.format("Could not play song resource %d", resourceId));
            finish();
            return;
        }
        final BeezoneApplication application = (BeezoneApplication) getApplication();
        // Stored before start, so a dismiss that arrives at any point after this finds the player.
        application.setTcMediaPlayer(mediaPlayer);
        mediaPlayer.start();
        fadeOutThread = MediaPlayerUtils.fadeOutAfterOneMin(mediaPlayer, this, () -> {
            // fadeOut has released the player.
            application.setTcMediaPlayer(null);
            finish();
        });
    }

    private void stopSong()
    {
        if (fadeOutThread != null)
        {
            // This only ends the one-minute wait; the player itself is stopped and cleared by
            // TcReceiverService when it handles the dismiss intent sent below.
            fadeOutThread.interrupt();
        }
        startService(IntentFactory.createDismissIntent(this));
        finish();
    }
}
