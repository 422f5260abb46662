package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Google Analytics, which no registry here serves: trackers log their hits.
 */
public class GoogleAnalytics {

	public static GoogleAnalytics getInstance(Context context) {
		// New each call, unlike the real singleton.
		return new GoogleAnalytics();
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}
}
