package org.pelmezo.beezone.virtuescope;

import android.os.AsyncTask;
import android.util.Log;

/**
 * Asynchronous task to cache VS.
 */
public class FillCacheAsynchTask extends AsyncTask<String, Void, Void> {

    private static final String TAG = "FillCacheAsynchTask";
    private final String audioBaseUrl;
    private final String langPath;

    /**
     * Constructor to initialize the fields needed to download the VS files.
     * @param audioBaseUrl URL where to download the files.
     * @param langPath path where to download the files. Already created.
     */
    public FillCacheAsynchTask(String audioBaseUrl, String langPath) {
        // Remove the trailing / from URL.
        this.audioBaseUrl = audioBaseUrl.replaceAll("/$", "");
        // Files are saved by name only, in this folder.
        this.langPath = langPath;
    }

    @Override
    protected Void doInBackground(String... langAudio) {
        for (String audio : langAudio) {

            // The trailing slash was removed, so a base ending "audio/" still yields "audio/x.m4a"
            // with one slash.
            String audioUrl = String.format("%s/%s", audioBaseUrl, audio);
                    // "dir/x.m4a" is saved as "x.m4a", the name cacheM4a looks up.
                    String audioFile = String.format("%s/%s", langPath,
                            // Remove path from file name.
                                       audio.replaceAll(".+/", ""));

            boolean failure = CacheHelper.INSTANCE.saveToCache(audioUrl, audioFile);
            // The first failure ends the batch; the remaining files are fetched later on demand.
            if (failure) return null;
            Log.i(TAG, String.format("Downloaded %s", audio));
        }
        return null;
    }
}
