/*
 * Lets a reader, not the keyboard, set the field's value, reusing the view of TTEditText.
 */
package com.cyvavik.umovandroid.component;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;

/**
 * A text (RA) or number (RN) field that only a reader fills: it is not typed, and a value read
 * comes in as the agent's answer.
 */
public class UMovReader extends TTEditText {

	public UMovReader(Field field, TaskExecutionManager taskExecutionManager) {
		super(field, taskExecutionManager);
	}

	/**
	 * A value a reader read; one longer than the field clears it.
	 */
	public void putValueFromExternalSource(String value) {
		// Listeners hear of the value as a change made by the user, just as with a typed edit.
		setAnswerWithoutSectionField(value);
		notifyValueChangedByUser();
	}
}
