/*
 * Holds one shared scale factor, which MainActivity.onCreate sets from the display height.
 */
package com.obdera.times.basset2.all.main;

public class GameUtil {

	/** Screen height over the 480 pixels that the buttons are laid out for. */
	public static float bitmpScaleY = 1;
}
