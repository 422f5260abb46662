/*
 * Pairs an asset path with its bitmap, which stays null until TextureManager.load or other code
 * sets it.
 */
package com.obdera.times.basset2.all.texture;

import android.graphics.Bitmap;

/**
 * An image in assets/. Its bitmap is decoded by TextureManager.
 */
public class Texture {

	public final String path;
	public Bitmap bitmap;

	public Texture(String path) {
		this.path = path;
	}
}
