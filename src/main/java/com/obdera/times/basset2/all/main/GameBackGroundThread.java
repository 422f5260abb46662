/*
 * One loop switches between two modes on each pass. After setStopFlag it clears the utterance and
 * waits out the animations; otherwise it reads about 100 ms of microphone audio into a small state
 * machine. voice holds the current utterance, quiet counts consecutive quiet reads inside it, and
 * idle counts empty passes outside it. The thread shares the view's animation and status fields
 * with the UI thread. It ends when the view stops drawing or makes another thread its gThread.
 */
package com.obdera.times.basset2.all.main;

import com.obdera.times.basset2.all.renderable.FileAnimation;

import java.io.ByteArrayOutputStream;
import java.util.Random;

/**
 * Runs beside the pet screen's drawing. After a touch it waits for the animation to end, then
 * lets every touch answer and sends the ad message. Otherwise it listens: a loud stretch of voice
 * is kept while the pet listens, then spoken back at a higher pitch; when nothing has played for a
 * while, an idle animation starts.
 */
public class GameBackGroundThread extends Thread {

	/** 100 ms of voice a read. */
	private static final int READ_BYTES = MainActivity.RATE / 5;
	/**
	 * Sample magnitude, out of 32767, above which a read counts as voice.
	 */
	private static final int LOUD = 3000;
	/**
	 * Six quiet reads in a row, about 600 ms, end an utterance.
	 */
	private static final int QUIET_READS = 6;
	/**
	 * Caps an utterance at 100 reads, about 10 s of audio.
	 */
	private static final int MAX_BYTES = READ_BYTES * 100;
	private static final int IDLE_READS = 50;

	private final MySurfaceView view;
	private final Random random = new Random();
	/**
	 * Written by the UI thread and read here, hence volatile.
	 */
	private volatile boolean stopFlag;

	public GameBackGroundThread(MySurfaceView view) {
		this.view = view;
	}

	/** A touch or a new surface has taken over. */
	public void setStopFlag() {
		stopFlag = true;
	}

	/**
	 * Checked on every pass, so a thread that a newer gThread has replaced exits at its next check
	 * instead of running beside it.
	 */
	private boolean alive() {
		return view.isDrawing() && view.gThread == this;
	}

	@Override
	public void run() {
		byte[] buffer = new byte[READ_BYTES];
		ByteArrayOutputStream voice = new ByteArrayOutputStream();
		int quiet = 0;
		int idle = 0;
		while (alive()) {
			if (stopFlag) {
				stopFlag = false;
				voice.reset();
				view.petAni_listen.stop();
				view.petAni_speak.stop();
				// Stops waiting if another touch arrives, which is then handled from the top, or
				// if drawing stops.
				while (FileAnimation.isPlaying() && !stopFlag && alive()) {
					pause(50);
				}
				if (!stopFlag) {
					view.isFirstComing = true;
					view.sendAdMessage();
					idle = 0;
				}
				continue;
			}
			int n = view.mcontext.readVoice(buffer);
			// Without permission or a microphone, this sleeps so the loop does not spin; n stays
			// at or below 0, so nothing is recorded.
			if (n <= 0) {
				pause(100);
			}
			boolean loud = n > 0 && isLoud(buffer, n);
			// Once an utterance has started, quiet reads are kept too, so pauses inside speech
			// stay in the recording.
			if (loud || voice.size() > 0 && n > 0) {
				if (voice.size() == 0) {
					view.stopAnimation();
					view.petAni_listen.start();
				}
				voice.write(buffer, 0, n);
				// A loud read resets quiet, so it reaches QUIET_READS only after six quiet reads
				// in a row.
				quiet = loud ? 0 : quiet + 1;
				if (quiet == QUIET_READS || voice.size() >= MAX_BYTES) {
					speak(voice.toByteArray());
					voice.reset();
					quiet = 0;
				}
			} else if (FileAnimation.isPlaying()) {
				idle = 0;
			} else if (++idle == IDLE_READS) {
				idle = 0;
				int i = random.nextInt(3);
				// The chosen idle animation and its status value share the index i.
				new FileAnimation[] { view.petAni_idle1, view.petAni_idle2, view.petAni_idle3 }[i].start();
				view.mStatus = new int[] { 0, 14, 15 }[i];
			}
		}
	}

	private static boolean isLoud(byte[] pcm, int length) {
		for (int i = 0; i + 1 < length; i += 2) {
			// Rebuilds a signed 16-bit little-endian sample from two bytes; masking the low byte
			// keeps its sign from spreading. For example, bytes 0x40 and 0x1F give 8000.
			if (Math.abs((short) (pcm[i + 1] << 8 | pcm[i] & 0xff)) > LOUD) {
				return true;
			}
		}
		return false;
	}

	private void speak(byte[] pcm) {
		view.stopAnimation();
		view.petAni_speak.start();
		view.mStatus = 13;
		view.mcontext.playVoice(pcm);
		// 2 bytes a sample, played at 1.5 times the recorded rate
		for (long ms = pcm.length * 1000L / (MainActivity.RATE * 3); ms > 0 && !stopFlag; ms -= 50) {
			pause(50);
		}
		view.petAni_speak.stop();
		// stopRecord releases both the track and the recorder, so the next readVoice opens a new
		// recorder.
		view.mcontext.stopRecord();
	}

	private static void pause(long ms) {
		try {
			// An interrupt is ignored; the loop relies on stopFlag and alive to end.
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}
}
