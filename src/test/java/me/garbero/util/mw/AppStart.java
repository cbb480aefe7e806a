package me.garbero.util.mw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The app's start, with Robolectric as its host: builds MainActivity as a launcher would, lets it
 * settle and writes a picture of the whole window to target/screen.png. Run it with
 * {@code mvn test -Dtest=AppStart}; its name keeps it out of the ordinary test run.
 */
public class AppStart extends AppTestCase {

    @Test
    public void writeScreen() throws Exception {
        MainActivity activity = start();
        View window = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        File file = new File("target/screen.png");
        try (OutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + file.getAbsolutePath());
    }
}
