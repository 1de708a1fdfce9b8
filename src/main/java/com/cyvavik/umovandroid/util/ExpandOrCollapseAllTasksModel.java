/*
 * Keeps a single shared expand and collapse state for task groups. It holds a global default plus
 * per-group overrides, and a group without an override follows the default.
 */
package com.cyvavik.umovandroid.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Which task groups are expanded, shared by every task list. Expand all and collapse all set the
 * state of every group; a group's own toggle sets only its own.
 */
public enum ExpandOrCollapseAllTasksModel {
	INSTANCE;

	/**
	 * Groups start expanded until expand all or collapse all is called.
	 */
	private boolean allExpanded = true;
	private final Map<String, Boolean> expandedGroups = new HashMap<>();

	public void expandedOrCollapseAllTasks(boolean expanded) {
		allExpanded = expanded;
		// Clearing the overrides makes the new global choice hold for every group, including
		// groups toggled earlier.
		expandedGroups.clear();
	}

	public boolean isExpanded(String group) {
		Boolean expanded = expandedGroups.get(group);
		// With all collapsed and group "A" set expanded, "A" is expanded and every other group is
		// collapsed.
		return expanded == null ? allExpanded : expanded;
	}

	public void setExpanded(String group, boolean expanded) {
		expandedGroups.put(group, expanded);
	}
}
