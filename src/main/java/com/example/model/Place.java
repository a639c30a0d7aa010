/*
 * An immutable shop record that ApiClient.parsePlaces builds from the server's name, address, lat
 * and lng, and that the map and the place list read.
 */
package com.example.model;

/**
 * A shop: its name, address and position.
 */
public class Place {
	private final String name, address;
	private final double latitude, longitude;

	public Place(String name, String address, double latitude, double longitude) {
		this.name = name;
		this.address = address;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getName() { return name; }
	public String getAddress() { return address; }
	public double getLatitude() { return latitude; }
	public double getLongitude() { return longitude; }
}
