/*
 * start and stop may be called from any thread; they post or cancel run on the main looper. run
 * advances frame, plays that frame's sound and reposts itself after delay, while draw, on the
 * drawing thread, reads frame and decodes a frame only when it changes. The static playing count,
 * guarded by the class lock, counts running instances for isPlaying. start and stop change the
 * count only when running flips, so repeated calls keep it balanced.
 */
package com.obdera.times.basset2.all.renderable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.obdera.times.basset2.all.CandroidSurfaceView;
import com.obdera.times.basset2.all.sound.SFXManager;
import com.obdera.times.basset2.all.texture.Texture;
import com.obdera.times.basset2.all.texture.TextureManager;

import java.util.HashMap;

/**
 * A sequence of full-screen frames shown one per delay on the main looper. A frame is decoded from
 * assets only when it is drawn, as hundreds of them do not fit in memory. Without setRepeat() the
 * animation plays once and ends.
 */
public class FileAnimation implements Renderable, Runnable {

	/** The frame now shown by the playing animation. */
	public static int mCurrent;
	private static int playing;

	public SFXManager sfx;
	/** Frame number as text -> name of the sound played when that frame shows. */
	public HashMap<String, String> soundlist = new HashMap<String, String>();

	private final Context context;
	private final Texture[] frames;
	private final Rect screen;
	private final int delay;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean repeat;
	private volatile boolean running;
	private volatile int frame;
	private Bitmap bitmap;
	/**
	 * Starts at -1, so the first frame drawn is always decoded.
	 */
	private int bitmapFrame = -1;

	public FileAnimation(Context context, Texture[] frames, int width, int height, int delay,
			CandroidSurfaceView view) {
		this.context = context;
		this.frames = frames;
		this.screen = new Rect(0, 0, width, height);
		this.delay = delay;
	}

	public void setRepeat() {
		repeat = true;
	}

	/** True while any animation plays. */
	public static synchronized boolean isPlaying() {
		return playing > 0;
	}

	public boolean isRunning() {
		return running;
	}

	public void start() {
		// Cancels a pending step, so a restart does not run two chains of posts.
		handler.removeCallbacks(this);
		synchronized (FileAnimation.class) {
			if (!running) {
				playing++;
			}
			running = true;
		}
		// -1 makes the first run show frame 0, and draw skips anything below 0 until then.
		frame = -1;
		handler.post(this);
	}

	public void stop() {
		handler.removeCallbacks(this);
		synchronized (FileAnimation.class) {
			if (running) {
				playing--;
			}
			running = false;
		}
	}

	@Override
	public void run() {
		if (!running) {
			return;
		}
		// A one-shot animation stops instead of wrapping. With 3 frames, the steps show 0, 1 and
		// 2, then the next step stops it and draw shows nothing.
		if (frame + 1 == frames.length && !repeat) {
			stop();
			return;
		}
		frame = (frame + 1) % frames.length;
		mCurrent = frame;
		// Sounds are looked up by the frame number as text, so an entry under "3" plays when frame
		// 3 shows.
		String sound = soundlist.get(String.valueOf(frame));
		if (sound != null && sfx != null) {
			sfx.play(sound);
		}
		handler.postDelayed(this, delay);
	}

	@Override
	public void draw(Canvas canvas) {
		// Reads frame once, because run may change it on the main thread in the meantime.
		int shown = frame;
		if (!running || shown < 0) {
			return;
		}
		if (shown != bitmapFrame) {
			bitmap = TextureManager.decode(context, frames[shown].path);
			bitmapFrame = shown;
		}
		canvas.drawBitmap(bitmap, null, screen, null);
	}
}
