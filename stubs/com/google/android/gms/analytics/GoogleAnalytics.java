// Stand-in for the analytics service: hands out trackers that keep their hits in memory and send nothing.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalytics {
	private static GoogleAnalytics instance;
	private final List<String> startedActivities = new ArrayList<String>();

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}

	public Tracker newTracker(int configResId) {
		return new Tracker("config:" + configResId);
	}

	public void reportActivityStart(Activity activity) {
		startedActivities.add(activity.getClass().getName());
	}
}
