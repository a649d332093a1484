package com.raltatia.opencrisis;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import uploadserver.UploadServer;

/**
 * Starts the app under Robolectric, its host here: uploads and pings go to the upload stand-in on
 * loopback. MainActivity runs for a few seconds, then its window is written as a PNG under target/.
 * Run it with mvn -q test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        UploadServer server = Host.reset();

        // setup() runs create, start, postCreate, resume and makes the window visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.run(6000);

        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(png);
        server.stop();
    }
}
