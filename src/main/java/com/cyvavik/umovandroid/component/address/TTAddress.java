package com.cyvavik.umovandroid.component.address;

import com.cyvavik.umovandroid.component.TTEditText;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;

/**
 * An address field.
 */
public class TTAddress extends TTEditText {

	public TTAddress(Field field, TaskExecutionManager taskExecutionManager) {
		super(field, taskExecutionManager);
	}

	public void setAddress(UMovAddress address) {
	}
}
