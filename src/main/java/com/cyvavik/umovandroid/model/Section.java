package com.cyvavik.umovandroid.model;

/**
 * A section of an activity.
 */
public class Section {

	private long id;
	private long activityId;
	private String description;
	private boolean consultationSection;
	private int additionalItemsSearch;

	public long getId() {
		return id;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Only shows data: nothing in it is answered.
	 */
	public boolean isConsultationSection() {
		return consultationSection;
	}

	public int getAdditionalItemsSearch() {
		return additionalItemsSearch;
	}
}
