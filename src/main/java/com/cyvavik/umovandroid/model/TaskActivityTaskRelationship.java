/*
 * Pairs a task id with one of its executed activity task ids; only the task id is exposed.
 */
package com.cyvavik.umovandroid.model;

/**
 * Records that an activity task of a task was executed.
 */
public class TaskActivityTaskRelationship {

	private long taskId;
	private long activityTaskId;

	public long getTaskId() {
		return taskId;
	}
}
