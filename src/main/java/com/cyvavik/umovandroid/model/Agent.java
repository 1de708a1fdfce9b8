/*
 * Read-only agent record: its identity, its last situation change, and its last captured position
 * with the time it was taken.
 */
package com.cyvavik.umovandroid.model;

public class Agent {

	private long id;
	private String name;
	private String lastDateSituation;
	/**
	 * Latitude and longitude are kept as strings, not numbers, so a caller must parse them and
	 * handle null.
	 */
	private String lastCapturedLatitude;
	private String lastCapturedLongitude;
	private String lastDateAndTimeGeoCoordinatesCapture;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * The agent's last captured position; null before the first capture.
	 */
	public String getLastCapturedLatitude() {
		return lastCapturedLatitude;
	}

	public String getLastCapturedLongitude() {
		return lastCapturedLongitude;
	}

	/**
	 * When the agent's situation last changed, in the database format.
	 */
	public String getLastDateSituation() {
		return lastDateSituation;
	}

	/**
	 * When the agent's position was captured last, in the database format.
	 */
	public String getLastDateAndTimeGeoCoordinatesCapture() {
		return lastDateAndTimeGeoCoordinatesCapture;
	}
}
