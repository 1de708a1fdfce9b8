/*
 * Mutable option of a pick list with text, image id and action, all set through setters. MenuItem
 * fills them from its constructor.
 */
package com.cyvavik.umovandroid.model;

import com.cyvavik.umovandroid.action.LinkedAction;

/**
 * An option of a list the agent picks from: its text, an image (a drawable, or a negative number
 * for none) and the action it runs.
 */
public class SimpleOptionModel {

	private String description;
	private LinkedAction action;
	/**
	 * 0 by default, which is not negative, so an option whose image is never set does not read as
	 * having no image.
	 */
	private int resourceImageId;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public LinkedAction getAction() {
		return action;
	}

	public void setAction(LinkedAction action) {
		this.action = action;
	}

	public int getResourceImageId() {
		return resourceImageId;
	}

	public void setResourceImageId(int resourceImageId) {
		this.resourceImageId = resourceImageId;
	}
}
