package org.pelmezo.beezone.virtuescope;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.google.common.io.ByteStreams;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelmezo.beezone.MainActivity;
import org.pelmezo.beezone.ui.WebViewHelper;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Virtuescope's audio: the prefetch into the language's cache folder from the plugin's list, and
 * the WebView client that answers the page's .m4a requests from that folder.
 */
@RunWith(RobolectricTestRunner.class)
public class VirtuescopeCacheTest {

    // where en_BZ_audio.js says the recordings are
    private static final String AUDIO_BASE = "http://localhost:18180/virtuescope/audio/";
    private static final byte[] AUDIO = "placeholder m4a audio".getBytes();

    private final List<String> downloads = new CopyOnWriteArrayList<>();
    private HttpServer audioHost;
    private MainActivity activity;

    @Before
    public void serveAudio() throws Exception {
        audioHost = HttpServer.create(new InetSocketAddress("localhost", 18180), 0);
        audioHost.createContext("/", exchange -> {
            downloads.add(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(200, AUDIO.length);
            exchange.getResponseBody().write(AUDIO);
            exchange.close();
        });
        audioHost.start();
        // the prefetch's AsyncTask runs at once
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(MainActivity.class).get();
    }

    @After
    public void stopAudioHost() {
        audioHost.stop(0);
    }

    @Test
    public void prefetchFillsTheCacheOnceAndThePageIsAnsweredFromIt() throws Exception {
        CacheHelper.INSTANCE.downloadVSFilesForLang(activity);
        File english = new File(activity.getCacheDir(), "en");
        List<String> cached = Arrays.asList(english.list());
        assertEquals(6, cached.size());
        assertTrue(cached.contains("patience.m4a"));
        assertEquals(6, downloads.size());
        assertTrue(downloads.contains("/virtuescope/audio/patience.m4a"));

        CacheHelper.INSTANCE.downloadVSFilesForLang(activity);
        assertEquals(6, downloads.size());

        WebView webView = new WebView(activity);
        WebViewHelper.setupAlternateCache(webView, activity);
        WebResourceResponse whole = intercept(webView, AUDIO_BASE + "patience.m4a", Collections.emptyMap());
        assertEquals(200, whole.getStatusCode());
        assertArrayEquals(AUDIO, ByteStreams.toByteArray(whole.getData()));
        WebResourceResponse part = intercept(webView, AUDIO_BASE + "patience.m4a",
                Collections.singletonMap("Range", "bytes=5-"));
        assertEquals(206, part.getStatusCode());
        assertEquals("bytes 5-" + (AUDIO.length - 1) + "/" + AUDIO.length,
                part.getResponseHeaders().get("Content-Range"));
        assertEquals(6, downloads.size());
    }

    @Test
    public void aMissingFileIsDownloadedOnRequestButNotOneOutsideTheLanguageFolder() throws Exception {
        WebView webView = new WebView(activity);
        WebViewHelper.setupAlternateCache(webView, activity);

        WebResourceResponse fetched = intercept(webView, AUDIO_BASE + "peace.m4a", Collections.emptyMap());
        assertArrayEquals(AUDIO, ByteStreams.toByteArray(fetched.getData()));
        assertTrue(new File(activity.getCacheDir(), "en/peace.m4a").exists());

        assertNull(intercept(webView, AUDIO_BASE + "..%2Fescape.m4a", Collections.emptyMap()));
        assertFalse(new File(activity.getCacheDir(), "escape.m4a").exists());
        assertEquals(Collections.singletonList("/virtuescope/audio/peace.m4a"), downloads);
    }

    @Test
    public void offlineNothingIsPrefetched() {
        shadowOf(activity.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        CacheHelper.INSTANCE.downloadVSFilesForLang(activity);
        assertFalse(new File(activity.getCacheDir(), "en").exists());
        assertTrue(downloads.isEmpty());
    }

    private static WebResourceResponse intercept(WebView webView, String url, Map<String, String> headers) {
        WebResourceRequest request = new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return false; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return headers; }
        };
        return shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, request);
    }
}
