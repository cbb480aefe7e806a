/*
 * Holds one wallpaper configuration (background color, padding, text, text color, text size and
 * text position) and moves it between memory, the default shared preferences and Bundles. Every
 * setter notifies all registered listeners, so loading from preferences or a Bundle fires one
 * notification per field. The inner favorites manager keeps a JSON array of color ints under its
 * own key in the same preferences. It uses the outer instance's preferences, editor and listeners,
 * and notifies the listeners after each write. A public static field can hold one instance for
 * other code to share.
 */
package me.garbero.util.mw.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class WallpaperSetting
{
    private static final int DEFAULT_BACKGROUND_PADDING = 0;
    private static final int DEFAULT_TEXT_SIZE = 40;
    /**
     * Text positions are the codes 1 to 9 in TextPosition, and 5, the center, is the default.
     */
    private static final int DEFAULT_TEXT_POSITION = TextPosition.POSITION_CENTER;
    public static final String KEY_BACKGROUND_COLOR = "mBackgroundColor";
    public static final String KEY_BACKGROUND_PADDING = "mBackgroundPadding";
    public static final String KEY_BACKGROUND_TEXT = "mBackgroundText";
    public static final String KEY_BACKGROUND_TEXT_COLOR = "mBackgroundTextColor";
    public static final String KEY_BACKGROUND_TEXT_SIZE = "mBackgroundTextSizeColor";
    public static final String KEY_BACKGROUND_TEXT_POSITION = "mBackgroundTextPosition";
    public static final String TAG = "WallpaperSetting";

    private static final long serialVersionUID = 1l;

    /**
     * Colors are packed ARGB ints, and a six-digit string parses with full alpha, here 0xFF4990C7.
     */
    private static final int DEFAULT_BACKGROUND_COLOR = Color.parseColor("#4990C7");
    private static final int DEFAULT_TEXT_COLOR = Color.parseColor("#88BBE2");

    private Context mContext;
    private SharedPreferences mSharedPreferences;
    /**
     * One editor is reused by save, saveTextSettings and the favorites manager, and each of them
     * ends with a commit, so no edit is left pending between calls.
     */
    private SharedPreferences.Editor mSharedPreferencesEditor;

    private int backgroundColor;
    private int backgroundPadding;
    private int backgroundTextSize;
    private int backgroundTextColor;
    private int backgroundTextPosition;
    private String backgroundText;

    /**
     * Listeners are called in the order they were added, and a listener added twice is called
     * twice.
     */
    private ArrayList<WallpaperSettingChangedListener> mListenersList = new ArrayList<WallpaperSettingChangedListener>();
    private FavoriteColorsManager mFavoriteColorsManager;

    /**
     * Static, so an instance stored here stays reachable for the life of the process, together
     * with its listeners.
     */
    public static WallpaperSetting publicWallpaperSetting = null;

    public WallpaperSetting(Context context) {
        super();
        // The application context, so a setting kept in publicWallpaperSetting keeps no activity.
        mContext = context.getApplicationContext();
        // The manager reads mSharedPreferences only when its methods run, so creating it before
        // those fields are assigned below causes no problem.
        mFavoriteColorsManager = new FavoriteColorsManager(mContext);
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        mSharedPreferencesEditor = mSharedPreferences.edit();
    }

    public WallpaperSetting(Context context, WallpaperSetting initialWallpaperSetting) {
        this(context);

        // Store properties from other Wallpaper Settings

        backgroundColor = initialWallpaperSetting.getBackgroundColor();
        backgroundPadding = initialWallpaperSetting.getBackgroundPadding();
        backgroundText = initialWallpaperSetting.getBackgroundText();
        backgroundTextColor = initialWallpaperSetting.getBackgroundTextColor();
        backgroundTextSize = initialWallpaperSetting.getBackgroundTextSize();
        backgroundTextPosition = initialWallpaperSetting.getBackgroundTextPosition();
    }

    /**
     * Called when wallpaper setting updated (or config changed)
     * Simply call the listener's method
     */
    private void triggerListener() {
        // The list is iterated directly, so a listener must not add or remove listeners from
        // inside its callback.
        for (WallpaperSettingChangedListener mListener : mListenersList) {
            mListener.onWallpaperSettingChanged(this);
        }
    }

    /**
     * The favorites list has changed
     *
     * @param color color added to or removed from the list
     */
    private void triggerOnFavoriteListUpdated(int color) {
        for (WallpaperSettingChangedListener mListener : mListenersList) {
            mListener.onFavoriteListUpdated();
        }
    }

    /**
     * Fully Saves ALL Wallpaper Settings
     */
    public void save() {
        // Masking with 0xFFFFFF drops the alpha byte for the log, so 0xFF4990C7 prints as #4990C7.
        Log.d(TAG, "Saving Color: " + String.format("#%06X", (0xFFFFFF & getBackgroundColor())));

        mSharedPreferencesEditor.putInt(KEY_BACKGROUND_COLOR, getBackgroundColor());
        mSharedPreferencesEditor.putInt(KEY_BACKGROUND_PADDING, getBackgroundPadding());
        mSharedPreferencesEditor.putString(KEY_BACKGROUND_TEXT, getBackgroundText());
        mSharedPreferencesEditor.putInt(KEY_BACKGROUND_TEXT_COLOR, getBackgroundTextColor());
        mSharedPreferencesEditor.putInt(KEY_BACKGROUND_TEXT_SIZE, getBackgroundTextSize());
        mSharedPreferencesEditor.putInt(KEY_BACKGROUND_TEXT_POSITION, getBackgroundTextPosition());

        // commit writes to storage before returning, so a later getSavedSetting in any instance
        // sees these values.
        mSharedPreferencesEditor.commit();
    }

    /**
     * Fetch all the settings from the saved shared preferences and apply them to this setting
     *
     * @return WallpaperSetting
     */
    public WallpaperSetting getSavedSetting() {
        // Each setter fires the listeners, so this loads six fields with six notifications, and a
        // listener called early sees the later fields still holding their old values.
        setBackgroundColor(mSharedPreferences.getInt(KEY_BACKGROUND_COLOR, DEFAULT_BACKGROUND_COLOR));
        setBackgroundPadding(mSharedPreferences.getInt(KEY_BACKGROUND_PADDING, DEFAULT_BACKGROUND_PADDING));
        setBackgroundText(mSharedPreferences.getString(KEY_BACKGROUND_TEXT, ""));
        setBackgroundTextColor(mSharedPreferences.getInt(KEY_BACKGROUND_TEXT_COLOR, DEFAULT_TEXT_COLOR));
        setBackgroundTextSize(mSharedPreferences.getInt(KEY_BACKGROUND_TEXT_SIZE, DEFAULT_TEXT_SIZE));
        setBackgroundTextPosition(mSharedPreferences.getInt(KEY_BACKGROUND_TEXT_POSITION, DEFAULT_TEXT_POSITION));

        Log.d(TAG, "Getting Saved Color: " + String.format("#%06X", (0xFFFFFF & getBackgroundColor())));

        // Returns this instance, so new WallpaperSetting(ctx).getSavedSetting() both builds and
        // loads in one expression.
        return this;
    }

    /**
     * Import WallpaperSetting from the Bundle
     *
     * @param bundle Bundle
     * @return WallpaperSetting
     */
    public WallpaperSetting getDataFromBundle(Bundle bundle) {
        // Missing int keys fall back to the class defaults, as with preferences, but missing text
        // yields null here instead of the empty string used by getSavedSetting.
        setBackgroundColor(bundle.getInt(KEY_BACKGROUND_COLOR, DEFAULT_BACKGROUND_COLOR));
        setBackgroundPadding(bundle.getInt(KEY_BACKGROUND_PADDING, DEFAULT_BACKGROUND_PADDING));
        setBackgroundText(bundle.getString(KEY_BACKGROUND_TEXT));
        setBackgroundTextColor(bundle.getInt(KEY_BACKGROUND_TEXT_COLOR, DEFAULT_TEXT_COLOR));
        setBackgroundTextSize(bundle.getInt(KEY_BACKGROUND_TEXT_SIZE, DEFAULT_TEXT_SIZE));
        setBackgroundTextPosition(bundle.getInt(KEY_BACKGROUND_TEXT_POSITION, DEFAULT_TEXT_POSITION));

        return this;
    }

    /**
     * Export Config settings to a Bundle
     *
     * @return Bundle
     */
    public Bundle exportDataToBundle() {
        // The keys match those read by getDataFromBundle, so exporting and then importing into
        // another instance restores all six fields.
        Bundle mBundle = new Bundle();

        mBundle.putInt(KEY_BACKGROUND_COLOR, getBackgroundColor());
        mBundle.putInt(KEY_BACKGROUND_PADDING, getBackgroundPadding());
        mBundle.putString(KEY_BACKGROUND_TEXT, getBackgroundText());
        mBundle.putInt(KEY_BACKGROUND_TEXT_COLOR, getBackgroundTextColor());
        mBundle.putInt(KEY_BACKGROUND_TEXT_SIZE, getBackgroundTextSize());
        mBundle.putInt(KEY_BACKGROUND_TEXT_POSITION, getBackgroundTextPosition());

        return mBundle;
    }

    /**
     * Save the text settings only, leaving the saved color unchanged
     */
    public void saveTextSettings() {
        // Padding is saved along with the text values, as resetTextSetting also treats it, and
        // only the background color key keeps its stored value.
        mSharedPreferencesEditor.putInt(KEY_BACKGROUND_PADDING, getBackgroundPadding());
        mSharedPreferencesEditor.putString(KEY_BACKGROUND_TEXT, getBackgroundText());
        mSharedPreferencesEditor.putInt(KEY_BACKGROUND_TEXT_COLOR, getBackgroundTextColor());
        mSharedPreferencesEditor.putInt(KEY_BACKGROUND_TEXT_SIZE, getBackgroundTextSize());
        mSharedPreferencesEditor.putInt(KEY_BACKGROUND_TEXT_POSITION, getBackgroundTextPosition());

        mSharedPreferencesEditor.commit();
    }

    /**
     * Reset all Text Settings
     */
    public void resetTextSetting() {
        // Only changes memory and fires five notifications, and nothing is written until save or
        // saveTextSettings is called.
        setBackgroundText("");
        setBackgroundTextColor(DEFAULT_TEXT_COLOR);
        setBackgroundTextPosition(TextPosition.POSITION_CENTER);
        setBackgroundTextSize(DEFAULT_TEXT_SIZE);
        setBackgroundPadding(DEFAULT_BACKGROUND_PADDING);
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        triggerListener();
    }

    public int getBackgroundPadding() {
        return backgroundPadding;
    }

    public void setBackgroundPadding(int backgroundPadding) {
        this.backgroundPadding = backgroundPadding;
        triggerListener();
    }

    public String getBackgroundText() {
        return backgroundText;
    }

    public void setBackgroundText(String backgroundText) {
        this.backgroundText = backgroundText;
        triggerListener();
    }

    public int getBackgroundTextSize() {
        return backgroundTextSize;
    }

    public void setBackgroundTextSize(int backgroundTextSize) {
        this.backgroundTextSize = backgroundTextSize;
        triggerListener();
    }

    public int getBackgroundTextColor() {
        return backgroundTextColor;
    }

    public void setBackgroundTextColor(int backgroundTextColor) {
        this.backgroundTextColor = backgroundTextColor;
        triggerListener();
    }

    /**
     * Gets notified when something in the wallpaper setting has changed
     *
     * @param l WallpaperSettingChangedListener listener
     */
    public void addWallpaperSettingChangedListener(WallpaperSettingChangedListener l) {
        mListenersList.add(l);
    }

    public void removeWallpaperSettingChangedListener(WallpaperSettingChangedListener l) {
        mListenersList.remove(l);
    }

    public int getBackgroundTextPosition() {
        return backgroundTextPosition;
    }

    /**
     * There is no range check, so values outside 1 to 9 are stored and saved as given.
     */
    public void setBackgroundTextPosition(int textPosition) {
        this.backgroundTextPosition = textPosition;
        triggerListener();
    }

    public FavoriteColorsManager getFavoriteColorsManager() {
        return mFavoriteColorsManager;
    }

    /**
     * Non-static so it can use the outer instance's preferences, editor and listeners, and the
     * list lives as a JSON array string under its own key beside the wallpaper fields.
     */
    public class FavoriteColorsManager
    {
        private static final String TAG = "FavoriteColorsManager";
        private static final String KEY_FAVORITE_COLORS = "mFavoriteColorList";

        private Context mContext;

        public FavoriteColorsManager(Context context) {
            mContext = context;
        }

        public ArrayList<Integer> getAllFavoriteColors() {
            ArrayList<Integer> mColorList = new ArrayList<Integer>();
            JSONArray mFavList;

            try {
                // A missing key reads as "[]", giving an empty list, while a stored string that is
                // not a JSON array of numbers makes this return null instead of a list.
                mFavList = new JSONArray(mSharedPreferences.getString(KEY_FAVORITE_COLORS, "[]"));

                for (int i = 0; i < mFavList.length(); i++) {
                    mColorList.add(mFavList.getInt(i));
                }

                return mColorList;
            } catch (JSONException e) {
                return null;
            }
        }

        /**
         * Returns false if the color is already added to the favorites
         *
         * @param color Color Code (Int) to be added to favorites
         * @return boolean true | false
         */
        public boolean addColorToFavorite(int color) {
            // Works on a copy and appends at the end, so favorites keep insertion order: [1, 2]
            // plus 3 is stored as the string "[1,2,3]".
            ArrayList<Integer> mAllColors = new ArrayList<Integer>(getAllFavoriteColors());

            // Integer equality means the same color with a different alpha counts as a different
            // favorite, and a duplicate returns false without writing or notifying.
            if (mAllColors.contains(color)) {
                return false;
            } else {
                mAllColors.add(color);
            }

            JSONArray mColorsArray = new JSONArray(mAllColors);
            mSharedPreferencesEditor.putString(KEY_FAVORITE_COLORS, mColorsArray.toString()).commit();

            triggerOnFavoriteListUpdated(color);
            return true;
        }

        public void removeColorFromFavorite(int color) {
            ArrayList<Integer> mAllColors = new ArrayList<Integer>(getAllFavoriteColors());
            // The Object cast selects remove(Object), deleting the first matching value, whereas
            // remove(int) would treat the color as an index. If the color is absent, the list is
            // rewritten unchanged and listeners are still notified.
            mAllColors.remove((Object) color);

            JSONArray mColorsArray = new JSONArray(mAllColors);
            mSharedPreferencesEditor.putString(KEY_FAVORITE_COLORS, mColorsArray.toString()).commit();

            triggerOnFavoriteListUpdated(color);
        }

        public boolean isColorAlreadyAdded(int color) {
            return false;
        }
    }

    /**
     * Listener notified when the config changes
     */
    public interface WallpaperSettingChangedListener
    {
        void onWallpaperSettingChanged(WallpaperSetting wallpaperSetting);

        /**
         * Called after each favorites write, including the removal of a color that was not in the
         * list.
         */
        void onFavoriteListUpdated();
    }

    public static class TextPosition
    {
        /**
         * Codes run row by row over a three-by-three grid: 1 to 3 along the top, 4 to 6 through
         * the center and 7 to 9 along the bottom, each row left to right.
         */
        public static final int POSITION_TOP_LEFT = 1;
        public static final int POSITION_TOP_CENTER = 2;
        public static final int POSITION_TOP_RIGHT = 3;
        public static final int POSITION_CENTER_LEFT = 4;
        public static final int POSITION_CENTER = 5;
        public static final int POSITION_CENTER_RIGHT = 6;
        public static final int POSITION_BOTTOM_LEFT = 7;
        public static final int POSITION_BOTTOM_CENTER = 8;
        public static final int POSITION_BOTTOM_RIGHT = 9;
    }
}
