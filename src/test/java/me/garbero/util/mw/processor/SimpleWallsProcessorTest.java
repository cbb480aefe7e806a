/*
 * Checks that SimpleWallsProcessor fills a wallpaper with a background colour, optionally draws
 * text at one of nine positions, and gives the bitmap to WallpaperManager. Each test builds a
 * processor, calls process(), and then reads the FLAG_SYSTEM bitmap back from Robolectric's shadow
 * of the manager. textBounds finds where the text landed by boxing every pixel that differs from
 * the background, so placement, padding and blank-text cases are judged from real pixels rather
 * than from the processor's fields.
 */
package me.garbero.util.mw.processor;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics makes Canvas drawing really change bitmap pixels, which textBounds depends on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SimpleWallsProcessorTest {

    /**
     * Compared for exact equality in textBounds, so anti-aliased text edges count as text too; it
     * also differs from the -1 that the last test passes as an unset colour.
     */
    private static final int BACKGROUND = 0xFF336699;
    private static final int TEXT = 0xFFFFCC00;

    private Activity activity;
    private WallpaperManager wallpaperManager;

    @Before
    public void setUp() {
        // setup() drives the activity through create, start and resume, so its resources and
        // display metrics are ready.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        wallpaperManager = WallpaperManager.getInstance(activity);
    }

    /**
     * Single-screen mode sizes the bitmap to the display, as blankTextDrawsOnlyTheBackground
     * checks; each call replaces the stored bitmap, so two calls give two independent renders.
     */
    private Bitmap make(String text, int position, int padding) {
        new SimpleWallsProcessor(activity, BACKGROUND, text).setSingleScreen(true)
                .setBackgroundTextColor(TEXT).setTextSize(40).setBackgroundPadding(padding)
                .setTextPosition(position).process();
        return shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM);
    }

    /** The box around every pixel that is not the background, or null. */
    private static Rect textBounds(Bitmap bitmap) {
        // Stays null until the first non-background pixel is found, which is how blank text is
        // detected.
        Rect bounds = null;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) != BACKGROUND) {
                    if (bounds == null) {
                        bounds = new Rect(x, y, x + 1, y + 1);
                    } else {
                        bounds.union(x, y);
                    }
                }
            }
        }
        return bounds;
    }

    @Test
    public void eachPositionPutsTheTextInItsThird() {
        // The expected cell assumes the positions are numbered 1 to 9 row by row. For example,
        // position 6 gives column 5 % 3 = 2 and row 5 / 3 = 1, the right-hand middle cell. A text
        // centre at x = 400 on a 480-wide bitmap gives 400 * 3 / 480 = 2.
        for (int position = SimpleWalls.POSITION_TOP_LEFT; position <= SimpleWalls.POSITION_BOTTOM_RIGHT; position++) {
            Bitmap bitmap = make("Walls", position, 0);
            Rect text = textBounds(bitmap);
            int column = text.centerX() * 3 / bitmap.getWidth();
            int row = text.centerY() * 3 / bitmap.getHeight();
            assertEquals("column of position " + position, (position - 1) % 3, column);
            assertEquals("row of position " + position, (position - 1) / 3, row);
        }
    }

    @Test
    public void paddingMovesTheTextInFromTheEdges() {
        // The same word at the same size renders identically, so a padding of 50 should shift its
        // box by exactly 50 pixels away from the corner edges.
        Rect plain = textBounds(make("Walls", SimpleWalls.POSITION_TOP_LEFT, 0));
        Rect padded = textBounds(make("Walls", SimpleWalls.POSITION_TOP_LEFT, 50));
        assertEquals(plain.left + 50, padded.left);
        assertEquals(plain.top + 50, padded.top);

        plain = textBounds(make("Walls", SimpleWalls.POSITION_BOTTOM_RIGHT, 0));
        padded = textBounds(make("Walls", SimpleWalls.POSITION_BOTTOM_RIGHT, 50));
        assertEquals(plain.right - 50, padded.right);
        assertEquals(plain.bottom - 50, padded.bottom);
    }

    @Test
    public void blankTextDrawsOnlyTheBackground() {
        // Whitespace-only text leaves every pixel at the background colour, yet the bitmap still
        // takes the display width.
        Bitmap bitmap = make("   ", SimpleWalls.POSITION_CENTER, 0);
        assertNull(textBounds(bitmap));
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, bitmap.getWidth());
    }

    @Test
    @Config(shadows = ShadowDesiredWallpaperSize.class)
    public void withoutSingleScreenTheWallpaperManagersSizeIsUsed() {
        // With this shadow installed, the suggested 640 by 480 becomes the size the processor must
        // use when single-screen mode is off.
        wallpaperManager.suggestDesiredDimensions(640, 480);
        new SimpleWallsProcessor(activity, BACKGROUND).process();
        Bitmap bitmap = shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(640, bitmap.getWidth());
        assertEquals(480, bitmap.getHeight());
        assertEquals(BACKGROUND, bitmap.getPixel(0, 0));
    }

    @Test
    public void withoutADesiredSizeTheDisplaySizeIsUsed() {
        new SimpleWallsProcessor(activity, BACKGROUND).process();
        Bitmap bitmap = shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, bitmap.getWidth());
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels, bitmap.getHeight());
    }

    @Test
    public void anUnsetColourOrNoActivityIsRefused() {
        // process() must throw IllegalStateException for both an unset colour and a null activity.
        try {
            new SimpleWallsProcessor(activity, -1, "Walls").process();
            fail("an unset colour was taken");
        } catch (IllegalStateException expected) {
        }
        try {
            new SimpleWallsProcessor(null, BACKGROUND, "Walls").process();
            fail("no activity was taken");
        } catch (IllegalStateException expected) {
        }
        // No bitmap stored shows that both refusals happened before anything was written to the
        // manager.
        assertNull(shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }
}
