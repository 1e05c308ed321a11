/*
 * Robolectric tests of the Virtuescope page and its audio cache. Before each test, a local HTTP
 * server on port 18180 answers every path with AUDIO and records the path in downloads; it cuts
 * the next reply short when breakNextDownload is set. AsyncTask work runs inline, so the prefetch
 * finishes inside launch. Tests then check the cache folder, the download count and what the
 * page's WebViewClient returns from shouldInterceptRequest, called through intercept with a
 * hand-built request. Going offline through the ConnectivityManager shadow stops the prefetch, so
 * files are fetched only on request.
 */
package org.pelmezo.beezone.virtuescope;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.common.io.ByteStreams;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelmezo.beezone.MainActivity;
import org.pelmezo.beezone.MainScreens;
import org.pelmezo.beezone.R;
import org.pelmezo.beezone.settings.LanguageHelper;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Virtuescope from the Home button, and its audio: prefetched into the language's cache folder when
 * the main screen resumes, and answered from there to the page's WebView.
 */
@RunWith(RobolectricTestRunner.class)
public class VirtuescopeTest {

    @Rule
    public final MainScreens mainScreens = new MainScreens();

    // where en_BZ_audio.js says the recordings are
    private static final String AUDIO_BASE = "http://localhost:18180/virtuescope/audio/";
    /**
     * Every download returns these 21 bytes, so cached files and intercepted responses can be
     * compared with them byte for byte.
     */
    private static final byte[] AUDIO = "placeholder m4a audio".getBytes();

    /**
     * Server threads add to this list while the test reads it, so the list is thread-safe.
     */
    private final List<String> downloads = new CopyOnWriteArrayList<>();
    private HttpServer audioHost;
    /**
     * The flag is volatile because the test thread sets it while a server thread reads and clears
     * it.
     */
    private volatile boolean breakNextDownload;

    @Before
    public void serveAudio() throws Exception {
        audioHost = HttpServer.create(new InetSocketAddress("localhost", 18180), 0);
        // The "/" context takes every path, so even a request outside virtuescope/audio would be
        // counted.
        audioHost.createContext("/", exchange -> {
            downloads.add(exchange.getRequestURI().getPath());
            if (breakNextDownload) {
                // the connection drops half way through the file
                breakNextDownload = false;
                // A length of 0 makes the JDK server use chunked encoding. Writing half the bytes
                // and then throwing leaves the client with a truncated body.
                exchange.sendResponseHeaders(200, 0);
                exchange.getResponseBody().write(AUDIO, 0, AUDIO.length / 2);
                exchange.getResponseBody().flush();
                throw new IOException("connection dropped");
            }
            exchange.sendResponseHeaders(200, AUDIO.length);
            exchange.getResponseBody().write(AUDIO);
            exchange.close();
        });
        audioHost.start();
        // the prefetch's AsyncTask runs at once
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopAudioHost() {
        // Stopping the server frees port 18180 so the next test's server can bind to it.
        audioHost.stop(0);
    }

    @Test
    public void virtuescopeButtonOpensThePageInTheCurrentLanguageWithItsTitle() throws Exception {
        LanguageHelper.INSTANCE.setLanguage("hi");
        MainActivity main = mainScreens.launch().get();
        // The height is read before opening, so the halved height can be checked against it.
        int topBarHeight = main.findViewById(R.id.toolbar).getLayoutParams().height;

        WebView page = openVirtuescope(main);
        // Opening Virtuescope sets the toolbar height to half its earlier value, using integer
        // division.
        assertEquals(topBarHeight / 2, main.findViewById(R.id.toolbar).getLayoutParams().height);
        assertEquals("file:///android_asset/virtuescope/index.html?hideBackButton=true&language=hi",
                shadowOf(page).getLastLoadedUrl());
        // open throws if the asset is missing, so this proves the loaded page exists.
        main.getAssets().open("virtuescope/index.html").close();
        assertEquals(main.getString(R.string.Virtuescope),
                ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void resumingFillsTheCacheOnceAndThePageIsAnsweredFromIt() throws Exception {
        ActivityController<MainActivity> controller = mainScreens.launch();
        // launch resumed the activity, and with the inline executor the English prefetch has
        // already filled cache/en.
        List<String> cached = Arrays.asList(new File(controller.get().getCacheDir(), "en").list());
        assertEquals(6, cached.size());
        assertTrue(cached.contains("patience.m4a"));
        assertTrue(downloads.contains("/virtuescope/audio/patience.m4a"));
        // Six files and six requests: each file was fetched exactly once.
        assertEquals(6, downloads.size());

        // Another resume finds the files already cached and downloads nothing.
        controller.pause().resume();
        assertEquals(6, downloads.size());

        WebView page = openVirtuescope(controller.get());
        WebResourceResponse whole = intercept(page, AUDIO_BASE + "patience.m4a", Collections.emptyMap());
        assertEquals(200, whole.getStatusCode());
        assertArrayEquals(AUDIO, ByteStreams.toByteArray(whole.getData()));
        // bytes=5- asks for everything from offset 5. With 21 bytes, that gives 206 with
        // Content-Range "bytes 5-20/21" and a 16-byte body.
        WebResourceResponse part = intercept(page, AUDIO_BASE + "patience.m4a",
                Collections.singletonMap("Range", "bytes=5-"));
        assertEquals(206, part.getStatusCode());
        assertEquals("bytes 5-" + (AUDIO.length - 1) + "/" + AUDIO.length,
                part.getResponseHeaders().get("Content-Range"));
        assertArrayEquals(Arrays.copyOfRange(AUDIO, 5, AUDIO.length), ByteStreams.toByteArray(part.getData()));
        // Still six downloads: both answers came from the cache.
        assertEquals(6, downloads.size());
    }

    @Test
    public void offlineNothingIsPrefetchedAndTheFileIsFetchedOnRequestButNotOneOutsideTheFolder()
            throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        MainActivity main = mainScreens.launch().get();
        // Offline, launch prefetches nothing, so not even the language folder exists.
        assertFalse(new File(main.getCacheDir(), "en").exists());

        WebView page = openVirtuescope(main);
        // An uncached file is fetched from the host on request, returned, and stored under
        // cache/en.
        WebResourceResponse fetched = intercept(page, AUDIO_BASE + "peace.m4a", Collections.emptyMap());
        assertArrayEquals(AUDIO, ByteStreams.toByteArray(fetched.getData()));
        assertTrue(new File(main.getCacheDir(), "en/peace.m4a").exists());

        // The encoded ../ would lead out of the language folder. intercept returns null, and
        // nothing is written above it.
        assertNull(intercept(page, AUDIO_BASE + "..%2Fescape.m4a", Collections.emptyMap()));
        assertFalse(new File(main.getCacheDir(), "escape.m4a").exists());
        // Only the peace.m4a request reached the host, so the escaping path was refused before any
        // download.
        assertEquals(Collections.singletonList("/virtuescope/audio/peace.m4a"), downloads);
    }

    @Test
    public void aBrokenDownloadLeavesNoCachedFileAndTheNextRequestFetchesItWhole() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        MainActivity main = mainScreens.launch().get();
        WebView page = openVirtuescope(main);

        breakNextDownload = true;
        // The cut reply yields null and leaves no file under the final name.
        assertNull(intercept(page, AUDIO_BASE + "peace.m4a", Collections.emptyMap()));
        assertFalse(new File(main.getCacheDir(), "en/peace.m4a").exists());

        WebResourceResponse fetched = intercept(page, AUDIO_BASE + "peace.m4a", Collections.emptyMap());
        assertArrayEquals(AUDIO, ByteStreams.toByteArray(fetched.getData()));
        // Two downloads: the broken one and the whole retry.
        assertEquals(2, downloads.size());
    }

    /** Taps Home's Virtuescope button; returns the page's WebView. */
    private static WebView openVirtuescope(MainActivity main) {
        // Idling first lets pending work from launch finish before the button is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.virtuescope_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The page's WebView is found under the id memory_game_view.
        return main.findViewById(R.id.memory_game_view);
    }

    private static WebResourceResponse intercept(WebView page, String url, Map<String, String> headers) {
        // Headers are passed through so that Range requests can be tested.
        WebResourceRequest request = new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return false; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return headers; }
        };
        // This calls the app's WebViewClient directly, the way the WebView asks for each resource.
        return shadowOf(page).getWebViewClient().shouldInterceptRequest(page, request);
    }
}
