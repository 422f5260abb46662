/*
 * Draws one preloaded texture stretched over a rectangle the size of the display, which is fixed
 * at construction; the texture's bitmap must already be decoded, for example by
 * TextureManager.load.
 */
package com.obdera.times.basset2.all.background;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.obdera.times.basset2.all.texture.Texture;

/**
 * A texture stretched over the screen.
 */
public class FixedBackground implements Background {

	private final Texture texture;
	private final Rect screen;

	public FixedBackground(Texture texture, DisplayMetrics dm) {
		this.texture = texture;
		screen = new Rect(0, 0, dm.widthPixels, dm.heightPixels);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawBitmap(texture.bitmap, null, screen, null);
	}
}
