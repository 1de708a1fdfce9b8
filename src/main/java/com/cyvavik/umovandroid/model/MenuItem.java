package com.cyvavik.umovandroid.model;

import com.cyvavik.umovandroid.action.LinkedAction;

/**
 * A row of the side menu: its text, icon and the action it runs (none for the header row).
 */
public class MenuItem {

	private final String description;
	private final int iconId;
	private final LinkedAction action;

	public MenuItem(String description, int iconId, LinkedAction action) {
		this.description = description;
		this.iconId = iconId;
		this.action = action;
	}

	public String getDescription() {
		return description;
	}

	public int getIconId() {
		return iconId;
	}

	public LinkedAction getAction() {
		return action;
	}
}
