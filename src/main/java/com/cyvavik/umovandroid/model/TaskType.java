/*
 * Task type whose only exposed property is whether chat is enabled.
 */
package com.cyvavik.umovandroid.model;

/**
 * The type of a task.
 */
public class TaskType {

	private long id;
	private String description;
	private boolean enableChat;

	public boolean isEnableChat() {
		return enableChat;
	}
}
