/*
 * Declares the single draw call through which the renderer has each item paint itself onto the
 * frame's canvas.
 */
package com.obdera.times.basset2.all.renderable;

import android.graphics.Canvas;

/**
 * Anything the SurfaceRenderer draws.
 */
public interface Renderable {

	void draw(Canvas canvas);
}
