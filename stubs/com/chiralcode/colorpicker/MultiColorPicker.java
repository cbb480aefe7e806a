/*
 * Stand-in for com.chiralcode.colorpicker.MultiColorPicker, which no registry here serves: a field
 * of the colours it offers, the hue running from left to right, white at the top through the full
 * colour in the middle to black at the bottom. A touch picks the colour under the finger, and a
 * ring marks the current colour.
 */
package com.chiralcode.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MultiColorPicker extends View {

    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE,
            Color.MAGENTA, Color.RED};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Shader mHueShader;
    private Shader mShadeShader;
    private int mColor = Color.RED;

    public MultiColorPicker(Context context) {
        this(context, null);
    }

    public MultiColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mHueShader = new LinearGradient(0, 0, w, 0, HUES, null, Shader.TileMode.CLAMP);
        mShadeShader = new LinearGradient(0, 0, 0, h, new int[]{Color.WHITE, 0x00FFFFFF, 0x00000000,
                Color.BLACK}, new float[]{0f, 0.5f, 0.5f, 1f}, Shader.TileMode.CLAMP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setShader(mHueShader);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        mPaint.setShader(mShadeShader);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);

        float[] hsv = new float[3];
        Color.colorToHSV(mColor, hsv);
        float x = hsv[0] / 360f * getWidth();
        float y = (hsv[1] < 1f ? hsv[1] / 2f : 1f - hsv[2] / 2f) * getHeight();
        mPaint.setShader(null);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4f);
        mPaint.setColor(Color.BLACK);
        canvas.drawCircle(x, y, 14f, mPaint);
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(x, y, 10f, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
        float y = Math.max(0f, Math.min(1f, event.getY() / getHeight()));
        setColor(Color.HSVToColor(new float[]{x * 360f % 360f, Math.min(1f, 2f * y),
                Math.min(1f, 2f - 2f * y)}));
        return true;
    }
}
