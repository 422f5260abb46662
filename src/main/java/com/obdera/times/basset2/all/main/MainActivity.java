/*
 * Sets up the pet screen: it computes the vertical scale, creates the ad helper and the
 * MySurfaceView, and asks for microphone permission if it is missing. The background thread
 * reaches the audio through readVoice, playVoice and stopRecord. These are synchronized, so a
 * stopRecord from another thread cannot release the recorder or track while a read or a playback
 * setup is in progress. The recorder opens on the first read and closes in stopRecord.
 */
package com.obdera.times.basset2.all.main;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.util.DisplayMetrics;

import ads.AdNetwork;

/**
 * The start: the full-screen pet screen. It owns the microphone and the voice playback.
 */
public class MainActivity extends Activity {

	/** The voice is recorded at this rate and played back at 1.5 times it. */
	static final int RATE = 8000;

	/**
	 * When true, the next onResume clears it and replays the prologue once.
	 */
	public boolean isReturnFromPuzzle = false;
	MySurfaceView view;
	private AdNetwork ads;
	private AudioRecord record;
	private AudioTrack track;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// A screen 960 pixels tall gives 2, and one 480 pixels tall gives 1.
		GameUtil.bitmpScaleY = dm.heightPixels / 480f;
		ads = new AdNetwork(this);
		view = new MySurfaceView(this, dm);
		setContentView(view);
		// Nothing waits for the answer; readVoice keeps returning -1 until permission is granted.
		if (!canRecord()) {
			requestPermissions(new String[] { Manifest.permission.RECORD_AUDIO }, 0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isReturnFromPuzzle) {
			isReturnFromPuzzle = false;
			view.stopAnimation();
			view.petAni_prologue.start();
		}
	}

	private boolean canRecord() {
		return checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
	}

	public boolean showInterstitialAds() {
		return ads.showInterstitial();
	}

	public void showMoreApps() {
		ads.showMoreApps();
	}

	/** Reads the microphone into buffer; -1 without permission or microphone. */
	synchronized int readVoice(byte[] buffer) {
		if (record == null) {
			if (!canRecord()) {
				return -1;
			}
			// The recorder buffer is at least four reads big: a 1600-byte read buffer asks for
			// 6400 bytes, unless the platform minimum is larger.
			record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, Math.max(buffer.length * 4, AudioRecord.getMinBufferSize(
							RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)));
			// A recorder that fails to initialize is released, and the next read tries again.
			if (record.getState() != AudioRecord.STATE_INITIALIZED) {
				record.release();
				record = null;
				return -1;
			}
			record.startRecording();
		}
		return record.read(buffer, 0, buffer.length);
	}

	/** Plays the recorded voice at a higher pitch. */
	synchronized void playVoice(byte[] pcm) {
		// The same samples play at 12000 Hz instead of 8000, so the clip lasts two thirds as long
		// and sounds higher. Static mode with a buffer exactly the clip's size lets the whole clip
		// be written before play.
		track = new AudioTrack(AudioManager.STREAM_MUSIC, RATE * 3 / 2, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, pcm.length, AudioTrack.MODE_STATIC);
		track.write(pcm, 0, pcm.length);
		track.play();
	}

	/** Stops recording and playback at once. */
	public synchronized void stopRecord() {
		if (record != null) {
			record.release();
			record = null;
		}
		if (track != null) {
			track.release();
			track = null;
		}
	}
}
