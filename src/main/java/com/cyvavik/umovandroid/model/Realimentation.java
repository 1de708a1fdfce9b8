/*
 * Read-only rule together with the values of one execution: the field whose answer applies, the
 * entity name and column it writes, and the value and row id.
 */
package com.cyvavik.umovandroid.model;

/**
 * A rule by which a field's answer updates a column of the task or of its location (entity "TASK"
 * or "LOCATION"); an external one updates the server's (retroalimentation). value and entityId
 * are those of an execution.
 */
public class Realimentation {

	private long fieldId;
	private String entity;
	private String entityColumn;
	private String value;
	private long entityId;

	public String getEntity() {
		return entity;
	}

	public String getEntityColumn() {
		return entityColumn;
	}

	public String getValue() {
		return value;
	}

	public long getEntityId() {
		return entityId;
	}
}
