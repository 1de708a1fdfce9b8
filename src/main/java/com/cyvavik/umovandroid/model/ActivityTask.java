/*
 * Serializable description of one activity on one task, read through getters. Several int codes
 * are turned into booleans here. sideMenu is decoded three ways: any positive value puts the
 * activity on the menu, and 2 and 3 each add a different must-run-first rule. So a value of 2 is
 * both on the menu and mandatory as the first execution.
 */
package com.cyvavik.umovandroid.model;

import java.io.Serializable;

/**
 * An activity to execute on a task: its activity (whose sections it has) and type.
 */
public class ActivityTask implements Serializable {

	/**
	 * Every field is a primitive or a String, so the whole object serializes without custom code.
	 */
	private long id;
	private long taskId;
	private long activityId;
	private long activityTypeId;
	private String description;
	private boolean consultation;
	private boolean shareDataWithUMovApps;
	/**
	 * Only code 3 has a meaning given here; other values are returned as they are.
	 */
	private int shareDataType;
	private boolean mandatory;
	private int sideMenu;
	private int structuralFunction;
	private String structuralFunctionPhone;
	private String structuralFunctionMessage;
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

	/**
	 * 3 shares the task's public link when the activity is finalized.
	 */
	public int getShareDataType() {
		return shareDataType;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	/**
	 * On the side menu: 0 not, 1 yes, 2 yes and must run first, 3 yes and must run first each day.
	 */
	public boolean isSideMenu() {
		// Values above 3 also count as on the menu, though neither mandatory check below matches
		// them.
		return sideMenu > 0;
	}

	public boolean isSideMenuMandatoryAsFirstExecution() {
		// 2 and 3 exclude each other: a side menu code of 3 answers false here and true only in
		// the daily check.
		return sideMenu == 2;
	}

	public boolean isSideMenuMandatoryExecutionOnFirstActionOnDay() {
		return sideMenu == 3;
	}

	/**
	 * What finalizing it does besides storing its data: 0 nothing, 1 check-in at the task,
	 * 2 sends an SMS, 3 starts the working journey, 4 ends it, 5 sends a WhatsApp message.
	 */
	public int getStructuralFunction() {
		return structuralFunction;
	}

	public String getStructuralFunctionPhone() {
		return structuralFunctionPhone;
	}

	public String getStructuralFunctionMessage() {
		return structuralFunctionMessage;
	}
}
