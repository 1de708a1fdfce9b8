/*
 * Chooses which property each of a task row's four display slots shows, then reads that property
 * from a task or from its location by reflection. The first method picks the field name; the
 * second turns that name into the text shown, or null.
 */
package com.cyvavik.umovandroid.util;

import android.content.Context;

import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.type.TaskExhibitionFieldType;

import java.util.List;

/**
 * The fields a task row shows. An exhibition field names a task property ("description") or a
 * property of its location ("location.address").
 */
public class TaskExhibitionFieldUtils {

	/**
	 * The activity type's field when there is a type, else the parameters'.
	 */
	public static String getTaskExhibitionField(Context context, ActivityType activityType, SystemParameters systemParameters, List<Task> tasks, TaskExhibitionFieldType type) {
		// Type must not be null, because a switch on a null enum throws NullPointerException. A
		// non-null activity type always wins, even when its own field is null.
		switch (type) {
			case TASK_EXHIBITION_ONE:
				return activityType != null ? activityType.getTaskExhibitionField1() : systemParameters.getTaskExhibitionField1();
			case TASK_EXHIBITION_TWO:
				return activityType != null ? activityType.getTaskExhibitionField2() : systemParameters.getTaskExhibitionField2();
			case TASK_EXHIBITION_THREE:
				return activityType != null ? activityType.getTaskExhibitionField3() : systemParameters.getTaskExhibitionField3();
			// TASK_EXHIBITION_FOUR, and any constant added later, falls through to the fourth
			// field.
			default:
				return activityType != null ? activityType.getTaskExhibitionField4() : systemParameters.getTaskExhibitionField4();
		}
	}

	/**
	 * The task's value of an exhibition field; null when the field is not set or unknown.
	 */
	public static String getTaskExhibitionValue(Task task, String exhibitionField) {
		if (exhibitionField == null || exhibitionField.isEmpty())
			return null;
		Object owner = task;
		String property = exhibitionField;
		// "location.address" sets the owner to the task's location and the property to "address";
		// any other name is looked up on the task itself.
		if (exhibitionField.startsWith("location.")) {
			owner = task.getLocation();
			property = exhibitionField.substring("location.".length());
		}
		// A task without a location gives null for every "location." field.
		if (owner == null)
			return null;
		try {
			// getDeclaredField finds only fields declared on Location or Task themselves. An
			// inherited field or a misspelt name throws NoSuchFieldException, which is caught
			// below as null.
			java.lang.reflect.Field field = (owner instanceof Location ? Location.class : Task.class).getDeclaredField(property);
			// Needed so that a private field can be read.
			field.setAccessible(true);
			// A non-string value is shown through its toString, so an Integer 12 shows as "12".
			Object value = field.get(owner);
			return value == null ? null : value.toString();
		} catch (ReflectiveOperationException e) {
			return null;
		}
	}
}
