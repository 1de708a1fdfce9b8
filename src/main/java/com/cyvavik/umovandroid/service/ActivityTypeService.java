/*
 * Reads activity types from the database and applies the activity type icon to grouping tabs.
 * Every lookup queries the shared database manager afresh; nothing is cached.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.google.android.material.tabs.TabLayout;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.SystemParameters;

import java.util.List;

public class ActivityTypeService {

	private final Context context;

	public ActivityTypeService(Context context) {
		this.context = context;
	}

	/**
	 * All activity types, each marked whether some task has an activity of it.
	 */
	public List<ActivityType> getActivitiesTypes() {
		// hasTasks is computed per type as 1 when any activity task uses it and 0 otherwise.
		return DataBaseManager.getInstance(context).query(ActivityType.class,
				"SELECT t.*, EXISTS(SELECT 1 FROM activity_task a WHERE a.activityTypeId = t.id) AS hasTasks FROM activity_type t ORDER BY t.id");
	}

	/**
	 * Null when there is none with that id.
	 */
	public ActivityType retrieveById(long id) {
		return DataBaseManager.getInstance(context).queryFirst(ActivityType.class, "SELECT * FROM activity_type WHERE id = ?", String.valueOf(id));
	}

	public DataResult<ActivityType> retrieveAllActivityTypesHasRouting() {
		// Only types whose routingType is above 0 are returned, in id order.
		return new DataResult<>(DataBaseManager.getInstance(context).query(ActivityType.class, "SELECT * FROM activity_type WHERE routingType > 0 ORDER BY id"));
	}

	/**
	 * With activity types shown, each tab gets the activity type icon.
	 */
	public void setActivityTypeIconsOnGroupingTasksTab(SystemParameters systemParameters, TabLayout tabLayout) {
		// When activity types are hidden, the tabs are left as they are.
		if (!systemParameters.isShowActivityType())
			return;
		// The same icon, from the custom theme's button icon group, goes on every tab.
		int icon = new CustomThemeService(context).getDrawableIdByButtonsIconsGroup("icon_activity_type");
		for (int i = 0; i < tabLayout.getTabCount(); i++)
			tabLayout.getTabAt(i).setIcon(icon);
	}
}
