/*
 * Checks WallpaperSetting against real shared storage through Robolectric. Favourites keep the
 * order they were added in and refuse duplicates, and each change that succeeds notifies the
 * listeners. saveTextSettings stores the five text values but not the background colour, and
 * resetTextSetting changes only the live object.
 */
package me.garbero.util.mw.data;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WallpaperSettingTest {

    /**
     * Every WallpaperSetting built from this context reads and writes the same storage, so new
     * instances see what earlier ones saved.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void favoritesKeepTheirOrderWithoutDuplicatesAndGoByValue() {
        // A one-element array lets the anonymous listener count updates, because it cannot assign
        // to a local variable.
        final int[] updates = {0};
        WallpaperSetting setting = new WallpaperSetting(context);
        setting.addWallpaperSettingChangedListener(new WallpaperSetting.WallpaperSettingChangedListener() {
            @Override
            public void onWallpaperSettingChanged(WallpaperSetting wallpaperSetting) {
            }

            @Override
            public void onFavoriteListUpdated() {
                updates[0]++;
            }
        });
        WallpaperSetting.FavoriteColorsManager favorites = setting.getFavoriteColorsManager();

        assertTrue(favorites.addColorToFavorite(1));
        assertTrue(favorites.addColorToFavorite(0));
        // The duplicate 1 returns false and sends no update.
        assertFalse(favorites.addColorToFavorite(1));
        assertEquals(Arrays.asList(1, 0), favorites.getAllFavoriteColors());
        // Only the two adds that succeeded sent an update.
        assertEquals(2, updates[0]);

        // 0 is a value here, not the index of the first colour.
        favorites.removeColorFromFavorite(0);
        // A new instance reads the list back from storage, which shows the removal was saved.
        assertEquals(Arrays.asList(1), new WallpaperSetting(context).getFavoriteColorsManager().getAllFavoriteColors());
        // The removal sent the third update.
        assertEquals(3, updates[0]);
    }

    /**
     * Sets all five text values to non-defaults and then stores them with saveTextSettings alone.
     */
    private static void saveText(WallpaperSetting setting) {
        setting.setBackgroundText("Walls");
        setting.setBackgroundTextColor(0xFF778899);
        setting.setBackgroundTextPosition(WallpaperSetting.TextPosition.POSITION_BOTTOM_LEFT);
        setting.setBackgroundTextSize(64);
        setting.setBackgroundPadding(12);
        setting.saveTextSettings();
    }

    @Test
    public void saveTextSettingsStoresTheTextAndLeavesTheSavedColor() {
        WallpaperSetting setting = new WallpaperSetting(context).getSavedSetting();
        setting.setBackgroundColor(0xFF112233);
        // 0xFF112233 is saved with save(). The later 0xFF445566 is only set, before saveText runs.
        setting.save();

        setting.setBackgroundColor(0xFF445566);
        saveText(setting);

        WallpaperSetting saved = new WallpaperSetting(context).getSavedSetting();
        // The stored colour is still the first one, so saveTextSettings left the background colour
        // alone.
        assertEquals(0xFF112233, saved.getBackgroundColor());
        assertEquals("Walls", saved.getBackgroundText());
        assertEquals(0xFF778899, saved.getBackgroundTextColor());
        assertEquals(WallpaperSetting.TextPosition.POSITION_BOTTOM_LEFT, saved.getBackgroundTextPosition());
        assertEquals(64, saved.getBackgroundTextSize());
        assertEquals(12, saved.getBackgroundPadding());
    }

    @Test
    public void resetTextSettingRestoresTheDefaultsWithoutSaving() {
        WallpaperSetting setting = new WallpaperSetting(context).getSavedSetting();
        setting.setBackgroundColor(0xFF112233);
        saveText(setting);

        // Reset applies to this live object only, and the background colour is kept.
        setting.resetTextSetting();

        assertEquals(0xFF112233, setting.getBackgroundColor());
        assertEquals("", setting.getBackgroundText());
        assertEquals(0xFF88BBE2, setting.getBackgroundTextColor());
        assertEquals(WallpaperSetting.TextPosition.POSITION_CENTER, setting.getBackgroundTextPosition());
        // 40 is the default text size, the same value the dialog's Reset shows.
        assertEquals(40, setting.getBackgroundTextSize());
        assertEquals(0, setting.getBackgroundPadding());
        // The store still holds "Walls", because reset saved nothing.
        assertEquals("Walls", new WallpaperSetting(context).getSavedSetting().getBackgroundText());
    }
}
