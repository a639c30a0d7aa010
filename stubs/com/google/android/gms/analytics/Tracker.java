// Stand-in for the analytics service's named tracker; sends nothing.
package com.google.android.gms.analytics;

public class Tracker extends g {
	private final String trackingId;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}
}
