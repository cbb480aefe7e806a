package me.garbero.util.mw;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import me.garbero.util.mw.data.WallpaperSetting;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts MainActivity as a launcher would and works its screens as a user does: touches, taps on
 * the words of buttons, and the colours that are drawn.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestCase {

    protected static final int GREEN = 0xFF00FF00;

    protected ActivityController<MainActivity> controller;

    @Before
    public void newProcess() {
        // A static outlives the activity, as in one process; every test is a fresh start.
        WallpaperSetting.publicWallpaperSetting = null;
    }

    protected MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** A tap at the given fractions of the view's width and height. */
    protected static void touch(View view, float fractionX, float fractionY) {
        float x = fractionX * view.getWidth(), y = fractionY * view.getHeight();
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** The picker offers hues from left to right and full colours halfway down. */
    protected static void pickGreen(View picker) {
        touch(picker, 1f / 3f, 0.5f);
    }

    protected static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the button with this word in the dialog shown last. */
    protected static void tapInDialog(String word) {
        View button = findText(latestDialog().getWindow().getDecorView(), word);
        if (button == null) {
            throw new AssertionError("no \"" + word + "\" in the dialog");
        }
        click(button);
    }

    /** The shown view that says this text, or null. */
    protected static TextView findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static TextView findText(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text);
    }

    protected static Bitmap wallpaper() {
        return shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication()))
                .getBitmap(WallpaperManager.FLAG_SYSTEM);
    }

    /** Whether the colour stands anywhere in the part of the bitmap from (left, top) to (right, bottom). */
    protected static boolean hasColor(Bitmap bitmap, int color, int left, int top, int right, int bottom) {
        for (int x = left; x < right; x++) {
            for (int y = top; y < bottom; y++) {
                if (bitmap.getPixel(x, y) == color) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The colour drawn at the top edge of the action bar. */
    protected static int actionBarColor(Activity activity) {
        View bar = activity.findViewById(R.id.action_bar_container);
        Bitmap bitmap = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(bitmap));
        return bitmap.getPixel(bar.getWidth() / 2, 1);
    }
}
