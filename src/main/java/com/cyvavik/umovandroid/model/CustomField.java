/*
 * Serializable read-only label and value pair. Either may be null if it was never set.
 */
package com.cyvavik.umovandroid.model;

import java.io.Serializable;

/**
 * A field the server adds to a task or location, with its value.
 */
public class CustomField implements Serializable {

	private String label;
	private String value;

	public String getLabel() {
		return label;
	}

	public String getValue() {
		return value;
	}
}
