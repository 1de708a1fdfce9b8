/*
 * Read-only alert record holding an id, whether the agent is inside the radius, and the
 * description of the task it concerns.
 */
package com.cyvavik.umovandroid.model;

/**
 * That the agent entered (inside) or left the execution radius of a task.
 */
public class TaskGpsExecutionAlert {

	private long id;
	private boolean inside;
	private String taskDescription;

	public long getId() {
		return id;
	}

	public boolean isInside() {
		return inside;
	}

	public String getTaskDescription() {
		return taskDescription;
	}
}
