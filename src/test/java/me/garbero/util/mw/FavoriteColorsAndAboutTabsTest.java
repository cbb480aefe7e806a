/*
 * Checks the Favorite Colors grid and the About tab inside MainActivity. Favourites are written to
 * storage before the activity starts, and then the grid's cells are compared with both the drawn
 * colours and the stored list. The tests cover adding from the first tab, the empty view, tapping
 * a cell to use its colour, removal by long press with a confirm dialog, and the About text.
 */
package me.garbero.util.mw;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import me.garbero.util.mw.data.WallpaperSetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The Favorite Colors and About tabs. */
public class FavoriteColorsAndAboutTabsTest extends AppTestCase {

    private static final int RED = 0xFFFF0000;
    private static final int BLUE = 0xFF0000FF;

    /**
     * These fields are set by startWithFavorites, which every test calls before using them.
     */
    private MainActivity activity;
    private GridView grid;

    /**
     * Favourites go into storage before start, so the grid is filled from what is stored. With no
     * arguments, nothing is stored.
     */
    private void startWithFavorites(Integer... colors) {
        WallpaperSetting.FavoriteColorsManager favorites = new WallpaperSetting(
                RuntimeEnvironment.getApplication()).getFavoriteColorsManager();
        for (int color : colors) {
            favorites.addColorToFavorite(color);
        }
        activity = start();
        openTab(1);
        grid = (GridView) activity.findViewById(R.id.listView1);
    }

    /**
     * The tab strip's first child holds the tab title views in order, so index 1 is Favorite
     * Colors and index 2 is About.
     */
    private void openTab(int index) {
        click(((ViewGroup) activity.getTabStrip().getChildAt(0)).getChildAt(index));
    }

    /**
     * Each cell shows its 1-based number and has its colour as the background. For example, the
     * cell at i = 0 reads "1". The stored list must also match in the same order.
     */
    private void assertCells(Integer... colors) {
        assertEquals(colors.length, grid.getChildCount());
        for (int i = 0; i < colors.length; i++) {
            TextView cell = (TextView) grid.getChildAt(i);
            assertEquals(Integer.toString(i + 1), cell.getText().toString());
            assertEquals((int) colors[i], ((ColorDrawable) cell.getBackground()).getColor());
        }
        assertEquals(Arrays.asList(colors),
                new WallpaperSetting(activity).getFavoriteColorsManager().getAllFavoriteColors());
    }

    @Test
    public void gridShowsTheFavoritesAndFollowsAnAdd() {
        startWithFavorites(RED, BLUE);
        assertCells(RED, BLUE);
        // The empty view is hidden once there is at least one favourite.
        assertEquals(View.GONE, activity.findViewById(R.id.empty).getVisibility());

        openTab(0);
        pickGreen(activity.findViewById(R.id.colorPicker));
        click(activity.findViewById(R.id.addToFavorite));
        // The open grid picks up a colour added from tab 0, appended at the end as cell "3".
        assertCells(RED, BLUE, GREEN);
    }

    @Test
    public void emptyViewShowsWithoutFavorites() {
        // No favourites are stored, which gives the empty case.
        startWithFavorites();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
        assertNotNull(findText(activity, activity.getString(R.string.no_favorites)));
        assertCells();
    }

    @Test
    public void tappingACellMakesItTheBackgroundColor() {
        startWithFavorites(RED, BLUE);
        // Position 1 is BLUE, and tapping it must recolour the bar, the indicator and the button,
        // just as a picker touch does.
        grid.performItemClick(grid.getChildAt(1), 1, grid.getItemIdAtPosition(1));
        assertEquals(BLUE, actionBarColor(activity));
        assertEquals(BLUE, activity.getTabStrip().getIndicatorColor());
        assertEquals(BLUE, ((ColorDrawable) activity.findViewById(R.id.set_wallpaper).getBackground()).getColor());
    }

    @Test
    public void longPressRemovesOnlyWhenConfirmed() {
        startWithFavorites(RED, BLUE, GREEN);
        // A long press on the middle cell asks for confirmation before removing anything.
        grid.getChildAt(1).performLongClick();
        assertNotNull(findText(latestDialog().getWindow().getDecorView(), "Remove this Color?"));
        // Not Now keeps all three colours in both the grid and storage.
        tapInDialog("Not Now");
        assertCells(RED, BLUE, GREEN);

        grid.getChildAt(1).performLongClick();
        tapInDialog("Remove");
        // Only the pressed colour is removed, and the remaining cells are renumbered 1 and 2.
        assertCells(RED, GREEN);
    }

    @Test
    public void aboutTabSaysWhatTheAppIs() {
        startWithFavorites();
        openTab(2);
        // Tapping the third title moves the pager to item 2.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertNotNull(findText(activity, activity.getString(R.string.about_text)));
    }
}
