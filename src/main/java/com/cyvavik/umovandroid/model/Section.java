package com.cyvavik.umovandroid.model;

/**
 * A section of an activity.
 */
public class Section {

	private long id;
	private int additionalItemsSearch;

	public long getId() {
		return id;
	}

	public int getAdditionalItemsSearch() {
		return additionalItemsSearch;
	}
}
