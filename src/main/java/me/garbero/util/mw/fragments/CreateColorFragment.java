/*
 * Lets the user pick a color, tints the host activity's toolbar, tab strip and this screen's
 * buttons with it, and sets it as a solid wallpaper after a confirmation dialog. All state lives
 * in the activity's private preferences. The text dialog writes the overlay text, color, size,
 * padding and position. selectColor reads those values back when it builds the wallpaper, and
 * stores the chosen color as "recentColor" so the next onCreateView restores it. Favorite colors
 * are kept under "favoriteColors" as a JSON array string of color ints.
 */
package me.garbero.util.mw.fragments;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.chiralcode.colorpicker.ColorPickerDialog;
import com.chiralcode.colorpicker.MultiColorPicker;
import com.gc.materialdesign.views.ButtonFloat;
import com.gc.materialdesign.views.Slider;
import com.gc.materialdesign.widgets.SnackBar;

import me.garbero.util.mw.MainActivity;
import me.garbero.util.mw.R;
import me.garbero.util.mw.processor.SimpleWalls;
import me.garbero.util.mw.processor.SimpleWallsProcessor;
import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONArray;
import org.json.JSONException;

public class CreateColorFragment extends Fragment {
    /**
     * Holds the single instance that getInstance creates on its first call and returns on every
     * later call.
     */
    private static CreateColorFragment mCreateColorFragment;
    public static final String TAG = "CreateColorFragment";

    private ButtonFloat mAddToFavorite;
    private ButtonFloat mAddTextBtn;
    private MultiColorPicker mColorPicker;
    private Button mSelectColorButton;
    private WallpaperManager mWallpaperManager;
    private SharedPreferences mSharedPreferences;
    /**
     * One editor, created in onCreateView, serves every preference write in this class, and each
     * write is followed by commit.
     */
    private SharedPreferences.Editor mSharedPreferencesEditor;
    /**
     * In-memory copy of the favorites array, reloaded from preferences on each add. It starts
     * empty so the add handler still has a list when parsing fails.
     */
    private JSONArray mFavoriteColorsList = new JSONArray();
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_create_colors, container, false);

        // getPreferences gives a file private to the host activity, so these keys are shared with
        // any other code that uses that activity's preferences.
        mSharedPreferences = getActivity().getPreferences(Context.MODE_PRIVATE);
        mSharedPreferencesEditor = mSharedPreferences.edit();
        mColorPicker = (MultiColorPicker) rootView.findViewById(R.id.colorPicker);
        mSelectColorButton = (Button) rootView.findViewById(R.id.button1);
        mAddToFavorite = (ButtonFloat) rootView.findViewById(R.id.addToFavorite);
        mAddTextBtn = (ButtonFloat) rootView.findViewById(R.id.enhance);
        mWallpaperManager = WallpaperManager.getInstance(getActivity());


        // A missing key means "no saved value", so a saved white (the int -1) is restored too. The
        // default blue is set without updateColors, so the toolbar and buttons keep their own
        // colors until the picker is touched.
        if (mSharedPreferences.contains("recentColor")) {
            mColorPicker.setColor(mSharedPreferences.getInt("recentColor",-1));
            updateColors(mColorPicker.getColor());
        } else {
            mColorPicker.setColor(Color.parseColor("#4285F4"));
        }

        mAddTextBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Each click inflates a fresh dialog view, so the fields below are refilled from
                // preferences every time the dialog opens.
                View mTextChangeView = inflater.inflate(R.layout.fragment_change_text, container, false);

                final EditText mBackgroundTextInput = (EditText) mTextChangeView.findViewById(R.id.backgroundTextInput);
                ImageView mChooseColor = (ImageView) mTextChangeView.findViewById(R.id.chooseColor);
                final Spinner mPositionSpinner = (Spinner) mTextChangeView.findViewById(R.id.positionSpinner);
                final Slider mTextSizeSlider = (Slider) mTextChangeView.findViewById(R.id.textSize);
                final Slider mPaddingSlider = (Slider) mTextChangeView.findViewById(R.id.padding);

                String[] positions = {"Top Left", "Top Center", "Top Right", "Center Left", "Center",
                        "Center Right", "Bottom Left", "Bottom Center", "Bottom Right"};
                ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, positions);
                mPositionSpinner.setAdapter(mAdapter);

                // -1 is the "unset" marker that Clear writes. A saved white text color, which is
                // also the int -1, therefore opens as #333333.
                if (mSharedPreferences.getInt("recentTextColor", -1) != -1) {
                    mBackgroundTextInput.setTextColor(mSharedPreferences.getInt("recentTextColor", -1));
                } else {
                    mBackgroundTextInput.setTextColor(Color.parseColor("#333333"));
                }
                if (mSharedPreferences.getString("recentText", "").equals("")) {
                    mBackgroundTextInput.setText("");
                } else {
                    mBackgroundTextInput.setText(mSharedPreferences.getString("recentText", ""));
                }
                // Positions are stored 1-based, as spinner index + 1, so one is subtracted here.
                // For example, "Bottom Right" is index 8 and is stored as 9. Index 4 in the
                // fallback is "Center".
                if (mSharedPreferences.getInt("recentTextPosition", -1) != -1) {
                    mPositionSpinner.setSelection(mSharedPreferences.getInt("recentTextPosition", SimpleWalls.POSITION_CENTER) - 1);
                } else {
                    mPositionSpinner.setSelection(4);
                }
                if (mSharedPreferences.getInt("recentTextSize", -1) != -1) {
                    mTextSizeSlider.setValue(mSharedPreferences.getInt("recentTextSize", 40));
                } else {
                    mTextSizeSlider.setValue(40);
                }
                if (mSharedPreferences.getInt("recentBackgroundPadding", -1) != -1) {
                    mPaddingSlider.setValue(mSharedPreferences.getInt("recentBackgroundPadding", 0));
                } else {
                    mPaddingSlider.setValue(0);
                }
                final MaterialDialog mAddTextDialog = new MaterialDialog(getActivity());
                mAddTextDialog.setContentView(mTextChangeView);
                mAddTextDialog.setPositiveButton("Save Changes", new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Writes the input's current text color, which holds the saved color
                        // until the picker below sets another.
                        mSharedPreferencesEditor.putInt("recentTextColor", mBackgroundTextInput.getCurrentTextColor());
                        // Writes the 1-based position that the restore code above expects.
                        mSharedPreferencesEditor.putInt("recentTextPosition", mPositionSpinner.getSelectedItemPosition() + 1);
                        // The text is trimmed, so whitespace-only input is saved as "" and the
                        // next open shows an empty field.
                        mSharedPreferencesEditor.putString("recentText", mBackgroundTextInput.getText().toString().trim());
                        mSharedPreferencesEditor.putInt("recentTextSize", mTextSizeSlider.getValue());
                        mSharedPreferencesEditor.putInt("recentBackgroundPadding", mPaddingSlider.getValue());
                        mSharedPreferencesEditor.commit();
                        mAddTextDialog.dismiss();
                    }
                });

                // Clear writes -1 for every int setting and "" for the text, and the restore code
                // reads these as unset. Resetting the slider and the text field has no lasting
                // effect, because the dialog is dismissed right after.
                mAddTextDialog.setNegativeButton("Clear", new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        mTextSizeSlider.setValue(40);
                        mBackgroundTextInput.setText("");

                        mSharedPreferencesEditor.putInt("recentTextColor", -1);
                        mSharedPreferencesEditor.putInt("recentTextSize", -1);
                        mSharedPreferencesEditor.putInt("recentTextPosition", -1);
                        mSharedPreferencesEditor.putString("recentText", "");
                        mSharedPreferencesEditor.putInt("recentBackgroundPadding", -1);
                        mSharedPreferencesEditor.commit();
                        mAddTextDialog.dismiss();
                    }
                });
                mAddTextDialog.show();


                mChooseColor.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {

                        // The picker starts from the saved text color, or from the app's primary
                        // color if that key was never written.
                        ColorPickerDialog mColorPickerDialog = new ColorPickerDialog(getActivity(), mSharedPreferences.getInt("recentTextColor", getActivity().getResources().getColor(R.color.colorPrimary)),
                                new ColorPickerDialog.OnColorSelectedListener() {
                                    @Override
                                    public void onColorSelected(int color) {

                                        // Light text gets a grey dialog background and dark text a
                                        // white one, so the chosen color stays readable against
                                        // the dialog.
                                        if (!isColorDark(color)) {
                                            mAddTextDialog.setBackground(new ColorDrawable(Color.parseColor("#C5C5C5")));
                                        } else {
                                            mAddTextDialog.setBackground(new ColorDrawable(Color.parseColor("#FFFFFF")));
                                        }
                                        mBackgroundTextInput.setTextColor(color);
                                    }
                                });
                        mColorPickerDialog.show();
                    }
                });
                mTextSizeSlider.setOnValueChangedListener(new Slider.OnValueChangedListener() {
                    @Override
                    public void onValueChanged(final int i) {
                    }
                });
            }
        });
        mAddToFavorite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    // With no favorites saved, the default "" is not a valid JSON array, so
                    // JSONArray throws. The exception is caught, and the loop then works on the
                    // list from the previous add, or on the initial empty array.
                    mFavoriteColorsList = new JSONArray(mSharedPreferences.getString("favoriteColors", ""));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // Duplicates are found by exact int comparison, so colors that differ only in
                // alpha count as different.
                for (int i = 0; i < mFavoriteColorsList.length(); i++) {
                    try {
                        if (mFavoriteColorsList.getInt(i) == mColorPicker.getColor()) {
                            SnackBar mSnackBar = new SnackBar(getActivity(), "This color is already in favorite list", "OK",
                                    new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {

                                        }
                                    });
                            mSnackBar.show();
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The new color is appended, and the whole array is saved again as one string,
                // replacing the previous value.
                mFavoriteColorsList.put(mColorPicker.getColor());
                mSharedPreferencesEditor.putString("favoriteColors", mFavoriteColorsList.toString()).commit();

                SnackBar mSnackBar = new SnackBar(getActivity(), "Color is Added to Favorite List", "OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                mSnackBar.show();
            }
        });

        // The listener returns false, so the picker still handles the touch itself. Android calls
        // this listener before the view's own onTouchEvent, so the color read here is the one left
        // by the gesture's previous event.
        mColorPicker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                updateColors(mColorPicker.getColor());
                return false;
            }
        });

        mSelectColorButton.setText("Select Color as Wallpaper");
        mSelectColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                selectColor(mColorPicker.getColor());
            }
        });
        return rootView;
    }

    /**
     * Weighs the channels by the Rec. 709 luma coefficients and calls anything below 220 (out of
     * 255) dark. For #4285F4, that is 0.2126·66 + 0.7152·133 + 0.0722·244 ≈ 126.8, so it is dark.
     * White gives 255 and #DDDDDD gives 221, so both count as light.
     */
    public boolean isColorDark(int color){
        double brightness = 0.2126*Color.red(color) + 0.7152*Color.green(color) + 0.0722*Color.blue(color);
        if(brightness<220){ // It's a dark color
            return true;
        }else{
            return false; // It's a light color
        }
    }

    /**
     * Pushes one color to the picker, both floating buttons, the select button, the tab strip's
     * indicator and underline, and the action bar. The host activity must be a MainActivity, or
     * the casts throw ClassCastException.
     */
    public void updateColors(int color) {
        mColorPicker.setColor(color);
        mColorPicker.refreshDrawableState();
        mAddToFavorite.setBackgroundColor(color);
        mAddTextBtn.setBackgroundColor(color);
        ((MainActivity) getActivity()).getTabStrip().setIndicatorColor(color);
        ((MainActivity) getActivity()).getTabStrip().setUnderlineColor(color);
        mSelectColorButton.setBackgroundColor(color);
        ((MainActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color));
    }


    /**
     * The picker is set before the dialog opens, so it shows the color even if the user picks "Not
     * Now". Only "Update" saves the color and changes the wallpaper.
     */
    public void selectColor(final Integer color) {
        mColorPicker.setColor(color);
        final MaterialDialog mDialog = new MaterialDialog(getActivity());
        mDialog.setTitle("Set Wallpaper?");
        mDialog.setMessage("Please confirm updating the wallpaper.");
        mDialog.setPositiveButton("Update", new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Saving happens before processing, so onCreateView restores this color next time.
                mSharedPreferencesEditor.putInt("recentColor", color).commit();

                // The getInt fallbacks here apply only to keys that were never written. These
                // fallbacks differ from the dialog's: padding falls back to 40 here but to 0 in
                // the dialog, and position falls back to 0. After Clear, the stored -1 values for
                // size, padding and position exist, so they are passed on to the processor as they
                // are.
                new SimpleWallsProcessor(getActivity(), color, mSharedPreferences.getString("recentText", "")).
                        setSingleScreen(true).
                        setBackgroundTextColor(mSharedPreferences.getInt("recentTextColor", Color.parseColor("#333333"))).
                        setTextSize(mSharedPreferences.getInt("recentTextSize", 40)).
                        setBackgroundPadding(mSharedPreferences.getInt("recentBackgroundPadding", 40)).
                        setTextPosition(mSharedPreferences.getInt("recentTextPosition", 0)).process();
                mDialog.dismiss();
                // The toast is shown once process() returns on this thread.
                Toast.makeText(getActivity(), "Your wallpaper has been updated !!", Toast.LENGTH_SHORT).show();
            }
        });

        mDialog.setNegativeButton("Not Now", new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * Created lazily, then the one stored instance is handed out on every later call.
     */
    public static CreateColorFragment getInstance() {
        if (mCreateColorFragment == null) {
            mCreateColorFragment = new CreateColorFragment();
        }
        return mCreateColorFragment;
    }
}
