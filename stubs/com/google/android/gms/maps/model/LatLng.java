// Stand-in for the map renderer's position.
package com.google.android.gms.maps.model;

public class LatLng {
	public final double latitude, longitude;

	/**
	 * Kept as given; the real LatLng clamps latitude and wraps longitude.
	 */
	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
