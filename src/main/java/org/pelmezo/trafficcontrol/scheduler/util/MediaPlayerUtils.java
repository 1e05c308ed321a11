/*
 * Helpers that query, stop and fade out an Android MediaPlayer. fadeOut lowers the volume in steps
 * on a Handler until it reaches zero. It then stops and releases the player and posts the callback
 * to the main thread. fadeOutAfterOneMin starts a thread that waits a minute and then runs that
 * fade on the main thread.
 */
package org.pelmezo.trafficcontrol.scheduler.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.TimeUnit;

public class MediaPlayerUtils {

    private static final String TAG = "bz.MediaPlayerUtils";

    /**
     * Returns false for a null player, or when isPlaying throws IllegalStateException.
     */
    public static boolean isPlaying(MediaPlayer mp) {
        boolean result = false;
        try {
            if (mp != null && mp.isPlaying()) {
                result = true;
            }
        } catch (IllegalStateException ex) {
        }
        return result;
    }

    /**
     * Stops the player only if it is playing, then resets and releases it. An exception is logged,
     * not thrown, and any steps after the one that failed are skipped.
     */
    public static void stop(MediaPlayer mp) {
        if (mp != null) {
            try {
                if (mp.isPlaying()) {
                    mp.stop();
                }
                mp.reset();
                mp.release();
            } catch (Exception e) {
                Log.e(
                        TAG,
                        String.format("Failed to stop media player: %s", e)
                );
            }
        }
    }

    /**
     * length is the fade time in milliseconds. The Handler is bound to the calling thread's
     * Looper, so that thread must have a Looper and every step runs on it.
     */
    public static void fadeOut(final MediaPlayer player, final AudioManager audio, int length, final Runnable callback) {
        final int FADE_DURATION = length;
        final int FADE_INTERVAL = 100;
        // Read once, as a fraction from 0 to 1, and used as the level the fade starts from.
        final float deviceVolume = getDeviceVolume(audio);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            private float time = FADE_DURATION;
            private float volume = 0.0f;

            @Override
            public void run() {
                try {
                    if (!player.isPlaying()) {
                        player.start();
                    }
                    time -= FADE_INTERVAL;
                    // Linear ramp. With length 5000 and a device volume of 0.5, the first step
                    // sets 0.5 * 4900 / 5000 = 0.49. After 50 steps, time reaches 0 and so does
                    // the volume.
                    volume = (deviceVolume * time) / FADE_DURATION;
                    player.setVolume(volume, volume);
                    if (time > 0)
                        handler.postDelayed(this, FADE_INTERVAL);
                    else {
                        if (player.isPlaying()) {
                            player.stop();
                        }
                        player.reset();
                        player.release();
                        if (callback != null) {
                            //noinspection ResourceType
                            new Handler(Looper.getMainLooper()).post(callback);
                        }
                    }
                } catch (IllegalStateException e) {
                    // No further step is posted; the player is released and callback runs, as at
                    // the end of the fade.
                    Log.w(TAG, "Could not fade out.", e);
                    player.release();
                    if (callback != null) {
                        new Handler(Looper.getMainLooper()).post(callback);
                    }
                }
            }
        }, FADE_INTERVAL);

    }

    /**
     * The music stream's current volume divided by its maximum. For example, 7 of 15 gives about
     * 0.47.
     */
    private static float getDeviceVolume(AudioManager audio) {
        return ((float) audio.getStreamVolume(AudioManager.STREAM_MUSIC)) /
                audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Interrupting the returned thread during its 60-second sleep skips both the fade and
     * finishRunnable. Otherwise the 5000 ms fade is posted to the main Looper, so fadeOut's
     * Handler runs there.
     */
    public static Thread fadeOutAfterOneMin(final MediaPlayer mediaPlayer,
                                            final Context context,
                                            final Runnable finishRunnable) {

        Thread thread = new Thread(new Runnable() {
            private int timeLimit = 60;
            public void run() {
                try {
                    TimeUnit.SECONDS.sleep(timeLimit);
                    Log.i(TAG, "Stopping Player");
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            MediaPlayerUtils.fadeOut(
                                    mediaPlayer,
                                    (AudioManager) context.getSystemService(Context.AUDIO_SERVICE),
                                    5000,
                                    finishRunnable);
                        }
                    });
                } catch (InterruptedException e) {
                    Log.w(TAG, "Music got interrupted");
                }
            }
        }, "fadeOut");
        thread.start();
        return thread;
    }
}
