package com.cyvavik.umovandroid.component;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;

/**
 * An image field: a photo taken or picked.
 */
public class TTImageNew extends TTEditText {

	public TTImageNew(Field field, TaskExecutionManager taskExecutionManager) {
		super(field, taskExecutionManager);
	}

	public void updatePhotoButton() {
	}

	public boolean isImageFromExternalCamera() {
		return false;
	}
}
