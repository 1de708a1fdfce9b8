/*
 * Reads the label and value custom fields kept for the task being executed or for that task's
 * location, both reached through TaskExecutionManager's current task; rows come back in id order.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.CustomField;
import com.cyvavik.umovandroid.model.Task;

import java.util.ArrayList;

/**
 * The custom fields of the current task and of its location.
 */
public class CustomFieldService {

	private final Context context;

	public CustomFieldService(Context context) {
		this.context = context;
	}

	/**
	 * With or without the fields that have no value.
	 */
	public ArrayList<CustomField> getCustomFieldsLocationWithValues(boolean withEmptyValues) {
		Task task = TaskExecutionManager.getInstance().getCurrentTask();
		// A current task is required here.
		return retrieve("LOCATION", task.getLocationId(), withEmptyValues);
	}

	public ArrayList<CustomField> getCustomFieldsTaskWithValues() {
		return retrieve("TASK", TaskExecutionManager.getInstance().getCurrentTask().getId(), false);
	}

	private ArrayList<CustomField> retrieve(String entity, long entityId, boolean withEmptyValues) {
		// IFNULL turns a null value into '' so that both null and empty values are dropped when
		// withEmptyValues is false; the entity and id go in as bound arguments, and only that
		// fixed filter is spliced into the SQL.
		return new ArrayList<>(DataBaseManager.getInstance(context).query(CustomField.class,
				"SELECT label, value FROM custom_field WHERE entity = ? AND entityId = ?" + (withEmptyValues ? "" : " AND IFNULL(value, '') <> ''") + " ORDER BY id",
				entity, String.valueOf(entityId)));
	}
}
