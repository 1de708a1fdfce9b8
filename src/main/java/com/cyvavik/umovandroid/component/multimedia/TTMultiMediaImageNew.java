package com.cyvavik.umovandroid.component.multimedia;

import android.view.View;

import com.cyvavik.umovandroid.component.TTEditText;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;

/**
 * A multimedia field whose answer is the URL of an image.
 */
public class TTMultiMediaImageNew extends TTEditText implements View.OnClickListener, View.OnLongClickListener {

	public TTMultiMediaImageNew(Field field, TaskExecutionManager taskExecutionManager) {
		super(field, taskExecutionManager);
	}

	@Override
	public void onClick(View view) {
	}

	@Override
	public boolean onLongClick(View view) {
		return false;
	}
}
