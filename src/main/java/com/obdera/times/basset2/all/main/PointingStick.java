/*
 * Maps a touch to a part of the pet by its fraction of the screen width and height, so the same
 * bands fit any display size.
 */
package com.obdera.times.basset2.all.main;

import android.util.DisplayMetrics;

/**
 * Where on the pet a touch lands. The pet stands in the middle band of the screen, clear of the
 * button columns on both sides.
 */
public class PointingStick {

	private final DisplayMetrics dm;

	public PointingStick(DisplayMetrics dm) {
		this.dm = dm;
	}

	/** 1 head, 2 belly, 3 left foot, 4 right foot, 0 elsewhere. */
	public int touchLocale(int x, int y) {
		float fx = x * 1.0f / dm.widthPixels;
		float fy = y * 1.0f / dm.heightPixels;
		if (fx < 0.2f || fx >= 0.6f || fy < 0.15f || fy >= 0.9f) {
			return 0;
		}
		if (fy < 0.4f) {
			return 1;
		}
		if (fy < 0.7f) {
			return 2;
		}
		// The feet split at 40% of the width. On a screen 320 wide, x 100 gives 0.31 (left foot,
		// 3) and x 160 gives 0.5 (right foot, 4).
		return fx < 0.4f ? 3 : 4;
	}
}
