package me.garbero.util.mw.processor;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Display;
import android.view.WindowManager;

import java.io.IOException;

/**
 * This class processes various parameters like background color, text color,
 * padding and converts it into a bitmap which you can directly set as your
 * wallpaper. This class is just a tool to help you generate a desired
 * background color automatically.
 */
public class SimpleWallsProcessor {

	private static final int DEFAULT_BACKGROUND_PADDING = 0;
	private static final int DEFAULT_TEXT_POSITION = SimpleWalls.POSITION_CENTER;
	private static final int DEFAULT_TEXT_SIZE = 40;
	private static final int DEFAULT_TEXT_COLOR = Color.parseColor("#FFFFFF");

	private String mBackgroundText = "";
	private int mBackgroundTextSize = DEFAULT_TEXT_SIZE;
	private int mBackgroundTextPosition = DEFAULT_TEXT_POSITION;
	private int mBackgroundPadding = DEFAULT_BACKGROUND_PADDING;
	private int mBackgroundTextColor = DEFAULT_TEXT_COLOR;
	/**
	 * -1 marks the color as unset, so that exact ARGB value cannot be used as a background.
	 */
	private int mBackgroundColor = -1;

	private Activity mActivity;
	private Bitmap mCurrentBitmap;
	/**
	 * Fetched anew on every process() call, so it is null until the first call.
	 */
	private WallpaperManager mWallpaperManager;

	private boolean isSingleScreen = false;

	/**
	 * Recomputed on every process() call from either the display or the wallpaper manager.
	 */
	private int backgroundWidth;
	private int backgroundHeight;

	/**
	 * Constructor
	 * 
	 * @param activity
	 *            (Context in which wallpaper must be set).
	 * @param bgColor
	 *            (Background color of wallpaper).
	 */
	public SimpleWallsProcessor(Activity activity, int bgColor) {
		mActivity = activity;
		this.mBackgroundColor = bgColor;
	}

	/**
	 * Constructor
	 * 
	 * @param activity
	 *            (Context in which wallpaper must be set).
	 * @param bgColor
	 *            (Background color of wallpaper).
	 * @param bgText
	 *            (Text to be put in wallpaper).
	 */
	public SimpleWallsProcessor(Activity activity, int bgColor, String bgText) {
		mActivity = activity;
		this.mBackgroundColor = bgColor;
		this.mBackgroundText = bgText;
	}

	/**
	 * Set background text size.
	 * 
	 * @param mBackgroundTextSize
	 *            Text size of the particular text of wallpaper.
	 */
	public SimpleWallsProcessor setTextSize(int mBackgroundTextSize) {
		this.mBackgroundTextSize = mBackgroundTextSize;
		return this;
	}

	/**
	 * Set the position of background text. By default, text is positioned at
	 * center.
	 */
	public SimpleWallsProcessor setTextPosition(int mBackgroundTextPosition) {
		this.mBackgroundTextPosition = mBackgroundTextPosition;
		return this;
	}

	/**
	 * Set padding for background text.
	 */
	public SimpleWallsProcessor setBackgroundPadding(int mBackgroundPadding) {
		this.mBackgroundPadding = mBackgroundPadding;
		return this;
	}

	/**
	 * Set color for background text.
	 */
	public SimpleWallsProcessor setBackgroundTextColor(int mBackgroundTextColor) {
		this.mBackgroundTextColor = mBackgroundTextColor;
		return this;
	}

	/**
	 * Set whether this wallpaper should fit a single screen instead of
	 * spanning across the homescreens. Default behaviour is false.
	 */
	public SimpleWallsProcessor setSingleScreen(boolean isSingleScreen) {
		this.isSingleScreen = isSingleScreen;
		return this;
	}

	/**
	 * Process your desired background and set wallpaper. This should be called
	 * after you are done setting properties for your wallpaper.
	 */
	public void process() {

		if (mActivity == null) {
			throw new IllegalStateException("Context cannot be null.");
		}
		// This check rejects -1 even when a caller passes it on purpose.
		if (mBackgroundColor == -1) {
			throw new IllegalStateException(
					"Invalid background color. If you have not set background color, "
							+ "please set it before processing.");
		}

		mWallpaperManager = WallpaperManager.getInstance(mActivity);

		// A single screen uses the display size, as does a wallpaper manager that gives no desired
		// size. Otherwise its desired minimum is used, which can be wider so the image spans home
		// screens.
		if (isSingleScreen || mWallpaperManager.getDesiredMinimumWidth() <= 0
				|| mWallpaperManager.getDesiredMinimumHeight() <= 0) {

			WindowManager mWindowManager = (WindowManager) mActivity
					.getSystemService(Context.WINDOW_SERVICE);
			Display mDisplay = mWindowManager.getDefaultDisplay();

			backgroundWidth = mDisplay.getWidth();
			backgroundHeight = mDisplay.getHeight();

		} else {
			backgroundWidth = mWallpaperManager.getDesiredMinimumWidth();
			backgroundHeight = mWallpaperManager.getDesiredMinimumHeight();
		}

		// Each call builds a new bitmap, so setters changed after one call take effect on the
		// next.
		mCurrentBitmap = Bitmap.createBitmap(backgroundWidth, backgroundHeight,
				Bitmap.Config.ARGB_8888);
		mCurrentBitmap.eraseColor(mBackgroundColor);

		// Blank or whitespace-only text skips drawing entirely. A null text from the second
		// constructor throws NullPointerException here.
		if (mBackgroundText.trim().length() == 0) {
			try {
				mWallpaperManager.setBitmap(mCurrentBitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			Canvas mCanvas = new Canvas(mCurrentBitmap);
			mCanvas.drawBitmap(mCurrentBitmap, 0, 0, null);

			Paint mPaint = new Paint();
			mPaint.setTextSize(mBackgroundTextSize);
			mPaint.setColor(mBackgroundTextColor);
			mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			mPaint.setStyle(Paint.Style.FILL);

			// These starting values stay in use when the position matches no case.
			float xCord = mBackgroundPadding;
			float yCord = mBackgroundPadding;

			// drawText takes y as the baseline, so widths of "y" and "Yy" serve as a margin and a
			// rough line height. For example, a 1080-wide bitmap with 300-wide text gives a
			// centered x of 390.
			switch (mBackgroundTextPosition) {
			case SimpleWalls.POSITION_TOP_LEFT:
				xCord = mBackgroundPadding + mPaint.measureText("y");
				yCord = mBackgroundPadding + mPaint.measureText("yy");
				break;
			case SimpleWalls.POSITION_TOP_CENTER:
				xCord = (mCurrentBitmap.getWidth() - mPaint
						.measureText(mBackgroundText)) / 2;
				yCord = mBackgroundPadding + mPaint.measureText("yy");
				break;
			case SimpleWalls.POSITION_TOP_RIGHT:
				xCord = mCurrentBitmap.getWidth()
						- mPaint.measureText(mBackgroundText)
						- mBackgroundPadding - mPaint.measureText("y");
				// Right-side x values subtract the text width, so text wider than the bitmap gives
				// a negative x.
				yCord = mBackgroundPadding + mPaint.measureText("Yy");
				break;
			case SimpleWalls.POSITION_CENTER_LEFT:
				xCord = mBackgroundPadding + mPaint.measureText("y");
				yCord = (mCurrentBitmap.getHeight() - mPaint.measureText("Yy")) / 2;
				break;
			case SimpleWalls.POSITION_CENTER:
				xCord = (mCurrentBitmap.getWidth() - mPaint
						.measureText(mBackgroundText)) / 2;
				yCord = (mCurrentBitmap.getHeight() - mPaint.measureText("Yy")) / 2;
				break;
			case SimpleWalls.POSITION_CENTER_RIGHT:
				xCord = mCurrentBitmap.getWidth()
						- mPaint.measureText(mBackgroundText)
						- mBackgroundPadding - mPaint.measureText("y");
				yCord = (mCurrentBitmap.getHeight() - mPaint.measureText("Yy")) / 2;
				break;
			case SimpleWalls.POSITION_BOTTOM_LEFT:
				xCord = mBackgroundPadding + mPaint.measureText("y");
				yCord = mCurrentBitmap.getHeight() - mPaint.measureText("Yy")
						- mBackgroundPadding;
				break;
			case SimpleWalls.POSITION_BOTTOM_CENTER:
				xCord = (mCurrentBitmap.getWidth() - mPaint
						.measureText(mBackgroundText)) / 2;
				yCord = mCurrentBitmap.getHeight() - mPaint.measureText("Yy")
						- mBackgroundPadding;
				break;
			case SimpleWalls.POSITION_BOTTOM_RIGHT:
				xCord = mCurrentBitmap.getWidth()
						- mPaint.measureText(mBackgroundText)
						- mBackgroundPadding - mPaint.measureText("y");
				yCord = mCurrentBitmap.getHeight() - mPaint.measureText("Yy")
						- mBackgroundPadding;
				break;
			}

			mCanvas.drawText(mBackgroundText, xCord, yCord, mPaint);

			try {
				mWallpaperManager.setBitmap(mCurrentBitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

	}
}
