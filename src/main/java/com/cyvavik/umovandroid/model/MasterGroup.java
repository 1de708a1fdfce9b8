/*
 * Read-only id and description, shared with ItemGroup through inheritance.
 */
package com.cyvavik.umovandroid.model;

/**
 * A group at the top of a section's items; its item groups are its subgroups.
 */
public class MasterGroup {

	private long id;
	private String description;

	public long getId() {
		return id;
	}

	public String getDescription() {
		return description;
	}
}
