package org.pelmezo.beezone.virtuescope;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.google.common.io.ByteStreams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.pelmezo.beezone.common.AssetUtils;
import org.pelmezo.beezone.settings.LanguageHelper;
import org.pelmezo.beezone.ui.WebViewHelper;

/**
 * Singleton helper class to manage media cache and file download.
 */
public enum CacheHelper {

    /**
     * Enum singleton: the one INSTANCE is shared by callers and by FillCacheAsynchTask.
     */
    INSTANCE;

    private static final String TAG = "CacheHelper";
    private static final Map<String, String> LANGUAGE_FOLDER_MAPPER;

    static {
        LANGUAGE_FOLDER_MAPPER = new HashMap<String, String>() {{
            put("en", "");
            put("hi", "hindi/");
        }};
    }

    private static final String MAIN_AUDIO_FORMAT = "m4a";

    /**
     * Download VS files for current language.
     * @param context the caller context.
     */
    public void downloadVSFilesForLang(Context context) {
        // Without a connection nothing is downloaded up front; cacheM4a still fetches each missing
        // file when it is first requested.
        if (!WebViewHelper.isConnectedToWeb(context)) return;
        // Get the list of VS needed for selected language.
        String audioJs = extractAudioJs(context);

        List<String> langAudioList = readLangAudioList(audioJs);
        String audioBaseUrl = extractAudioBaseUrl(audioJs);

        String langPath = getAudioLanguagePath(context);
        boolean cacheCreated = createLanguageCachePath(langPath);
        if (!cacheCreated) {
            Log.w(TAG, "Cannot create cached files");
            return;
        }
        File root = new File(langPath);
        // Names already in the language folder; only these are skipped, so a file is never
        // downloaded twice.
        Set<String> cachedFiles = new HashSet<>(Arrays.asList(root.list()));
        List<String> filesToDownload = new ArrayList<>();
        for (String audioUrl : langAudioList) {
            // Keeps the text after the last slash, e.g. "clips/vs/x.m4a" becomes "x.m4a"; a name
            // without a slash is kept as is.
            String audioFile = audioUrl.replaceAll(".+/(.+)", "$1");
            if (!cachedFiles.contains(audioFile)) {
                filesToDownload.add(audioFile);
            }
        }

        // Downloads run off the calling thread; this method returns before any file is saved.
        FillCacheAsynchTask task = new FillCacheAsynchTask(audioBaseUrl, langPath);
        task.execute(filesToDownload.toArray(new String[0]));
    }

    /**
     * Load from asset the file with the VS properties for current language.
     * @param context caller context
     */
    private String extractAudioJs(Context context) {
        String language = LanguageHelper.INSTANCE.getLanguage();
        // One plugin per language code, e.g. "hi" loads "virtuescope/js/plugins/hi_BZ_audio.js".
        String audioPlugin = String.format("virtuescope/js/plugins/%s_BZ_audio.js", language);
        return AssetUtils.loadJSONFromAsset(context, TAG, audioPlugin);
    }

    String extractAudioBaseUrl(String allAudioSource) {
        // Takes the first quoted string that starts with "http"; a plugin without one throws and
        // stops the prefetch.
        Pattern patternBaseUrl = Pattern.compile("m?\"(http[^\"]+?)\"");
        Matcher m = patternBaseUrl.matcher(allAudioSource);
        if (!m.find()) {
            throw new IllegalStateException("No audio base URL available.");
        }
        return m.group(1);
    }

    private List<String> readLangAudioList(String allAudioSource) {
        // Matches quoted names with no dot or whitespace before ".m4a", so full URLs containing
        // dots are not collected.
        Pattern pattern = Pattern.compile("m?\"([^.\\s]+\\.m4a)\"");
        Matcher m = pattern.matcher(allAudioSource);
        List<String> audioList = new ArrayList<>();
        while (m.find()) {
            audioList.add(m.group(1));
        }
        return audioList;
    }

    /**
     * Read or save into cache the requested m4a. Returns null if it fails.
     * @param request where to read the m4a: should end with {@value MAIN_AUDIO_FORMAT}.
     * @param context caller context
     * @return an m4a response, or null if any error occurs.
     */
    public WebResourceResponse cacheM4a(WebResourceRequest request, Context context) {
        return cacheM4a(request.getUrl(), context, request.getRequestHeaders());
    }

    /**
     * Read or save into cache the requested m4a. Returns null if it fails.
     * @param uri where to read the m4a: should end with {@value MAIN_AUDIO_FORMAT}.
     * @param context caller context
     * @param requestHeaders the header to set in the redirected response.
     * @return an m4a response, or null if any error occurs.
     */
    public WebResourceResponse cacheM4a(Uri uri, Context context, Map<String, String> requestHeaders) {
        String m4aUri = uri.toString();
        // Anything else returns null, so the WebView loads it normally.
        if (!m4aUri.endsWith(MAIN_AUDIO_FORMAT)) return null;
        String langPath = getAudioLanguagePath(context);
        boolean cacheCreated = createLanguageCachePath(langPath);
        if (!cacheCreated) return null;
        // For language "hi" this gives "<cacheDir>/hi/<last segment>", the same name the prefetch
        // uses.
        String localM4aFilename = String.format("%s/%s", langPath, uri.getLastPathSegment());
        File localM4aFile = new File(localM4aFilename);
        // The last segment is decoded, so it may contain "..", which could resolve outside the
        // language folder; those requests get null.
        if (!isInsideFolder(localM4aFile, new File(langPath))) return null;
        if (!localM4aFile.exists()) {
            // No file: download from Internet.
            boolean fail = saveToCache(m4aUri, localM4aFilename);
            // saveToCache returns true on failure.
            if (fail) return null;
        }
        // Send from local storage.
        try (FileInputStream fileInputStream = new FileInputStream(new File(localM4aFilename))) {
            // Buffer the whole file in memory.
            ByteArrayOutputStream results = new ByteArrayOutputStream();
            ByteStreams.copy(fileInputStream, results);
            byte[] data = results.toByteArray();
            Map<String, String> headers = new HashMap<>();
            // Without request headers the reply is a plain 200 with no headers.
            Object[] result = new Object[]{data, 200, "OK"};
            if (requestHeaders != null) {
                result = processHeaders(headers, requestHeaders, data);
                data = (byte[])result[0];
            }
            InputStream fileDataStream = new ByteArrayInputStream(data);
            WebResourceResponse response =
                    new WebResourceResponse("audio/mp4", "binary", fileDataStream);
            response.setStatusCodeAndReasonPhrase((Integer)result[1], (String)result[2]);
            response.setResponseHeaders(headers);

            return response;
        } catch (IOException e) {
            Log.e(TAG, "Failed to read cache", e);
        }
        return null;
    }

    private static boolean isInsideFolder(File file, File folder) {
        try {
            // The trailing separator stops ".../hi" from matching a sibling such as ".../hindi";
            // canonical paths resolve "..".
            String folderPath = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(folderPath);
        } catch (IOException e) {
            Log.e(TAG, "Failed to resolve cache path", e);
            return false;
        }
    }

    /**
     * One cache folder per language, named by the language code.
     */
    private String getAudioLanguagePath(Context context) {
        String lang = LanguageHelper.INSTANCE.getLanguage();
        return String.format("%s/%s",
                context.getCacheDir().getAbsolutePath(), lang);
    }

    /**
     * Set header in local WebResourceResponse, and update HTTP code if the Request
     * contains a range.
     * @param headers map to store the processed headers.
     * @param requestHeaders input headers from request.
     * @param data the data that will be sent as part of the response.
     * @return an array ret such as ret[0]=data[], ret[1]=HTTP code and ret[2]=HTTP message.
     * ret[0] holds data from the range's start for a 206, else all of data.
     */
    private Object[] processHeaders(Map<String, String> headers,
        Map<String, String> requestHeaders, byte[] data) {

        String range = requestHeaders.get("Range");
        if (range != null) {
            // Only "bytes=N-" or "bytes=N-M" is recognised; any other Range gets a 200 without
            // these headers.
            Pattern partialRequestPattern = Pattern.compile("bytes=(\\d+)-(\\d*)");
            Matcher m = partialRequestPattern.matcher(range);
            if (m.matches()) {
                headers.put("accept-ranges", "bytes");
                headers.put("content-type", "audio/mp4");
                headers.put("X-Content-Type-Options", "nosniff");
                headers.put("date", getServerTime());

                String startOffset = m.group(1);
                if (!startOffset.equals("0")) {
                    // A zero offset gets the full 200 response.
                    int dataSize = data.length;
                    // E.g. start 100 on a 1000-byte file gives "bytes 100-999/1000", and the body
                    // holds those bytes only.
                    String contentRange = String.format("bytes %s-%s/%s",
                        startOffset, dataSize - 1, dataSize);
                    headers.put("Content-Range", contentRange);
                    // TODO: Handle range size.
                    return new Object[] {Arrays.copyOfRange(data, Integer.parseInt(startOffset), dataSize),
                        206, "Partial Content"};
                }
            }
        }
        return new Object[] {data, 200, "OK"};
    }

    private String getServerTime() {
        Calendar calendar = Calendar.getInstance();
        // HTTP-date format; Locale.US keeps day and month names English on any device.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
            "EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return dateFormat.format(calendar.getTime());
    }

    /**
     * Download and save into cache the requested file.
     * @param source URL where to find the file.
     * @param cacheFile cache file where to save the file.
     * @return false iff the operation was successful.
     */
    boolean saveToCache(String source, String cacheFile) {
        // Written under a name of this thread's own and renamed once complete, so a broken or
        // unfinished download is never taken for the cached file.
        File partFile = new File(cacheFile + ".part" + Thread.currentThread().getId());
        try (InputStream is = new URL(source).openStream();
             FileOutputStream fos = new FileOutputStream(partFile)) {

            ByteStreams.copy(is, fos);
        } catch (Exception e) {
            Log.e(TAG, "Failed to save in cache", e);
            partFile.delete();
            return true;
        }
        return !partFile.renameTo(new File(cacheFile));
    }

    /**
     * Check that the specified path exists, and create it otherwise.
     * @param path where to create the folders.
     * @return true if the path exists or was created.
     */
    private boolean createLanguageCachePath(String path) {
        File fileCache = new File(path);
        boolean valid = true;
        // mkdirs also creates missing parents; an existing path is accepted without further
        // checks.
        if (!fileCache.exists() && !fileCache.mkdirs()) {
            Log.e(TAG, String.format("Could not create %s", fileCache));
            valid = false;
        }
        return valid;
    }
}
