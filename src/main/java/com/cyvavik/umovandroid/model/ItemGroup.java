/*
 * Inherits id and description from MasterGroup and adds its section and parent.
 */
package com.cyvavik.umovandroid.model;

/**
 * A group of a section's items. A group without a parent is a master group; one with a parent is
 * a subgroup of it.
 */
public class ItemGroup extends MasterGroup {

	private long sectionId;
	private Long parentId;

	public Long getParentId() {
		return parentId;
	}
}
