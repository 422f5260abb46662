/*
 * Keeps one background and an ordered list that the draw thread paints every frame. setBackground
 * must be called before the first frame, because draw uses background without a null check.
 */
package com.obdera.times.basset2.all.renderer;

import android.graphics.Canvas;

import com.obdera.times.basset2.all.background.Background;
import com.obdera.times.basset2.all.renderable.Renderable;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the background, then the renderables in the order they were added.
 */
public class SurfaceRenderer {

	private Background background;
	private final List<Renderable> renderables = new ArrayList<Renderable>();

	public void setBackground(Background background) {
		this.background = background;
	}

	public void addRenderable(Renderable renderable) {
		renderables.add(renderable);
	}

	public void draw(Canvas canvas) {
		// The background is drawn first so that every renderable paints over it.
		background.draw(canvas);
		for (Renderable renderable : renderables) {
			renderable.draw(canvas);
		}
	}
}
