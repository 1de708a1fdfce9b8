package com.cyvavik.umovandroid.component;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;

/**
 * A document field.
 */
public class TTDocument extends TTEditText {

	public TTDocument(Field field, TaskExecutionManager taskExecutionManager) {
		super(field, taskExecutionManager);
	}
}
