/*
 * Drives the Add Color & Text tab of a freshly started MainActivity the way a user would: a touch
 * on the colour picker, the background-text dialog with its Save Changes and Reset buttons, and
 * the favourites button. Each test checks both the stored or live WallpaperSetting and the colours
 * that are drawn. The static live setting is cleared before every test, so nothing carries over
 * between them.
 */
package me.garbero.util.mw;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.chiralcode.colorpicker.ColorPickerDialog;
import com.gc.materialdesign.views.Slider;

import org.junit.Test;

import java.util.Arrays;

import me.garbero.util.mw.data.WallpaperSetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The Add Color & Text tab: picking, the text dialog and favourites. */
public class AddColorAndTextTabTest extends AppTestCase {

    /**
     * Reads the fill of a round button. The cast assumes the background is a GradientDrawable, and
     * getDefaultColor gives the colour used when no particular state applies.
     */
    private static int roundColor(View button) {
        return ((GradientDrawable) button.getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void touchingThePickerRecoloursTheSettingAndTheScreen() {
        MainActivity activity = start();

        pickGreen(activity.findViewById(R.id.colorPicker));

        // The live static setting is read only after a state save, the same order the rotation
        // test in MainActivityTest uses.
        controller.saveInstanceState(new Bundle());
        assertEquals(GREEN, WallpaperSetting.publicWallpaperSetting.getBackgroundColor());
        assertEquals(GREEN, actionBarColor(activity));
        // One picker touch has to reach the whole screen: the action bar, the tab indicator, the
        // Set as Wallpaper button and both round buttons.
        assertEquals(GREEN, activity.getTabStrip().getIndicatorColor());
        assertEquals(GREEN, ((ColorDrawable) activity.findViewById(R.id.set_wallpaper).getBackground()).getColor());
        assertEquals(GREEN, roundColor(activity.findViewById(R.id.addToFavorite)));
        assertEquals(GREEN, roundColor(activity.findViewById(R.id.enhance)));
    }

    @Test
    public void savingTheTextDialogStoresAllFiveValues() {
        MainActivity activity = start();
        click(activity.findViewById(R.id.enhance));
        View dialog = latestDialog().getWindow().getDecorView();

        ((EditText) dialog.findViewById(R.id.backgroundTextInput)).setText("  Hello  ");
        // chooseColor opens a ColorPickerDialog on top of the text dialog, so latestDialog now
        // returns that picker, and the picker view is the first child of its custom area.
        click(dialog.findViewById(R.id.chooseColor));
        ColorPickerDialog colorDialog = (ColorPickerDialog) latestDialog();
        pickGreen(((ViewGroup) colorDialog.findViewById(android.R.id.custom)).getChildAt(0));
        // OK is pressed while the colour dialog is the latest one, so tapInDialog finds it there.
        // The text dialog's own views are still reached through the dialog variable kept above.
        tapInDialog("OK");
        ((Spinner) dialog.findViewById(R.id.positionSpinner)).setSelection(8);
        ((Slider) dialog.findViewById(R.id.textSize)).setValue(72);
        ((Slider) dialog.findViewById(R.id.padding)).setValue(30);
        click(findText(dialog, "Save Changes"));

        // A new WallpaperSetting's saved copy checks what reached storage, not just the live
        // object.
        WallpaperSetting saved = new WallpaperSetting(activity).getSavedSetting();
        // The text was typed with two spaces on each side, and the test expects only "Hello" to be
        // kept.
        assertEquals("Hello", saved.getBackgroundText());
        assertEquals(GREEN, saved.getBackgroundTextColor());
        // The spinner was set to index 8 and is stored as 9, so saved positions count one higher
        // than spinner indexes.
        assertEquals(9, saved.getBackgroundTextPosition());
        assertEquals(72, saved.getBackgroundTextSize());
        assertEquals(30, saved.getBackgroundPadding());
    }

    @Test
    public void resetPutsTheDefaultsIntoTheOpenDialog() {
        MainActivity activity = start();
        click(activity.findViewById(R.id.enhance));
        View dialog = latestDialog().getWindow().getDecorView();
        EditText text = (EditText) dialog.findViewById(R.id.backgroundTextInput);
        text.setText("Hello");
        ((Slider) dialog.findViewById(R.id.textSize)).setValue(72);

        click(findText(dialog, "Reset"));

        // Reset must change the fields in place and leave the dialog open.
        assertTrue(latestDialog().isShowing());
        assertEquals("", text.getText().toString());
        // The default text colour shows as the input's own text colour, and it is the same value
        // that resetTextSetting restores in WallpaperSettingTest.
        assertEquals(0xFF88BBE2, text.getCurrentTextColor());
        // Index 4 is the default position, which WallpaperSettingTest calls POSITION_CENTER.
        assertEquals(4, ((Spinner) dialog.findViewById(R.id.positionSpinner)).getSelectedItemPosition());
        assertEquals(40, ((Slider) dialog.findViewById(R.id.textSize)).getValue());
        assertEquals(0, ((Slider) dialog.findViewById(R.id.padding)).getValue());
    }

    @Test
    public void addingToFavouritesStoresTheColourOnce() {
        MainActivity activity = start();
        pickGreen(activity.findViewById(R.id.colorPicker));

        click(activity.findViewById(R.id.addToFavorite));
        // The message is looked up among the shown views of the activity window.
        assertNotNull(findText(activity, "Color Added to Favorite List"));
        click(activity.findViewById(R.id.addToFavorite));
        // The second add of the same colour is refused with a different message.
        assertNotNull(findText(activity, "Color is Already in Favorite List"));

        // The stored list holds green exactly once, even after two adds.
        assertEquals(Arrays.asList(GREEN),
                new WallpaperSetting(activity).getFavoriteColorsManager().getAllFavoriteColors());
    }
}
