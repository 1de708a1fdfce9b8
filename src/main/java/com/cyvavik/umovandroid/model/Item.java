/*
 * Read-only item of a section. createDefaultItem builds a bare item with only an id; its other
 * fields stay null or false.
 */
package com.cyvavik.umovandroid.model;

/**
 * An item of a section; tags are comma separated. collected is not stored: the service marks the
 * items that have answers in the current activity.
 */
public class Item {

	private long id;
	private long sectionId;
	/**
	 * Boxed so that an item outside any group can have null rather than 0.
	 */
	private Long itemGroupId;
	private String description;
	private String code;
	/**
	 * Kept as one string; nothing here splits it.
	 */
	private String tags;
	private String additionalInfo;
	private String urlIconDownload;
	private boolean collected;

	/**
	 * The item a section without items is answered for.
	 */
	public static Item createDefaultItem(long id) {
		Item item = new Item();
		item.id = id;
		return item;
	}

	public long getId() {
		return id;
	}

	public Long getItemGroupId() {
		return itemGroupId;
	}

	public String getDescription() {
		return description;
	}

	public String getCode() {
		return code;
	}

	public String getTags() {
		return tags;
	}

	public String getAdditionalInfo() {
		return additionalInfo;
	}

	public String getUrlIconDownload() {
		return urlIconDownload;
	}

	public boolean isCollected() {
		return collected;
	}
}
