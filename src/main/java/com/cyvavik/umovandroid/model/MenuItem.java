/*
 * A SimpleOptionModel filled in one step through the inherited setters. A null action is stored as
 * it is.
 */
package com.cyvavik.umovandroid.model;

import com.cyvavik.umovandroid.action.LinkedAction;

/**
 * A row of the side menu: its text, icon and the action it runs (none for the header row).
 */
public class MenuItem extends SimpleOptionModel {

	public MenuItem(String description, int iconId, LinkedAction action) {
		setDescription(description);
		setResourceImageId(iconId);
		setAction(action);
	}
}
