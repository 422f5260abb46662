/*
 * Draws each Background in array order, so later ones paint over earlier ones; an empty array
 * draws nothing.
 */
package com.obdera.times.basset2.all.background;

import android.graphics.Canvas;

/**
 * Several backgrounds drawn one over the other.
 */
public class MultibleBackground implements Background {

	private final Background[] backgrounds;

	public MultibleBackground(Background[] backgrounds) {
		this.backgrounds = backgrounds;
	}

	@Override
	public void draw(Canvas canvas) {
		for (Background background : backgrounds) {
			background.draw(canvas);
		}
	}
}
