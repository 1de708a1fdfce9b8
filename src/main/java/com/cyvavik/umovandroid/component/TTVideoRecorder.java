package com.cyvavik.umovandroid.component;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;

/**
 * A video field.
 */
public class TTVideoRecorder extends TTEditText {

	public TTVideoRecorder(Field field, TaskExecutionManager taskExecutionManager) {
		super(field, taskExecutionManager);
	}
}
