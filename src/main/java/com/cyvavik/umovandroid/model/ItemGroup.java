package com.cyvavik.umovandroid.model;

/**
 * A group of a section's items. A group with a parent is a subgroup of that master group.
 */
public class ItemGroup {

	private long id;
	private long sectionId;
	private Long parentId;
	private String description;

	public long getId() {
		return id;
	}

	public Long getParentId() {
		return parentId;
	}

	public String getDescription() {
		return description;
	}
}
