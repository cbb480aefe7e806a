/*
 * Stand-in for com.gc.materialdesign.widgets.SnackBar, which no registry here serves: a bar at
 * the bottom of the activity showing the text and a button that runs the listener and closes the
 * bar. Like a snack bar, it also closes by itself after a few seconds.
 */
package com.gc.materialdesign.widgets;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SnackBar {

    private static final long SHOWN_MILLIS = 3500;

    private final ViewGroup mContent;
    private final LinearLayout mBar;
    private final Runnable mDismiss = new Runnable() {
        @Override
        public void run() {
            mContent.removeView(mBar);
        }
    };

    public SnackBar(Activity activity, String text, String buttonText, final View.OnClickListener onClickListener) {
        mContent = (ViewGroup) activity.findViewById(android.R.id.content);
        mBar = new LinearLayout(activity);
        mBar.setBackgroundColor(Color.parseColor("#323232"));
        mBar.setGravity(Gravity.CENTER_VERTICAL);
        mBar.setPadding(24, 8, 8, 8);

        TextView message = new TextView(activity);
        message.setText(text);
        message.setTextColor(Color.WHITE);
        mBar.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        Button button = new Button(activity);
        button.setText(buttonText);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onClick(v);
                mDismiss.run();
            }
        });
        mBar.addView(button);
    }

    public void show() {
        mContent.addView(mBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mBar.postDelayed(mDismiss, SHOWN_MILLIS);
    }
}
