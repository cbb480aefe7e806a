/*
 * Nine integer codes, numbered row by row from top-left, name where SimpleWallsProcessor draws
 * wallpaper text; its default is center.
 */
package me.garbero.util.mw.processor;

/**
 * Text positions for the wallpaper text.
 */
public class SimpleWalls {

	/**
	 * A code outside 1 to 9 matches no case, so the text is drawn at the padding offset on both
	 * axes.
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
