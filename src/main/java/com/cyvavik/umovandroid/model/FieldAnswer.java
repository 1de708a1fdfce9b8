/*
 * Read-only strings for one summary row: the section and the field as plain text rather than
 * objects, and the answer.
 */
package com.cyvavik.umovandroid.model;

/**
 * An answered field as the summary of informed data shows it.
 */
public class FieldAnswer {

	private String section;
	private String field;
	private String value;

	public String getSection() {
		return section;
	}

	public String getField() {
		return field;
	}

	public String getValue() {
		return value;
	}
}
