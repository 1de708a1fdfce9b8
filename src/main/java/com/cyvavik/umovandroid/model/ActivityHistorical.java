/*
 * Read-only record of one activity execution: its stored id, the task and activity task it ran,
 * and when it started. Only the media count can be changed here, through setMediaHistoricalCount.
 */
package com.cyvavik.umovandroid.model;

/**
 * One execution of an activity task on a task, from its start to its finalization; its identifier
 * names it in the geo and media historicals and on the server.
 */
public class ActivityHistorical {

	private long id;
	private String identifier;
	private long taskId;
	private long activityTaskId;
	private String startDate;
	private boolean running;
	/**
	 * The caller sets this count; nothing here recomputes it from the media rows.
	 */
	private int mediaHistoricalCount;
	private int gpsRetryCount;

	public long getId() {
		return id;
	}

	public String getIdentifier() {
		return identifier;
	}

	public long getTaskId() {
		return taskId;
	}

	public long getActivityTaskId() {
		return activityTaskId;
	}

	public String getStartDate() {
		return startDate;
	}

	public int getMediaHistoricalCount() {
		return mediaHistoricalCount;
	}

	public void setMediaHistoricalCount(int mediaHistoricalCount) {
		this.mediaHistoricalCount = mediaHistoricalCount;
	}

	public int getGpsRetryCount() {
		return gpsRetryCount;
	}
}
