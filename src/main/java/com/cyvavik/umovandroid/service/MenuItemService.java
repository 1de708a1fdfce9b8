/*
 * Builds the side-menu entries for one activity, each pairing a label, an icon resource and the
 * action run when it is chosen. Labels come from LanguageService keys. The agent and the routed
 * activity types are read anew on every call.
 */
package com.cyvavik.umovandroid.service;

import android.app.Activity;

import com.cyvavik.toptrade.R;
import com.cyvavik.umovandroid.action.ActionExit;
import com.cyvavik.umovandroid.action.ActionManualSync;
import com.cyvavik.umovandroid.action.ActionSelectActivityTypeForRouting;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class MenuItemService {

	private final Activity activity;

	public MenuItemService(Activity activity) {
		this.activity = activity;
	}

	/**
	 * The side menu: a header with the agent's name (or the app's before the first sync), then the
	 * actions: sync, routing (when some activity type is routed) and exit.
	 */
	public List<MenuItem> getMenuItems() {
		List<MenuItem> menuItems = new ArrayList<>();
		Agent agent = new AgentService(activity).getCurrentAgent();
		// The header row gets icon 0 and a null action, so it has no icon and nothing to run.
		menuItems.add(new MenuItem(agent == null ? activity.getString(R.string.app_name) : agent.getName(), 0, null));
		menuItems.add(new MenuItem(LanguageService.getValue(activity, "general.sync"), R.drawable.icon_sync, new ActionManualSync(activity, true)));
		// With no routed activity type, the routing entry is left out, so the list has three
		// entries instead of four.
		if (!new ActivityTypeService(activity).retrieveAllActivityTypesHasRouting().getQueryResult().isEmpty())
			menuItems.add(new MenuItem(LanguageService.getValue(activity, "general.routing"), R.drawable.icon_route, new ActionSelectActivityTypeForRouting(activity)));
		menuItems.add(new MenuItem(LanguageService.getValue(activity, "general.exit"), R.drawable.icon_exit, new ActionExit(activity)));
		return menuItems;
	}
}
