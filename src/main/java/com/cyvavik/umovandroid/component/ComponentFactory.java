package com.cyvavik.umovandroid.component;

import android.content.Context;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;

/**
 * The component of a field by its type: a rating for "Q", the position for "G", a reader field for
 * "RA" and "RN", a text or number field for the others.
 */
public class ComponentFactory {

	public static TTComponent create(Context context, Field field, TaskExecutionManager taskExecutionManager) {
		if ("Q".equals(field.getFieldType()))
			return new TTQualification(field, context, taskExecutionManager);
		if ("G".equals(field.getFieldType()))
			return new TTGeoCoordinate(field, taskExecutionManager);
		if ("RA".equals(field.getFieldType()) || "RN".equals(field.getFieldType()))
			return new UMovReader(field, taskExecutionManager);
		return new TTEditText(field, taskExecutionManager);
	}
}
