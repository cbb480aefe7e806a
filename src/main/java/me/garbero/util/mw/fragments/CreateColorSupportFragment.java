/*
 * Lets the user pick the wallpaper's background color and its overlay text settings, all kept in
 * one shared WallpaperSetting. The setting comes from newInstance or, when the static
 * WallpaperSetting.publicWallpaperSetting is non-null, from that field, which onSaveInstanceState
 * fills so a recreated view finds the same object. Touches on the color picker write the color
 * into the setting and tint the two floating buttons with it, while a listener registered in
 * onCreateView and removed in onDestroyView pushes outside changes back into the picker. The text
 * button opens a dialog whose fields are copied into the setting only on save, and the favorite
 * button hands the current color to the setting's favorites manager.
 */
package me.garbero.util.mw.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.chiralcode.colorpicker.ColorPickerDialog;
import com.chiralcode.colorpicker.MultiColorPicker;
import com.gc.materialdesign.views.ButtonFloat;
import com.gc.materialdesign.views.Slider;
import com.gc.materialdesign.widgets.SnackBar;

import me.garbero.util.mw.R;
import me.garbero.util.mw.data.WallpaperSetting;
import me.drakeet.materialdialog.MaterialDialog;

public class CreateColorSupportFragment extends Fragment {

    public static final String TAG = "CreateColorSupportFragment";
    private MultiColorPicker mColorPicker;
    private ButtonFloat mAddToFavBtn, mAddTextBtn;
    /**
     * The setting this fragment reads and edits; it must be non-null before onCreateView runs, set
     * by newInstance or taken from WallpaperSetting.publicWallpaperSetting, because every handler
     * below dereferences it without a check.
     */
    private WallpaperSetting mCurrentWallpaperSetting;
    /**
     * Kept in a field so onDestroyView can unregister the same instance that onCreateView added.
     */
    private WallpaperSetting.WallpaperSettingChangedListener mSettingChangedListener;

    public CreateColorSupportFragment() {

        // Retaining the instance keeps mCurrentWallpaperSetting across configuration changes,
        // where a rebuilt fragment would get only the no-argument constructor and no setting.
        setRetainInstance(true);
    }

    @Override
    public void onAttach(Activity mActivity) {
        super.onAttach(mActivity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Published before state is saved so the next onCreateView, in this or a recreated
        // fragment, picks up the same setting object.
        WallpaperSetting.publicWallpaperSetting = mCurrentWallpaperSetting;
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {


        //The main rootview of the layout created
        final View rootView = inflater.inflate(R.layout.fragment_create_colors, container, false);

        mColorPicker = (MultiColorPicker) rootView.findViewById(R.id.colorPicker);
        mAddToFavBtn = (ButtonFloat) rootView.findViewById(R.id.addToFavorite);
        mAddTextBtn = (ButtonFloat) rootView.findViewById(R.id.enhance);
        // button1 of the shared layout is CreateColorFragment's; here MainActivity's button sets
        // the wallpaper.
        rootView.findViewById(R.id.button1).setVisibility(View.GONE);


        // The static field takes priority over the setting given to newInstance whenever it is
        // set, so both fragments end up editing whichever object was last published there.
        if (WallpaperSetting.publicWallpaperSetting != null) {
            mCurrentWallpaperSetting = WallpaperSetting.publicWallpaperSetting;
        }

        // The picker and both buttons start from the stored background color before any touch
        // happens.
        mColorPicker.setColor(mCurrentWallpaperSetting.getBackgroundColor());
        mAddToFavBtn.setBackgroundColor(mCurrentWallpaperSetting.getBackgroundColor());
        mAddTextBtn.setBackgroundColor(mCurrentWallpaperSetting.getBackgroundColor());


        mColorPicker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Every touch event, whether down, move or up, copies the picker's color into the
                // setting and re-tints the buttons, so the buttons change while the user drags.
                mCurrentWallpaperSetting.setBackgroundColor(mColorPicker.getColor());
                mAddToFavBtn.setBackgroundColor(mCurrentWallpaperSetting.getBackgroundColor());
                mAddTextBtn.setBackgroundColor(mCurrentWallpaperSetting.getBackgroundColor());
                // Returning false leaves the event unconsumed, so the picker's own touch handling
                // still runs and moves its selection.
                return false;
            }
        });

        // Keeps the picker and buttons in step when the setting changes from elsewhere, such as a
        // favorite picked in the other tab. Removed in onDestroyView, so the setting does not keep
        // this view.
        mSettingChangedListener = new WallpaperSetting.WallpaperSettingChangedListener() {

            @Override
            public void onWallpaperSettingChanged(
                    final WallpaperSetting mSetting) {
                // The listener reads the fragment's field instead of mSetting; the two are the
                // same object because the listener is registered only on mCurrentWallpaperSetting.
                mAddToFavBtn.setBackgroundColor(mCurrentWallpaperSetting.getBackgroundColor());
                mAddTextBtn.setBackgroundColor(mCurrentWallpaperSetting.getBackgroundColor());
                mColorPicker.setColor(mCurrentWallpaperSetting.getBackgroundColor());
            }

            @Override
            public void onFavoriteListUpdated() {

            }
        };
        mCurrentWallpaperSetting.addWallpaperSettingChangedListener(mSettingChangedListener);

        mAddTextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new content view is inflated on every click, so each dialog starts from the
                // setting's current values and not from a previous dialog's edits.
                final View mTextChangeView = inflater.inflate(R.layout.fragment_change_text, container, false);
                final EditText mBackgroundTextInput = (EditText) mTextChangeView
                        .findViewById(R.id.backgroundTextInput);
                final ImageView mChooseColor = (ImageView) mTextChangeView
                        .findViewById(R.id.chooseColor);
                final Spinner mPositionSpinner = (Spinner) mTextChangeView
                        .findViewById(R.id.positionSpinner);
                final Slider mTextSizeSlider = (Slider) mTextChangeView
                        .findViewById(R.id.textSize);

                final Slider mPaddingSlider = (Slider) mTextChangeView
                        .findViewById(R.id.padding);


                // Spinner order matches the setting's 1-based position codes: index 0 is position
                // 1 and index 8 is position 9.
                String[] positions = {"Top Left", "Top Center", "Top Right",
                        "Center Left", "Center", "Center Right", "Bottom Left",
                        "Bottom Center", "Bottom Right"};
                ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(
                        getActivity(),
                        android.R.layout.simple_spinner_dropdown_item, positions);
                mPositionSpinner.setAdapter(mAdapter);

                mBackgroundTextInput.setTextColor(mCurrentWallpaperSetting
                        .getBackgroundTextColor());
                mBackgroundTextInput.setText(mCurrentWallpaperSetting
                        .getBackgroundText());
                // Positions are stored as 1 to 9 and the spinner is 0-based; for example, a stored
                // 5 selects index 4, "Center".
                mPositionSpinner.setSelection(mCurrentWallpaperSetting
                        .getBackgroundTextPosition() - 1);
                mTextSizeSlider.setValue(mCurrentWallpaperSetting
                        .getBackgroundTextSize());
                mPaddingSlider.setValue(mCurrentWallpaperSetting
                        .getBackgroundPadding());
                final MaterialDialog mAddTextDialog = new MaterialDialog(getActivity());
                mAddTextDialog.setContentView(mTextChangeView);
                // Touches outside the dialog do not close it, so a stray tap does not lose the
                // edits.
                mAddTextDialog.setCanceledOnTouchOutside(false);
                mAddTextDialog.setPositiveButton("Save Changes", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //Load the settings to the setting store
                        mCurrentWallpaperSetting.setBackgroundText(mBackgroundTextInput
                                .getText().toString().trim());

                        // The EditText's text color also holds the chosen text color: the color
                        // chooser below writes it there and saving reads it back, so a color that
                        // is picked but not saved never reaches the setting.
                        mCurrentWallpaperSetting.setBackgroundTextColor(mBackgroundTextInput.getCurrentTextColor());

                        //Load the settings to the setting store
                        mCurrentWallpaperSetting.setBackgroundTextPosition(mPositionSpinner.getSelectedItemPosition() + 1);
                        //Load the settings to the setting store
                        mCurrentWallpaperSetting.setBackgroundTextSize(mTextSizeSlider.getValue());
                        //Load the settings to the setting store
                        mCurrentWallpaperSetting.setBackgroundPadding(mPaddingSlider.getValue());


                        // Called after all five setters, so it sees the complete set of new
                        // values.
                        mCurrentWallpaperSetting.saveTextSettings();

                        mAddTextDialog.dismiss();

                    }
                });
                mAddTextDialog.setNegativeButton("Reset", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Restores the setting's text defaults first, then reloads every widget
                        // with the same reads used when the dialog opened, so the form shows the
                        // defaults while the dialog stays open.
                        mCurrentWallpaperSetting.resetTextSetting();
                        mBackgroundTextInput.setTextColor(mCurrentWallpaperSetting
                                .getBackgroundTextColor());
                        mBackgroundTextInput.setText(mCurrentWallpaperSetting
                                .getBackgroundText());
                        mPositionSpinner.setSelection(mCurrentWallpaperSetting
                                .getBackgroundTextPosition() - 1);
                        mTextSizeSlider.setValue(mCurrentWallpaperSetting
                                .getBackgroundTextSize());
                        mPaddingSlider.setValue(mCurrentWallpaperSetting
                                .getBackgroundPadding());
                    }
                });


                // The color chooser's listener is attached after show; this works because the
                // listener is only needed once the user taps the chooser.
                mAddTextDialog.show();

                mChooseColor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The chooser starts from the saved text color, not from a color picked
                        // earlier in this same dialog.
                        ColorPickerDialog mColorPickerDialog = new ColorPickerDialog(getActivity(),
                                mCurrentWallpaperSetting.getBackgroundTextColor(), new ColorPickerDialog.OnColorSelectedListener() {


                            @Override
                            public void onColorSelected(int color) {

                                // The dialog background is chosen to contrast with the picked text
                                // color: a light color gets a gray background and a dark one gets
                                // white. Failures in setBackground are ignored, and the text color
                                // below is applied either way.
                                if (!isColorDark(color)) {
                                    try {


                                        mAddTextDialog.setBackground(new ColorDrawable(Color.parseColor("#C5C5C5")));
                                    } catch (Exception ignored) {
                                    }
                                } else {
                                    try {
                                        mAddTextDialog.setBackground(new ColorDrawable(Color.parseColor("#FFFFFF")));
                                    } catch (Exception ignored) {
                                    }
                                }


                                mBackgroundTextInput.setTextColor(color);
                            }
                        });
                        mColorPickerDialog.show();
                    }
                });
            }
        });


        mAddToFavBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The return value of addColorToFavorite selects the message: true means the color
                // was added, and false is reported as already in the list.
                if (mCurrentWallpaperSetting.getFavoriteColorsManager().addColorToFavorite(mCurrentWallpaperSetting.getBackgroundColor())) {
                    try {
                        // Snackbar errors are swallowed so that a failed message never throws out
                        // of the click handler.
                        new SnackBar(getActivity(), "Color Added to Favorite List", "OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                    } catch (Exception ignored) {
                    }
                } else {
                    try {
                        new SnackBar(getActivity(), "Color is Already in Favorite List", "OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                    } catch (Exception ignored) {
                    }
                }
            }
        });


        return rootView;
    }


    @Override
    public void onDestroyView() {
        // Unregisters the listener added in onCreateView; without this, the shared setting would
        // keep calling into views that no longer exist.
        mCurrentWallpaperSetting.removeWallpaperSettingChangedListener(mSettingChangedListener);
        super.onDestroyView();
    }

    public interface OnColorChangedListener {
        void onColorChanged(int toRgb);
    }


    /**
     * Stores the setting directly on the new instance and also exports it to the arguments bundle.
     */
    public static CreateColorSupportFragment newInstance(WallpaperSetting mSetting) {

        CreateColorSupportFragment mFragment = new CreateColorSupportFragment();
        mFragment.setWallpaperSetting(mSetting);
        Bundle mBundle = mSetting.exportDataToBundle();
        mFragment.setArguments(mBundle);

        return mFragment;
    }

    private void setWallpaperSetting(WallpaperSetting mSetting) {
        this.mCurrentWallpaperSetting = mSetting;
    }

    /**
     * Determine whether the given color is "light" or "dark".
     *
     * @param color the color, as an RGB int
     * @return true if the specified color would be dark, false otherwise.
     */
    public boolean isColorDark(int color) {
        // Weighted luminance with factors 0.2126, 0.7152 and 0.0722 on 0-255 channels, counted as
        // dark below 220. Pure green gives 0.7152*255 = 182.4, which is dark; pure yellow gives
        // 54.2 + 182.4 = 236.6, which is light; white gives 255, which is light.
        return 0.2126 * Color.red(color) + 0.7152 * Color.green(color) + 0.0722 * Color.blue(color) < 220.0;
    }
}
