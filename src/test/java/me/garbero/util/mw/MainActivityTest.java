/*
 * Checks MainActivity as a whole: the tabs and button on a first start, the set-wallpaper dialog
 * and the bitmap it produces, reopening with the saved setting, the share and rate menu items,
 * back and up, and surviving a rotation or the death of the process. startAndMakeGreenHi builds a
 * known setting through the UI, which the wallpaper and reopen tests then use. Several tests read
 * the static live WallpaperSetting directly to check which object the activity keeps using.
 */
package me.garbero.util.mw;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.gc.materialdesign.views.Slider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import me.garbero.util.mw.data.WallpaperSetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity, its button, its menu and its life. */
public class MainActivityTest extends AppTestCase {

    /**
     * The colour the button, indicator and action bar show when nothing has been saved yet.
     */
    private static final int FIRST_START_COLOR = 0xFF4990C7;
    /**
     * The default text colour. startAndMakeGreenHi never changes it, so this is the colour "Hi" is
     * drawn in.
     */
    private static final int TEXT_COLOR = 0xFF88BBE2;

    @Test
    public void opensWithTabsAndButtonInTheSavedColor() {
        MainActivity activity = start();

        PagerSlidingTabStrip tabs = activity.getTabStrip();
        LinearLayout titles = (LinearLayout) tabs.getChildAt(0);
        assertEquals("Add Color & Text", ((TextView) titles.getChildAt(0)).getText().toString());
        assertEquals("Favorite Colors", ((TextView) titles.getChildAt(1)).getText().toString());
        assertEquals("About", ((TextView) titles.getChildAt(2)).getText().toString());
        assertNotNull(activity.findViewById(R.id.pager));

        Button setWallpaper = (Button) activity.findViewById(R.id.set_wallpaper);
        assertEquals("Set as Wallpaper", setWallpaper.getText().toString());
        // On a first start, all three colour targets agree on the same starting colour.
        assertEquals(FIRST_START_COLOR, ((ColorDrawable) setWallpaper.getBackground()).getColor());
        assertEquals(FIRST_START_COLOR, tabs.getIndicatorColor());
        assertEquals(FIRST_START_COLOR, actionBarColor(activity));
    }

    /** Green, and "Hi" at the top left, 60 large, 20 from the edges, saved through the text dialog. */
    private MainActivity startAndMakeGreenHi() {
        // The helper picks green first, so the dialog is saved while green is the live background.
        MainActivity activity = start();
        pickGreen(activity.findViewById(R.id.colorPicker));
        click(activity.findViewById(R.id.enhance));
        View dialog = latestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.backgroundTextInput)).setText("Hi");
        ((Spinner) dialog.findViewById(R.id.positionSpinner)).setSelection(0);
        ((Slider) dialog.findViewById(R.id.textSize)).setValue(60);
        ((Slider) dialog.findViewById(R.id.padding)).setValue(20);
        tapInDialog("Save Changes");
        return activity;
    }

    @Test
    public void updateSetsTheWallpaperFromTheSetting() {
        MainActivity activity = startAndMakeGreenHi();

        click(activity.findViewById(R.id.set_wallpaper));
        assertNotNull(findText(latestDialog().getWindow().getDecorView(), "Set Wallpaper?"));
        tapInDialog("Update");

        Bitmap wallpaper = wallpaper();
        // The wallpaper bitmap is exactly the size of the display.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, wallpaper.getWidth());
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels, wallpaper.getHeight());
        // The bottom-right corner is far from the top-left text, so it must show the background.
        assertEquals(GREEN, wallpaper.getPixel(wallpaper.getWidth() - 1, wallpaper.getHeight() - 1));
        // The point (20, 20) stays green even though text starts at the 20-pixel padding, while
        // text colour shows up inside the box from (20, 20) to (120, 90).
        assertEquals(GREEN, wallpaper.getPixel(20, 20));
        assertTrue(hasColor(wallpaper, TEXT_COLOR, 20, 20, 120, 90));
        // No text colour appears below y = 120, which shows the text stayed at the top instead of
        // the default centre.
        assertFalse(hasColor(wallpaper, TEXT_COLOR, 0, 120, wallpaper.getWidth(), wallpaper.getHeight()));
        // Setting the wallpaper shows a confirmation among the activity's views, and the
        // background colour becomes the saved one.
        assertNotNull(findText(activity, "Wallpaper has been updated"));
        assertEquals(GREEN, new WallpaperSetting(activity).getSavedSetting().getBackgroundColor());
    }

    @Test
    public void notNowSetsNoWallpaper() {
        MainActivity activity = start();
        click(activity.findViewById(R.id.set_wallpaper));
        tapInDialog("Not Now");
        // wallpaper() returns null when no bitmap was ever set.
        assertNull(wallpaper());
        // Not Now closes the dialog.
        assertFalse(latestDialog().isShowing());
    }

    @Test
    public void aNewStartShowsAndUsesTheSavedSetting() {
        MainActivity first = startAndMakeGreenHi();
        click(first.findViewById(R.id.set_wallpaper));
        tapInDialog("Not Now");
        // A touch at the left edge gives 0xFFFF0000, as the rotation test shows. The next start
        // still shows green, so this unconfirmed pick is not what was kept.
        touch(first.findViewById(R.id.colorPicker), 0f, 0.5f);
        // This runs the full lifecycle down to destroy, so the next start builds a new activity.
        controller.pause().saveInstanceState(new Bundle()).stop().destroy();

        MainActivity activity = start();
        assertEquals(GREEN, actionBarColor(activity));
        click(activity.findViewById(R.id.enhance));
        View dialog = latestDialog().getWindow().getDecorView();
        // The text dialog opens already filled with the saved text and size.
        assertEquals("Hi", ((EditText) dialog.findViewById(R.id.backgroundTextInput)).getText().toString());
        assertEquals(60, ((Slider) dialog.findViewById(R.id.textSize)).getValue());
    }

    private static MenuItem shareItem(MainActivity activity) {
        // The share item is found in the toolbar's menu, which start() has already built.
        return ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu().findItem(R.id.menu_item_share);
    }

    @Test
    public void shareItemSendsTheShareText() throws Exception {
        // A made-up activity that accepts text/plain sends, registered before start so the share
        // provider can list it as a target.
        ComponentName target = new ComponentName("org.example.share", "org.example.share.Share");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(target);
        packages.addIntentFilterForActivity(target, new IntentFilter(Intent.ACTION_SEND, "text/plain"));
        MainActivity activity = start();

        MenuItem share = shareItem(activity);
        // The action provider fills a throwaway submenu with share targets, and its first item is
        // fired as a tap would be.
        SubMenu targets = new MenuBuilder(activity).addSubMenu("Share");
        MenuItemCompat.getActionProvider(share).onPrepareSubMenu(targets);
        targets.performIdentifierAction(targets.getItem(0).getItemId(), 0);

        // The started intent is read from the application's shadow rather than the activity's.
        Intent sent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertEquals(target, sent.getComponent());
        // The share text carries the app's store link.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=me.garbero.util.mw"));
    }

    @Test
    public void rateOpensTheStoreOrElseTheWebPage() throws Exception {
        MainActivity activity = start();
        // With no browser registered and activity checks off, the first tap starts the market
        // intent.
        shadowOf(activity).clickMenuItem(R.id.menu_item_rate);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=me.garbero.util.mw", store.getDataString());

        ComponentName browser = new ComponentName("org.example.web", "org.example.web.Browser");
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        packages.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, web);
        // checkActivities(true) makes starting an intent that no activity handles fail, so the
        // market link fails and the app falls back to the https page served by the registered
        // browser.
        shadowOf((Application) RuntimeEnvironment.getApplication()).checkActivities(true);

        shadowOf(activity).clickMenuItem(R.id.menu_item_rate);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=me.garbero.util.mw", page.getDataString());
    }

    @Test
    public void backCollapsesTheShareViewBeforeClosing() {
        MainActivity activity = start();
        MenuItem share = shareItem(activity);
        // The share action view is expanded so that back has something to collapse.
        assertTrue(MenuItemCompat.expandActionView(share));

        // The first back only collapses the share view and keeps the activity open.
        activity.onBackPressed();
        assertFalse(MenuItemCompat.isActionViewExpanded(share));
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // The second back finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void upDoesWhatBackDoes() {
        MainActivity activity = start();
        // The home (up) item finishes the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rotationGoesOnWithTheSameLiveSetting() {
        MainActivity activity = start();
        pickGreen(activity.findViewById(R.id.colorPicker));
        controller.saveInstanceState(new Bundle());
        // The live setting is captured after a state save and must be the same object after
        // recreate.
        WallpaperSetting live = WallpaperSetting.publicWallpaperSetting;
        View oldButton = activity.findViewById(R.id.set_wallpaper);
        TextView oldEmptyText = (TextView) activity.findViewById(R.id.empty_text);

        // recreate() stands in for a rotation: a new activity is built in the same process, so the
        // static stays set.
        activity = controller.recreate().get();
        assertEquals(GREEN, actionBarColor(activity));
        touch(activity.findViewById(R.id.colorPicker), 0f, 0.5f);
        // The new activity follows a picker touch on the live setting.
        assertEquals(0xFFFF0000, actionBarColor(activity));
        // The old activity and its Favorite Colors tab no longer follow the setting.
        assertEquals(GREEN, ((ColorDrawable) oldButton.getBackground()).getColor());
        // The old Favorite Colors tab's empty text stays green as well.
        assertEquals(GREEN, oldEmptyText.getCurrentTextColor());
        controller.saveInstanceState(new Bundle());
        // The same object is still live and now holds red.
        assertSame(live, WallpaperSetting.publicWallpaperSetting);
        assertEquals(0xFFFF0000, live.getBackgroundColor());
    }

    @Test
    public void aRestoreAfterTheProcessDiedGoesOnWithTheSetting() {
        MainActivity activity = start();
        pickGreen(activity.findViewById(R.id.colorPicker));
        click(activity.findViewById(R.id.addToFavorite));
        Bundle saved = new Bundle();
        controller.pause().saveInstanceState(saved).stop().destroy();
        // Clearing the static stands in for a process death, so only the saved Bundle remains.
        WallpaperSetting.publicWallpaperSetting = null;

        // setup(saved) passes the Bundle to onCreate as a system restore would.
        controller = Robolectric.buildActivity(MainActivity.class).setup(saved);
        ShadowLooper.idleMainLooper();
        activity = controller.get();
        assertEquals(GREEN, actionBarColor(activity));
        touch(activity.findViewById(R.id.colorPicker), 0f, 0.5f);
        assertEquals(0xFFFF0000, actionBarColor(activity));
        GridView favorites = (GridView) activity.findViewById(R.id.listView1);
        // The favourite added before the restart is cell 0, and tapping it brings green back.
        favorites.performItemClick(favorites.getChildAt(0), 0, favorites.getItemIdAtPosition(0));
        assertEquals(GREEN, actionBarColor(activity));
    }
}
