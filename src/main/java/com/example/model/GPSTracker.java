/*
 * Reads a position once, in the constructor, and never updates it. If there is no fix or location
 * permission is denied, no location is kept; canGetLocation is then false and both coordinates
 * read 0.
 */
package com.example.model;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The user's position from the last known GPS fix, or else the last known network fix.
 */
public class GPSTracker {
	private Location location;

	public GPSTracker(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			// The network fix is tried only when GPS has none.
			location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		} catch (SecurityException e) {
			location = null;
		}
	}

	public boolean canGetLocation() {
		return location != null;
	}

	public double getLatitude() {
		return location == null ? 0 : location.getLatitude();
	}

	public double getLongitude() {
		return location == null ? 0 : location.getLongitude();
	}
}
