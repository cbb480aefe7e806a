/*
 * Stand-in for com.chiralcode.colorpicker.ColorPickerDialog, which no registry here serves: a
 * dialog holding a MultiColorPicker started at the initial colour, whose button hands the picked
 * colour to the listener and closes the dialog.
 */
package com.chiralcode.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ColorPickerDialog extends AlertDialog {

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    public ColorPickerDialog(Context context, int initialColor, final OnColorSelectedListener listener) {
        super(context);
        final MultiColorPicker picker = new MultiColorPicker(context);
        picker.setColor(initialColor);
        picker.setMinimumHeight((int) (240 * context.getResources().getDisplayMetrics().density));
        setView(picker);
        setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onColorSelected(picker.getColor());
            }
        });
    }
}
