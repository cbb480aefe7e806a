/*
 * Stand-in for com.gc.materialdesign.views.ButtonFloat, which no registry here serves: a round
 * button that setBackgroundColor recolours. It has no icon, so it carries its word (android:text),
 * in black or white, whichever reads on the colour.
 */
package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

public class ButtonFloat extends Button {

    public ButtonFloat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setBackgroundColor(int color) {
        GradientDrawable round = new GradientDrawable();
        round.setShape(GradientDrawable.OVAL);
        round.setColor(color);
        setBackground(round);
        boolean light = 0.2126 * Color.red(color) + 0.7152 * Color.green(color) + 0.0722 * Color.blue(color) >= 160;
        setTextColor(light ? Color.BLACK : Color.WHITE);
    }
}
