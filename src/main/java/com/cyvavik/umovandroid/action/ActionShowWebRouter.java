/*
 * Routes the tasks of the given activity type through WebRouterManager, using the routing radius
 * from the system parameters. It then chains ActionShowTasks to show them.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.manager.WebRouterManager;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.service.SystemParametersService;

/**
 * Routes the agent's tasks (WebRouterManager) and shows the task list so routed.
 */
public class ActionShowWebRouter extends LinkedAction {

	private final ActivityType activityType;

	public ActionShowWebRouter(Activity activity, ActivityType activityType) {
		super(activity);
		this.activityType = activityType;
	}

	@Override
	public void doAction() {
		// Routing completes before the next action is set, so the list shown reflects the new
		// route.
		WebRouterManager.getInstance().route(activityType, new SystemParametersService(getActivity()).getSystemParameters().getRadiusKmForRouting());
		getResult().setNextAction(new ActionShowTasks(getActivity(), true));
	}
}
