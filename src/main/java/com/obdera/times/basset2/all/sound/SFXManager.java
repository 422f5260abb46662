/*
 * Registers sounds by name and plays them on a pool of up to four streams. addSound copies each
 * asset to a cache file, loads that file and keeps the sound id under the name. play starts the
 * sound and remembers the stream under the same name, so stop ends the latest play of that name.
 */
package com.obdera.times.basset2.all.sound;

import android.content.Context;
import android.media.SoundPool;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * Named sounds from assets/, played through a SoundPool.
 */
public class SFXManager {

	private final Context context;
	final SoundPool pool = new SoundPool.Builder().setMaxStreams(4).build();
	private final HashMap<String, Integer> sounds = new HashMap<String, Integer>();
	private final HashMap<String, Integer> streams = new HashMap<String, Integer>();

	public SFXManager(Context context) {
		this.context = context;
	}

	/** Loads the asset from a copy in the cache, as SoundPool reads files. */
	public void addSound(String name, String assetPath) {
		// Slashes become underscores so the copy sits directly in the cache directory:
		// sounds/head.mp3 becomes sounds_head.mp3.
		File file = new File(context.getCacheDir(), assetPath.replace('/', '_'));
		try (InputStream in = context.getAssets().open(assetPath);
				OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			// If the copy fails, the name stays unregistered and play ignores it.
			Log.e("SFXManager", "cannot load " + assetPath, e);
			return;
		}
		sounds.put(name, pool.load(file.getPath(), 1));
	}

	public synchronized void play(String name) {
		Integer sound = sounds.get(name);
		if (sound != null) {
			// Only the latest stream for each name is kept for stop.
			streams.put(name, pool.play(sound, 1, 1, 1, 0, 1));
		}
	}

	public synchronized void stop(String name) {
		Integer stream = streams.remove(name);
		if (stream != null) {
			pool.stop(stream);
		}
	}
}
