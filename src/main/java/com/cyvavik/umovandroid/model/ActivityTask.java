package com.cyvavik.umovandroid.model;

import java.io.Serializable;

/**
 * An activity to execute on a task: its activity (whose sections it has) and type.
 */
public class ActivityTask implements Serializable {

	private long id;
	private long taskId;
	private long activityId;
	private long activityTypeId;
	private String description;
	private boolean consultation;
	private boolean shareDataWithUMovApps;
	private boolean accelerated;
	private boolean batchExecution;
	private boolean timeWorkIntervalsJourneyControl;
	private int executionType;

	public long getId() {
		return id;
	}

	public long getTaskId() {
		return taskId;
	}

	public long getActivityId() {
		return activityId;
	}

	public long getActivityTypeId() {
		return activityTypeId;
	}

	public String getDescription() {
		return description;
	}

	public boolean isConsultation() {
		return consultation;
	}

	/**
	 * Executed straight away, without the steps an agent may refuse.
	 */
	public boolean isAccelerated() {
		return accelerated;
	}

	/**
	 * Executed at once on the tasks of the same grouping.
	 */
	public boolean isBatchExecution() {
		return batchExecution;
	}

	public boolean isTimeWorkIntervalsJourneyControl() {
		return timeWorkIntervalsJourneyControl;
	}

	/**
	 * 1 for an activity that finishes the task.
	 */
	public int getExecutionType() {
		return executionType;
	}

	/**
	 * Its data may be shared with other apps.
	 */
	public boolean isShareDataWithUMovApps() {
		return shareDataWithUMovApps;
	}
}
