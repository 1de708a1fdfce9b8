package com.cyvavik.umovandroid.manager;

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

	public boolean isFilterTasksByRadiusRoute() {
		return filterTasksByRadiusRoute;
	}

	public boolean isFilterTasksByCurrentDate() {
		return filterTasksByCurrentDate;
	}
}
