/*
 * Decides whether the screen offers to clear the answers of the current item in the current
 * section, reading all of its state from the TaskExecutionManager passed in.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.FieldAnswer;

public class FieldService {

	private final Context context;

	public FieldService(Context context) {
		this.context = context;
	}

	/**
	 * Outside a consultation, when the item has answers in the section or one was changed on the
	 * page.
	 */
	public boolean mustShowButtonToClearEditedFields(TaskExecutionManager taskExecutionManager) {
		if (taskExecutionManager.getCurrentSection().isConsultationSection() || taskExecutionManager.getCurrentActivityTask().isConsultation())
			return false;
		// Unsaved edits on the page are checked first, so the database is queried only when none
		// of the components changed.
		for (TTComponent component : taskExecutionManager.getCurrentComponents()) {
			if (component.isValueChanged())
				return true;
		}
		// Joining field limits the answers to fields of the current section, and any one row for
		// this task, activity and item is enough; a current item is required here.
		return DataBaseManager.getInstance(context).queryFirst(FieldAnswer.class,
				"SELECT h.value FROM field_historical h JOIN field f ON f.id = h.fieldId WHERE h.taskId = ? AND h.activityTaskId = ? AND h.itemId = ? AND f.sectionId = ?",
				String.valueOf(taskExecutionManager.getCurrentTask().getId()), String.valueOf(taskExecutionManager.getCurrentActivityTask().getId()),
				String.valueOf(taskExecutionManager.getCurrentItem().getId()), String.valueOf(taskExecutionManager.getCurrentSection().getId())) != null;
	}
}
