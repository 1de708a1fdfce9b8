/*
 * Read-only description of a kind of activity and how its tasks are listed. When a type is given,
 * WebRouterManager.route reads getRoutingType, so the codes 0, 1 and 2 decide the task filter.
 */
package com.cyvavik.umovandroid.model;

import com.cyvavik.umovandroid.model.larepublica.TaskViewType;

/**
 * A kind of activity. hasTasks is not stored: the service computes it from the activity tasks.
 */
public class ActivityType {

	private long id;
	private String description;
	private boolean hasTasks;
	private boolean showHeaderDataLocationAndTask;
	private boolean showCountTasksByActivityType;
	/**
	 * A value other than 1 or 2, such as 0, leaves both WebRouterManager flags false, so no filter
	 * applies.
	 */
	private int routingType;
	private boolean traveledDistance;
	/**
	 * Complete view unless set otherwise, so a type without a stored view still has one.
	 */
	private TaskViewType taskViewType = TaskViewType.COMPLETE;
	/**
	 * Names of what to show for a task. None of them has a default here, unlike the first three in
	 * SystemParameters.
	 */
	private String taskExhibitionField1;
	private String taskExhibitionField2;
	private String taskExhibitionField3;
	private String taskExhibitionField4;

	public long getId() {
		return id;
	}

	public String getDescription() {
		return description;
	}

	public boolean isHasTasks() {
		return hasTasks;
	}

	/**
	 * How its tasks are routed: 0 not, 1 by the routing radius, 2 by today's date.
	 */
	public int getRoutingType() {
		return routingType;
	}

	/**
	 * The distance the agent travels between executions is measured.
	 */
	public boolean isTraveledDistance() {
		return traveledDistance;
	}

	public boolean isShowHeaderDataLocationAndTask() {
		return showHeaderDataLocationAndTask;
	}

	public boolean isShowCountTasksByActivityType() {
		return showCountTasksByActivityType;
	}

	public TaskViewType getTaskViewType() {
		return taskViewType;
	}

	public String getTaskExhibitionField1() {
		return taskExhibitionField1;
	}

	public String getTaskExhibitionField2() {
		return taskExhibitionField2;
	}

	public String getTaskExhibitionField3() {
		return taskExhibitionField3;
	}

	public String getTaskExhibitionField4() {
		return taskExhibitionField4;
	}
}
