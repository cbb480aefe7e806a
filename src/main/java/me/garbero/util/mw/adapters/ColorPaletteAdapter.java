/*
 * Supplies a view pager with three tabbed pages, building a new fragment each time a position is
 * requested. The color-editing and favorites pages both receive the WallpaperSetting given to the
 * constructor, while the third page takes no argument.
 */
package me.garbero.util.mw.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import me.garbero.util.mw.data.WallpaperSetting;
import me.garbero.util.mw.fragments.AboutFragment;
import me.garbero.util.mw.fragments.CreateColorSupportFragment;
import me.garbero.util.mw.fragments.FavoriteColorsFragment;

public class ColorPaletteAdapter extends FragmentStatePagerAdapter {

    /**
     * Page count and tab titles both come from this array, so its order must stay in step with the
     * switch in getItem.
     */
    String[] pageTitles = {"Add Color & Text", "Favorite Colors", "About"};
    private WallpaperSetting mCurrentWallpaperSetting;

    public ColorPaletteAdapter(FragmentManager fm, WallpaperSetting wallpaperSetting) {
        super(fm);

        mCurrentWallpaperSetting = wallpaperSetting;
    }

    @Override
    public CharSequence getPageTitle(int pos) {
        return pageTitles[pos];
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;

        switch (position) {
            case 1:
                fragment = FavoriteColorsFragment.newInstance(mCurrentWallpaperSetting);
                break;
            case 2:
                fragment = AboutFragment.newInstance();
                break;
            // Position 0 lands here, as would any index other than 1 or 2.
            default:
                fragment = CreateColorSupportFragment.newInstance(mCurrentWallpaperSetting);
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return pageTitles.length;
    }
}
