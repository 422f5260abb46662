/*
 * Keeps a destination rectangle for a loaded texture. It starts at the bitmap's own size, setscale
 * stretches it from the fixed top-left corner, and the same rectangle serves for drawing and for
 * hit tests.
 */
package com.obdera.times.basset2.all.renderable;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.obdera.times.basset2.all.texture.Texture;

/**
 * A texture drawn at (x, y), scaled.
 */
public class Sprite implements Renderable {

	private final Texture texture;
	private final RectF rect = new RectF();

	public Sprite(Texture texture, int x, int y) {
		this.texture = texture;
		// The texture's bitmap must already be decoded here.
		rect.set(x, y, x + texture.bitmap.getWidth(), y + texture.bitmap.getHeight());
	}

	public void setscale(float scaleX, float scaleY) {
		// Scales from the bitmap's size, not the current rectangle, so calling setscale(2, 2)
		// twice still gives twice the size.
		rect.right = rect.left + texture.bitmap.getWidth() * scaleX;
		rect.bottom = rect.top + texture.bitmap.getHeight() * scaleY;
	}

	public boolean pointOnSprite(int x, int y) {
		// Left and top edges count as inside and right and bottom do not, so sprites that share an
		// edge do not both claim a point on it.
		return x >= rect.left && x < rect.right && y >= rect.top && y < rect.bottom;
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawBitmap(texture.bitmap, null, rect, null);
	}
}
