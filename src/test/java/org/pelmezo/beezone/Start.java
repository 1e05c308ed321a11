package org.pelmezo.beezone;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part of a start (README: start command): Robolectric creates BeezoneApplication from
 * the manifest, launches MainActivity as the launcher does, and a picture of its window is written
 * to target/beezone-main.png. No audio host is known, so placeholder .m4a files for the Virtuescope
 * prefetch are served on this machine (the plugins' localhost:18180).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        byte[] placeholderAudio = new byte[64];
        HttpServer audioHost = HttpServer.create(new InetSocketAddress("localhost", 18180), 0);
        audioHost.createContext("/virtuescope/audio/", exchange -> {
            exchange.sendResponseHeaders(200, placeholderAudio.length);
            exchange.getResponseBody().write(placeholderAudio);
            exchange.close();
        });
        audioHost.start();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        View window = controller.get().getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        window.draw(new android.graphics.Canvas(bitmap));
        File png = new File("target/beezone-main.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + png.getAbsolutePath());
        audioHost.stop(0);
    }
}
