package com.cyvavik.umovandroid.model;

/**
 * A geo position captured for an activity historical (its identifier), with how it was captured.
 */
public class GeoPositionHistorical {

	private long id;
	private String identifier;
	private long taskId;
	private Double latitude;
	private Double longitude;
	private double distanceLastExecution;

	public long getId() {
		return id;
	}

	public String getIdentifier() {
		return identifier;
	}

	public Double getLatitude() {
		return latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	/**
	 * The km from the position of the agent's previous execution.
	 */
	public double getDistanceLastExecution() {
		return distanceLastExecution;
	}

	public void setDistanceLastExecution(double distanceLastExecution) {
		this.distanceLastExecution = distanceLastExecution;
	}
}
