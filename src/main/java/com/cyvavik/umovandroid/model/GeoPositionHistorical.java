/*
 * Mutable record of one captured position. It is built with the execution identifier, task and
 * capture type, then filled in by setters as the capture goes on. Latitude and longitude stay null
 * until set, which tells an empty capture apart from one at 0,0.
 */
package com.cyvavik.umovandroid.model;

/**
 * A geo position captured for an activity historical (its identifier), with how it was captured:
 * type 1 when the activity started, 2 from the task's location, 3 after it was finalized.
 */
public class GeoPositionHistorical {

	private long id;
	private String identifier;
	private long taskId;
	private int type;
	/**
	 * Boxed so that null means not captured. The setters take primitives, so once set, a
	 * coordinate can't be cleared back to null.
	 */
	private Double latitude;
	private Double longitude;
	private String provider;
	/**
	 * Provider state kept as nullable integers rather than booleans, left null when not recorded.
	 */
	private Integer hasGPS;
	private Integer gpsEnabled;
	private Integer networkEnabled;
	/**
	 * The setter takes a long, so any fraction is lost before the value arrives here.
	 */
	private long precision;
	private String observation;
	private boolean onGoing;
	private boolean activityComplete;
	private String date;
	/**
	 * 0 until set, which reads the same as no distance travelled.
	 */
	private double distanceLastExecution;

	/**
	 * Leaves the type 0, which none of the documented capture types uses.
	 */
	public GeoPositionHistorical() {
	}

	/**
	 * A position of the execution, not stored yet.
	 */
	public GeoPositionHistorical(String identifier, long taskId, int type) {
		this.identifier = identifier;
		this.taskId = taskId;
		this.type = type;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getIdentifier() {
		return identifier;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public void setHasGPS(Integer hasGPS) {
		this.hasGPS = hasGPS;
	}

	public void setGpsEnabled(Integer gpsEnabled) {
		this.gpsEnabled = gpsEnabled;
	}

	public void setNetworkEnabled(Integer networkEnabled) {
		this.networkEnabled = networkEnabled;
	}

	public void setPrecision(long precision) {
		this.precision = precision;
	}

	public String getObservation() {
		return observation;
	}

	public void setObservation(String observation) {
		this.observation = observation;
	}

	/**
	 * The capture still goes on.
	 */
	public boolean isOnGoing() {
		return onGoing;
	}

	public void setOnGoing(boolean onGoing) {
		this.onGoing = onGoing;
	}

	public void setActivityComplete(boolean activityComplete) {
		this.activityComplete = activityComplete;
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
