/*
 * Read-only queued historical with no setters: a stored id, a type string and its JSON content.
 */
package com.cyvavik.umovandroid.model;

/**
 * A historical the agent collected, waiting to be sent to the server: its type and its content as
 * JSON. A MEDIA historical's content names the file to send ("path").
 */
public class ActivityHistoricalReadyToBeSent {

	/**
	 * The type value that marks a media historical.
	 */
	public static final String TYPE_MEDIA = "MEDIA";

	private long id;
	private String type;
	private String content;

	public long getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getContent() {
		return content;
	}
}
