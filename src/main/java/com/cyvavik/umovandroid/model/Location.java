/*
 * Read-only place. Its boxed coordinates are null when absent, so check them before unboxing.
 */
package com.cyvavik.umovandroid.model;

public class Location {

	private long id;
	private String description;
	private String address;
	private Double latitude;
	private Double longitude;

	public long getId() {
		return id;
	}

	public String getDescription() {
		return description;
	}

	public Double getLatitude() {
		return latitude;
	}

	public Double getLongitude() {
		return longitude;
	}
}
