/*
 * Takes a snapshot when built: the current task is asked for once, only its location is kept, and
 * both getters read that kept location.
 */
package com.cyvavik.umovandroid.expressions;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.model.Task;

/**
 * The coordinates of the place (location) of the task in progress; null when there is no task,
 * place or coordinate.
 */
public class LocationActivityExecutionGeoCoordinatesManipulator {

	/**
	 * Fixed at construction, so a task that becomes current later is not seen by this instance;
	 * only a new instance sees it.
	 */
	private final Location location;

	public LocationActivityExecutionGeoCoordinatesManipulator(TaskExecutionManager taskExecutionManager) {
		Task task = taskExecutionManager.getCurrentTask();
		this.location = task == null ? null : task.getLocation();
	}

	public Double getLocationLatitude() {
		return location == null ? null : location.getLatitude();
	}

	public Double getLocationLongitude() {
		return location == null ? null : location.getLongitude();
	}
}
