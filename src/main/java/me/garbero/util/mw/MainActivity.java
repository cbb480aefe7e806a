/*
 * Hosts the wallpaper editor. It builds or restores one shared WallpaperSetting and hands it to a
 * ColorPaletteAdapter, whose pages sit in a ViewPager under a tab strip. Whenever that setting
 * signals a change, it recolours the action bar, the tab indicator, the underline and the button.
 * The button saves the setting and, after a confirm dialog, passes its colour, text, text colour,
 * size, padding and position to SimpleWallsProcessor. The setting is kept both in a static slot on
 * WallpaperSetting and in the saved bundle, so onCreate must resolve it before any view uses it,
 * and onDestroy detaches the listener that onCreate added.
 */
package me.garbero.util.mw;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.ShareActionProvider;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.astuetz.PagerSlidingTabStrip;
import com.gc.materialdesign.widgets.SnackBar;

import me.garbero.util.mw.adapters.ColorPaletteAdapter;
import me.garbero.util.mw.data.WallpaperSetting;
import me.garbero.util.mw.processor.SimpleWallsProcessor;
import me.drakeet.materialdialog.MaterialDialog;

public class MainActivity extends ActionBarActivity {

    private ViewPager mViewPager;
    private PagerSlidingTabStrip mTabStrip;

    private ColorPaletteAdapter mColorPaletteAdapter;

    private Button mSetWallpaperBtn;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mSharedPreferencesEditor;

    /**
     * The live setting that the adapter's pages, the change listener and the button all share; it
     * is assigned only in onCreate.
     */
    private WallpaperSetting mCurrentWallpaperSetting;
    /**
     * Loaded from the stored setting on every creation, but read only on a fresh launch, where it
     * is passed to the two-argument constructor to seed the current setting.
     */
    private WallpaperSetting mRecentWallpaperSetting;

    private MenuItem mShareItem;
    private ShareActionProvider mShareActionProvider;
    /**
     * Held in a field so that onDestroy can remove the very instance that onCreate added.
     */
    private WallpaperSetting.WallpaperSettingChangedListener mSettingChangedListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // getPreferences returns a preferences file private to this activity.
        mSharedPreferences = getPreferences(MODE_PRIVATE);
        mSharedPreferencesEditor = mSharedPreferences.edit();

        // Read even when the current setting will be restored, because the fresh-launch branch
        // below needs it and the restore paths do not.
        mRecentWallpaperSetting = new WallpaperSetting(this).getSavedSetting();

        // The static setting from onSaveInstanceState takes priority over the bundle, so a
        // recreation within the same process reuses the same live object. A fresh launch starts
        // from the saved setting instead.
        if (savedInstanceState == null) {
            // A null bundle means a fresh launch, so a static setting left behind by an earlier
            // activity in the same process is dropped rather than reused.
            WallpaperSetting.publicWallpaperSetting = null;
        }
        if (WallpaperSetting.publicWallpaperSetting != null) {
            mCurrentWallpaperSetting = WallpaperSetting.publicWallpaperSetting;
        } else if (savedInstanceState != null) {
            Log.d(getClass().getSimpleName(),"Data: From savedInstanceState");
            // Published in the static slot, where the restored tabs look for the shared setting.
            mCurrentWallpaperSetting = new WallpaperSetting(this).getDataFromBundle(savedInstanceState);
            WallpaperSetting.publicWallpaperSetting = mCurrentWallpaperSetting;
        } else {
            Log.d(getClass().getSimpleName(),"Data: New Data");
            mCurrentWallpaperSetting = new WallpaperSetting(this, mRecentWallpaperSetting);
        }

        // This listener uses mTabStrip and mSetWallpaperBtn, which are assigned only further down,
        // so the setting must not signal a change before those lookups.
        // Removed in onDestroy, so the live setting does not keep this activity.
        mSettingChangedListener = new WallpaperSetting.WallpaperSettingChangedListener() {
            @Override
            public void onWallpaperSettingChanged(WallpaperSetting mSetting) {
                // Each change recolours the same four places that onCreate paints below, keeping
                // them all in step with the background colour.
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(mSetting.
                        getBackgroundColor()));
                mTabStrip.setIndicatorColor(mSetting.getBackgroundColor());
                mTabStrip.setUnderlineColor(mSetting.getBackgroundColor());
                mSetWallpaperBtn.setBackgroundColor(mSetting.getBackgroundColor());
                Log.d(getClass().getSimpleName(), "Setting Changed");
            }

            @Override
            public void onFavoriteListUpdated() {

            }
        };
        mCurrentWallpaperSetting.addWallpaperSettingChangedListener(mSettingChangedListener);

        mViewPager = (ViewPager) findViewById(R.id.pager);
        mTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        mSetWallpaperBtn = (Button) findViewById(R.id.set_wallpaper);
        mSetWallpaperBtn.setText("Set as Wallpaper");

        /**
         * ViewPager Setup
         */
        mColorPaletteAdapter = new ColorPaletteAdapter(getSupportFragmentManager(), mCurrentWallpaperSetting);
        // The adapter receives the same setting object, so page edits reach the listener and the
        // button without any copying.
        mViewPager.setAdapter(mColorPaletteAdapter);
        // With a limit of 4, up to four pages on each side of the current one stay created as the
        // user swipes.
        mViewPager.setOffscreenPageLimit(4);

        // Set before setViewPager, which styles the tabs; set after it, the titles stay in capitals.
        mTabStrip.setAllCaps(false);
        mTabStrip.setViewPager(mViewPager);
        // applyDimension with COMPLEX_UNIT_PX returns its input unchanged, so the underline is
        // exactly 1 pixel high on every screen density.
        mTabStrip.setUnderlineHeight((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                1, getResources().getDisplayMetrics()));
        // The tabs sit on white, so the coloured indicator and underline stand out against them.
        mTabStrip.setBackgroundColor(Color.parseColor("#ffffff"));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(
                mCurrentWallpaperSetting.getBackgroundColor()));

        mTabStrip.setIndicatorColor(mCurrentWallpaperSetting.getBackgroundColor());
        mTabStrip.setUnderlineColor(mCurrentWallpaperSetting.getBackgroundColor());

        mSetWallpaperBtn.setBackgroundColor(mCurrentWallpaperSetting.getBackgroundColor());

        mSetWallpaperBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The setting is saved as soon as the button is tapped, before the user confirms,
                // so it is stored even if the dialog is then dismissed with Not Now.
                mCurrentWallpaperSetting.save();
                final MaterialDialog mDialog = new MaterialDialog(MainActivity.this);
                mDialog.setTitle("Set Wallpaper?");
                mDialog.setMessage("Please confirm updating the wallpaper.");
                mDialog.setPositiveButton("Update", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The values are read when Update is tapped rather than when the dialog
                        // opens, so processing uses the setting as it is at confirm time;
                        // single-screen mode is set for every update.
                        new SimpleWallsProcessor(MainActivity.this,
                                mCurrentWallpaperSetting.getBackgroundColor(),
                                mCurrentWallpaperSetting.getBackgroundText())
                                .setSingleScreen(true).
                                setBackgroundTextColor(mCurrentWallpaperSetting.getBackgroundTextColor())
                                .setTextSize(mCurrentWallpaperSetting.getBackgroundTextSize())
                                .setBackgroundPadding(mCurrentWallpaperSetting.getBackgroundPadding())
                                .setTextPosition(mCurrentWallpaperSetting.getBackgroundTextPosition())
                                .process();
                        new SnackBar(MainActivity.this, "Wallpaper has been updated", "OK",
                                new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        }).show();
                        // The dialog closes only after processing has run and the snackbar has
                        // been shown.
                        mDialog.dismiss();
                    }
                });
                mDialog.setNegativeButton("Not Now", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDialog.dismiss();
                    }
                });
                mDialog.show();
            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(5);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        mShareItem = menu.findItem(R.id.menu_item_share);
        mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(mShareItem);
        // The share text is fixed plain text, so sharing needs no state from the setting and is
        // built once per menu creation.
        Intent shareIntent = new Intent(Intent.ACTION_SEND)
                .putExtra(Intent.EXTRA_TEXT,
                        "Simple Walls - App for simple unicolor wallpapers\n\n" +
                                "https://play.google.com/store/apps/details?id=me.garbero.util.mw")
                .setType("text/plain");

        mShareActionProvider.setShareIntent(shareIntent);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean returnValue;

        int id = item.getItemId();
        // Up is routed through onBackPressed, so an expanded share view collapses before the
        // activity is left.
        if (id == android.R.id.home) {
            onBackPressed();
            returnValue = true;
        } else {
            if (id == R.id.menu_item_rate) {
                final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                try {
                    // The market: scheme is tried first; if no app handles it, startActivity
                    // throws ActivityNotFoundException, and the same package id is opened as a web
                    // page instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
            // Rate also falls through to the superclass, so for that item the superclass result is
            // returned rather than true.
            returnValue = super.onOptionsItemSelected(item);
        }

        return returnValue;
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an expanded share action view and leaves the activity only when
        // nothing is expanded.
        if (MenuItemCompat.isActionViewExpanded(mShareItem))
            MenuItemCompat.collapseActionView(mShareItem);
        else
            super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The current setting is kept in a static reference, which onCreate checks first on
        // recreation, and in the bundle, which outlives the process.
        WallpaperSetting.publicWallpaperSetting = mCurrentWallpaperSetting;
        // The keys from exportDataToBundle are merged into outState, which is the bundle that
        // getDataFromBundle reads in onCreate after the process is recreated.
        outState.putAll(mCurrentWallpaperSetting.exportDataToBundle());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Removal must use the same listener field that onCreate added, because the static slot
        // can keep the setting alive after this activity is gone.
        mCurrentWallpaperSetting.removeWallpaperSettingChangedListener(mSettingChangedListener);
        super.onDestroy();
    }

    /**
     * Exposes the tab strip to code holding this activity; it is null until onCreate has reached
     * its findViewById lookups.
     */
    public PagerSlidingTabStrip getTabStrip() {
        return mTabStrip;
    }
}
