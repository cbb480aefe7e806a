/*
 * Shows the favorite colors of a shared WallpaperSetting as a grid of numbered, color-filled
 * square cells and lets the user apply or remove them. The setting comes from newInstance or from
 * WallpaperSetting.publicWallpaperSetting, which onSaveInstanceState fills and onCreateView reads
 * back. A tap sets the setting's background color, and a long press asks for confirmation before
 * removing the color through the favorites manager. After creation, the grid's contents change
 * only in the listener's onFavoriteListUpdated, which copies the manager's list into the adapter
 * again.
 */
package me.garbero.util.mw.fragments;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;

import me.garbero.util.mw.R;
import me.garbero.util.mw.data.WallpaperSetting;
import me.drakeet.materialdialog.MaterialDialog;

public class FavoriteColorsFragment extends Fragment {

    public final String TAG = FavoriteColorsFragment.class.getSimpleName();
    /**
     * Wallpaper setting
     */
    private WallpaperSetting mWallpaperSetting;
    /**
     * The GridView to display favorite colors
     */
    private GridView mColorGrid;
    /**
     * The ArrayAdapter to bind the array list to the grid view
     */
    private ArrayAdapter<Integer> mFavoriteListAdapter;
    /**
     * The list of favorite colors stored
     */
    private ArrayList<Integer> mFavoriteColorsListValues = new ArrayList<Integer>();
    /**
     * The activity's private shared preferences
     */
    private SharedPreferences mSharedPreferences;
    /**
     * The shared preference editor
     */
    private SharedPreferences.Editor mSharedPreferencesEditor;
    private WallpaperManager mWallpaperManager;
    private View emptyView;
    private TextView emptyText;
    private WallpaperSetting.WallpaperSettingChangedListener mSettingChangedListener;


    public FavoriteColorsFragment() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The setting is published so that a recreated fragment can pick it up in onCreateView.
        WallpaperSetting.publicWallpaperSetting = mWallpaperSetting;
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {


        final View rootView = inflater.inflate(R.layout.fragment_favorite_colors, container, false);

        //We are opening a private mode shared preference to this applications only
        mSharedPreferences = getActivity().getPreferences(Context.MODE_PRIVATE);
        mSharedPreferencesEditor = mSharedPreferences.edit();


        if (WallpaperSetting.publicWallpaperSetting != null) {
            mWallpaperSetting = WallpaperSetting.publicWallpaperSetting;
        }

        // The listener is registered only when a setting exists; it is unregistered in
        // onDestroyView so the setting does not keep this view.
        if (mWallpaperSetting != null) {
            // Removed in onDestroyView, so the setting does not keep this view.
            mSettingChangedListener = new WallpaperSetting.WallpaperSettingChangedListener() {


                @Override
                public void onFavoriteListUpdated() {
                    // Update the view that cares about the list of favorite items
                    mFavoriteColorsListValues = new ArrayList<>(mWallpaperSetting.getFavoriteColorsManager().getAllFavoriteColors());
                    mFavoriteListAdapter.clear();
                    for (Integer i : mFavoriteColorsListValues) {
                        mFavoriteListAdapter.add(i);
                    }
                    mFavoriteListAdapter.notifyDataSetChanged();
                    Log.d(getClass().getSimpleName(), "Trigger");
                }

                @Override
                public void onWallpaperSettingChanged(final WallpaperSetting mSetting) {
                    // Tints the empty-list message with the current background color; emptyText is
                    // assigned later in onCreateView, and this callback runs only on a later
                    // change.
                    emptyText.setTextColor(mSetting.getBackgroundColor());
                }
            };
            mWallpaperSetting.addWallpaperSettingChangedListener(mSettingChangedListener);
        }

        mWallpaperManager = WallpaperManager.getInstance(getActivity());

        mColorGrid = (GridView) rootView.findViewById(R.id.listView1);
        emptyView = rootView.findViewById(R.id.empty);
        emptyText = (TextView) emptyView.findViewById(R.id.empty_text);
        // Copied into a new ArrayList so that the adapter's clear and add calls never modify the
        // manager's own collection.
        mFavoriteColorsListValues = new ArrayList<>(mWallpaperSetting.getFavoriteColorsManager().getAllFavoriteColors());

        mFavoriteListAdapter = new ArrayAdapter<Integer>(getActivity(), android.R.layout.simple_list_item_1, mFavoriteColorsListValues) {

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {


                final TextView textView = (TextView) super.getView(position, convertView, parent);
                // Cells are labelled from 1: the first favorite shows "1".
                textView.setText(Integer.toString(position + 1));
                // Colors come from the field rather than from getItem; both hold the same values
                // because onFavoriteListUpdated refills them together.
                textView.setBackgroundColor(mFavoriteColorsListValues.get(position));
                textView.setTextColor(Color.parseColor("#ffffff"));
                textView.setGravity(Gravity.CENTER);
                // Make each cell square once its width is known
                textView.post(new Runnable() {
                    @Override
                    public void run() {
                        textView.setHeight(textView.getWidth());
                    }
                });
                Log.d(getClass().getSimpleName(), "Size: " + textView.getWidth());
                return textView;
            }
        };
        mColorGrid.setAdapter(mFavoriteListAdapter);
        // The empty view replaces the grid whenever the adapter has no items.
        mColorGrid.setEmptyView(emptyView);

        // A tap only changes the shared setting's background color; other views, such as the color
        // picker, follow through their own setting listeners.
        mColorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                // Apply the selected color to the current wallpaper
                mWallpaperSetting.setBackgroundColor(mFavoriteListAdapter.getItem(position));

            }

        });
        mColorGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View view,
                                           final int position, long arg3) {

                // position is captured when the dialog opens, and Remove looks up the color by
                // that position when pressed.
                final MaterialDialog mDialog = new MaterialDialog(getActivity());
                mDialog.setTitle("Remove this Color?");
                mDialog.setMessage("Are you sure you want to remove this color from Favorite List?");
                mDialog.setPositiveButton("Remove", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The grid is not edited here; it changes only when the setting reports
                        // onFavoriteListUpdated.
                        mWallpaperSetting.getFavoriteColorsManager().removeColorFromFavorite(mFavoriteListAdapter.getItem(position));
                        mDialog.dismiss();
                    }
                });
                mDialog.setNegativeButton("Not Now", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });
                mDialog.show();
                // Return true if you've processed the event.
                return true;

            }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unregisters the listener so the shared setting stops calling into this destroyed view.
        mWallpaperSetting.removeWallpaperSettingChangedListener(mSettingChangedListener);
        super.onDestroyView();
    }

    public static FavoriteColorsFragment newInstance(WallpaperSetting mSetting) {
        FavoriteColorsFragment mFragment = new FavoriteColorsFragment();

        //We will set the default wallpaper setting here
        mFragment.setWallpaperSetting(mSetting);
        Bundle mBundle = mSetting.exportDataToBundle();
        mFragment.setArguments(mBundle);

        return mFragment;
    }

    private void setWallpaperSetting(WallpaperSetting mSetting) {
        this.mWallpaperSetting = mSetting;
    }

    public void updateList(int lastItem) {

    }

    public void updateColor(int currentColor){

    }
}
