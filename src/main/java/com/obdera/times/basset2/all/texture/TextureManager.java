/*
 * Decodes asset images: load fills every texture of an atlas in place, and decode reads a single
 * asset path into a new bitmap.
 */
package com.obdera.times.basset2.all.texture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class TextureManager {

	/** Decodes every texture of the atlas from assets/. */
	public static void load(Context context, TextureAtlas atlas) {
		for (Texture texture : atlas.textures) {
			texture.bitmap = decode(context, texture.path);
		}
	}

	public static Bitmap decode(Context context, String path) {
		try (InputStream in = context.getAssets().open(path)) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			// Turns a missing asset into an unchecked exception, so callers such as draw need no
			// try block.
			throw new IllegalStateException("missing asset " + path, e);
		}
	}
}
