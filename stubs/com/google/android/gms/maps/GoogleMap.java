// Stand-in for the map renderer: draws nothing, keeps the markers it was given.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();

	/**
	 * The real addMarker returns a Marker; this returns the options.
	 */
	public MarkerOptions addMarker(MarkerOptions options) {
		markers.add(options);
		return options;
	}

	public List<MarkerOptions> getMarkers() {
		return markers;
	}
}
