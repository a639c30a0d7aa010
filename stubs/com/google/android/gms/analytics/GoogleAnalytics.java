// Stand-in for the analytics service: hands out trackers that keep their hits in memory and send
// nothing, and notes which activities start and stop.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class GoogleAnalytics {
	private static GoogleAnalytics instance;
	private final Set<String> running = new HashSet<String>();

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}

	/**
	 * The real library reads tracker settings from this XML resource; here the id only names the
	 * tracker.
	 */
	public Tracker newTracker(int configResId) {
		return new Tracker("config:" + configResId);
	}

	public void reportActivityStart(Activity activity) {
		running.add(activity.getClass().getName());
	}

	public void reportActivityStop(Activity activity) {
		running.remove(activity.getClass().getName());
	}
}
