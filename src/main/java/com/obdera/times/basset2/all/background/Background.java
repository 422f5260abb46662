package com.obdera.times.basset2.all.background;

import com.obdera.times.basset2.all.renderable.Renderable;

/**
 * What the SurfaceRenderer draws first.
 */
public interface Background extends Renderable {
}
