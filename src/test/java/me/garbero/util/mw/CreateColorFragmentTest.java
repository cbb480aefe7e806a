/*
 * Hosts CreateColorFragment directly over MainActivity's content and drives it like a user: pick
 * green, save "Hi" through the text dialog, then set the wallpaper. A text colour placed in the
 * activity's preferences under "recentTextColor" before the screen opens has to survive the text
 * dialog and be the colour drawn on the wallpaper.
 */
package me.garbero.util.mw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import me.garbero.util.mw.fragments.CreateColorFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The older create screen, hosted in MainActivity. */
public class CreateColorFragmentTest extends AppTestCase {

    /**
     * The text colour stored before the screen opens. It is a colour the picker never gives in
     * this test, so finding it on the wallpaper proves the stored value was used.
     */
    private static final int TEXT_COLOR = 0xFFFF0000;

    @Test
    public void picksAColorAndSetsItAsTheWallpaper() {
        MainActivity activity = start();
        // A text colour that an earlier screen saved.
        activity.getPreferences(Context.MODE_PRIVATE).edit().putInt("recentTextColor", TEXT_COLOR).commit();
        // commitNow attaches the fragment synchronously, so getView is ready once the looper has
        // idled.
        CreateColorFragment screen = CreateColorFragment.getInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        ShadowLooper.idleMainLooper();
        View view = screen.getView();

        pickGreen(view.findViewById(R.id.colorPicker));
        Button select = (Button) view.findViewById(R.id.button1);
        assertEquals("Select Color as Wallpaper", select.getText().toString());
        // The fragment's button and the host activity's tab strip and action bar all take the
        // picked colour.
        assertEquals(GREEN, ((ColorDrawable) select.getBackground()).getColor());
        assertEquals(GREEN, activity.getTabStrip().getIndicatorColor());
        assertEquals(GREEN, actionBarColor(activity));

        click(view.findViewById(R.id.enhance));
        ((EditText) latestDialog().findViewById(R.id.backgroundTextInput)).setText("Hi");
        tapInDialog("Save Changes");
        // Saving the dialog leaves the stored recent text colour unchanged.
        assertEquals(TEXT_COLOR, activity.getPreferences(Context.MODE_PRIVATE).getInt("recentTextColor", 0));
        click(select);
        // The select button asks for confirmation first, and Update is what sets the wallpaper.
        tapInDialog("Update");

        Bitmap wallpaper = wallpaper();
        // The corner at (0, 0) shows the background, which confirms the wallpaper is filled with
        // the picked colour.
        assertEquals(GREEN, wallpaper.getPixel(0, 0));
        // The text position is never set here, so the whole bitmap is searched for the text
        // colour.
        assertTrue(hasColor(wallpaper, TEXT_COLOR, 0, 0, wallpaper.getWidth(), wallpaper.getHeight()));
        assertEquals("Your wallpaper has been updated !!", ShadowToast.getTextOfLatestToast());
    }
}
