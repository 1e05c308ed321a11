package org.pelmezo.beezone.mindgym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelmezo.beezone.MainActivity;
import org.pelmezo.beezone.MainScreens;
import org.pelmezo.beezone.settings.LanguageHelper;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Mind Gym from the Home button: its menu opens the two games from the assets, and the happytail
 * pages are copied to storage and served on localhost:18181.
 * The server keeps its port for the rest of the JVM, so a later opening (here or in another test
 * class) finds the port taken and shows the error toast; the requests then reach the first server,
 * whose folder is an earlier test's copy of the same assets.
 */
@RunWith(RobolectricTestRunner.class)
public class MindGymTest {

    @Rule
    public final MainScreens mainScreens = new MainScreens();

    private static final String SERVER = "http://localhost:18181";

    @Test
    public void menuOpensMemoryAndDeStressInTheLanguageBackReturnsAndHappytailIsServed() throws Exception {
        LanguageHelper.INSTANCE.setLanguage("hi");
        MainActivity main = openMindGym();
        assertEquals(main.getString(R.string.mind_gym_title), text(main, org.pelmezo.beezone.R.id.toolbar_title));

        main.findViewById(R.id.mind_gym_focus_text).performClick();
        idle();
        assertEquals("file:///android_asset/memory/memory.html?language=hi", shadowOf(game(main)).getLastLoadedUrl());
        main.onBackPressed();
        idle();
        assertNull(game(main));
        assertEquals(main.getString(R.string.mind_gym_focus), text(main, R.id.mind_gym_focus_text));

        main.findViewById(R.id.mind_gym_breath_text).performClick();
        idle();
        assertEquals("file:///android_asset/breathe/breathing.html?language=hi", shadowOf(game(main)).getLastLoadedUrl());

        byte[] page;
        try (InputStream asset = main.getAssets().open("happytail/index.html")) {
            page = ByteStreams.toByteArray(asset);
        }
        assertTrue(new File(main.getExternalFilesDir(null), "happytail/index.html").isFile());
        assertEquals(new String(page, "UTF-8"), new String(get("/"), "UTF-8"));
    }

    @Test
    public void serverAnswersOnlyExistingFilesInsideItsFolderTypedByName() throws Exception {
        MainActivity main = openMindGym();
        HttpURLConnection index = (HttpURLConnection) new URL(SERVER + "/index.html").openConnection();
        assertEquals("text/html", index.getContentType());
        index.disconnect();

        assertRefused("/nothing-here.html");
        // a file that exists beside the temporary folders, reached from the served folder; every
        // test's folder lies at the same depth under java.io.tmpdir
        File outside = File.createTempFile("outside", ".html");
        outside.deleteOnExit();
        File served = new File(main.getExternalFilesDir(null), "happytail");
        assertRefused("/" + served.getCanonicalFile().toPath().relativize(outside.getCanonicalFile().toPath()));
    }

    @Test
    public void aServerThatCannotStartShowsTheErrorToastNamingHappytail() throws Exception {
        ServerSocket taken = null;
        try {
            taken = new ServerSocket(18181);
        } catch (BindException alreadyTakenByAnEarlierOpening) {
            // taken either way
        }
        try {
            MainActivity main = openMindGym();
            assertEquals(String.format(main.getString(R.string.error_opening_module_assets), "happytail"),
                    ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        } finally {
            if (taken != null) taken.close();
        }
    }

    private MainActivity openMindGym() {
        MainActivity main = mainScreens.launch().get();
        idle();
        main.findViewById(org.pelmezo.beezone.R.id.mind_gym_icon).performClick();
        idle();
        return main;
    }

    /** The game's WebView in the menu's frame, if one is open. */
    private static WebView game(MainActivity main) {
        ViewGroup frame = main.findViewById(R.id.mind_gym_frame);
        return frame.getChildCount() == 0 ? null : (WebView) frame.getChildAt(0);
    }

    private static byte[] get(String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(SERVER + path).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return ByteStreams.toByteArray(in);
        } finally {
            connection.disconnect();
        }
    }

    private static void assertRefused(String path) {
        try {
            get(path);
            fail(path + " was served");
        } catch (IOException expected) {
            // the server answers 404, which HttpURLConnection reports as an IOException
        }
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
