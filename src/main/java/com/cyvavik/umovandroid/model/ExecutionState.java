/*
 * Serializable bookmark of an unfinished execution. Only its section id has a getter.
 */
package com.cyvavik.umovandroid.model;

import java.io.Serializable;

/**
 * An activity execution left incomplete: the section the agent was in.
 */
public class ExecutionState implements Serializable {

	private long taskId;
	private long activityTaskId;
	private long sectionId;

	public long getSectionId() {
		return sectionId;
	}
}
