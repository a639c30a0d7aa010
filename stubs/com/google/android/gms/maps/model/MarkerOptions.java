// Stand-in for the map renderer's marker description.
package com.google.android.gms.maps.model;

public class MarkerOptions {
	private LatLng position;
	private String title, snippet;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public LatLng getPosition() { return position; }
	public String getTitle() { return title; }
	public String getSnippet() { return snippet; }
}
