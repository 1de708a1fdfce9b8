package com.cyvavik.umovandroid.model;

/**
 * A task at a location. In a grouped task list a row with onlyHeader set is not a task but the
 * header of the tasks that follow it, titled by groupingField.
 */
public class Task {

	private long id;
	private String description;
	private String observation;
	private long locationId;
	private long taskTypeId;
	private String groupingField;
	private String endDate;
	private String urlIconDownload;
	private boolean hasChatMessageNotRead;
	private boolean onlyHeader;
	private boolean someActivityTaskExecuted;
	private Location location;
	private String taskToken;

	public long getId() {
		return id;
	}

	public String getDescription() {
		return description;
	}

	public long getTaskTypeId() {
		return taskTypeId;
	}

	public long getLocationId() {
		return locationId;
	}

	public String getGroupingField() {
		return groupingField;
	}

	public void setGroupingField(String groupingField) {
		this.groupingField = groupingField;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getUrlIconDownload() {
		return urlIconDownload;
	}

	public boolean isHasChatMessageNotRead() {
		return hasChatMessageNotRead;
	}

	public void setHasChatMessageNotRead(boolean hasChatMessageNotRead) {
		this.hasChatMessageNotRead = hasChatMessageNotRead;
	}

	public boolean isOnlyHeader() {
		return onlyHeader;
	}

	public void setOnlyHeader(boolean onlyHeader) {
		this.onlyHeader = onlyHeader;
	}

	public boolean isSomeActivityTaskExecuted() {
		return someActivityTaskExecuted;
	}

	public void setSomeActivityTaskExecuted(boolean someActivityTaskExecuted) {
		this.someActivityTaskExecuted = someActivityTaskExecuted;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public String getObservation() {
		return observation;
	}

	/**
	 * The task's key in the management panel's public tracking address.
	 */
	public String getTaskToken() {
		return taskToken;
	}
}
