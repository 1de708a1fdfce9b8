/*
 * Keeps one shared instance whose two flags tell the task list which filter to apply: route sets
 * them and the getters read them back. clear drops the instance, so the next getInstance starts
 * again with both flags false.
 */
package com.cyvavik.umovandroid.manager;

import com.cyvavik.umovandroid.model.ActivityType;

/**
 * The route filter of the task list: by the routing radius, by today's date.
 */
public class WebRouterManager {

	private static WebRouterManager instance;

	private boolean filterTasksByRadiusRoute;
	private boolean filterTasksByCurrentDate;

	public static synchronized WebRouterManager getInstance() {
		if (instance == null)
			instance = new WebRouterManager();
		return instance;
	}

	public static synchronized void clear() {
		instance = null;
	}

	/**
	 * Routes the tasks as the activity type says, or, without one, by the routing radius when the
	 * parameters give one and else by today's date.
	 */
	public void route(ActivityType activityType, double radiusKmForRouting) {
		// Without a type, a radius of 2.5 gives 1 and a radius of 0 gives 2. A type whose routing
		// type is 0 sets both flags false.
		int routingType = activityType != null ? activityType.getRoutingType() : radiusKmForRouting > 0 ? 1 : 2;
		filterTasksByRadiusRoute = routingType == 1;
		filterTasksByCurrentDate = routingType == 2;
	}

	public boolean isFilterTasksByRadiusRoute() {
		return filterTasksByRadiusRoute;
	}

	public boolean isFilterTasksByCurrentDate() {
		return filterTasksByCurrentDate;
	}
}
