package com.cyvavik.umovandroid.component;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;

/**
 * A field read by a code reader.
 */
public class UMovReader extends TTEditText {

	public UMovReader(Field field, TaskExecutionManager taskExecutionManager) {
		super(field, taskExecutionManager);
	}

	/**
	 * A value a reader outside the app read.
	 */
	public void putValueFromExternalSource(String value) {
		setAnswerWithoutSectionField(value);
	}
}
