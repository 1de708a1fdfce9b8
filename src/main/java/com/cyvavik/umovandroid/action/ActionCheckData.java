/*
 * Builds a text summary of every answer recorded for the current task and activity task and sets
 * it as the result message, or a "no informed data" message when there is none. Answers are read
 * in one join over field_historical, field and section, then grouped under a header for each
 * section.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.FieldAnswer;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.type.ActivityCheckDataPreviousFlow;

import java.util.List;

/**
 * The summary of the data informed in the current activity: each answered field with its value,
 * by section.
 */
public class ActionCheckData extends LinkedAction {

	public ActionCheckData(Activity activity, ActivityCheckDataPreviousFlow previousFlow, boolean canNavigate) {
		super(activity, canNavigate);
	}

	@Override
	public void doAction() {
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		// Ordering by section, then by field, then by historical id keeps each section's rows
		// together, which the one-pass grouping below needs.
		List<FieldAnswer> answers = DataBaseManager.getInstance(getActivity()).query(FieldAnswer.class,
				"SELECT s.description AS section, f.description AS field, h.value FROM field_historical h"
						+ " JOIN field f ON f.id = h.fieldId JOIN section s ON s.id = f.sectionId"
						+ " WHERE h.taskId = ? AND h.activityTaskId = ? ORDER BY s.orderIndex, s.id, f.orderIndex, f.id, h.id",
				String.valueOf(taskExecutionManager.getCurrentTask().getId()), String.valueOf(taskExecutionManager.getCurrentActivityTask().getId()));
		// No rows gives the localized "message.noInformedData" text instead of an empty summary.
		if (answers.isEmpty()) {
			getResult().setMessage(LanguageService.getValue(getActivity(), "message.noInformedData"));
			return;
		}
		StringBuilder summary = new StringBuilder();
		String section = null;
		for (FieldAnswer answer : answers) {
			// Starting from null, the first row always writes a header. Each later change of
			// section adds a blank line, then the new header.
			if (!answer.getSection().equals(section)) {
				section = answer.getSection();
				summary.append(summary.length() == 0 ? "" : "\n").append(section).append('\n');
			}
			summary.append(answer.getField()).append(": ").append(answer.getValue()).append('\n');
		}
		// For rows (A,f1,x), (A,f2,y), (B,f3,z), the result is "A\nf1: x\nf2: y\n\nB\nf3: z"; trim
		// drops the last newline.
		getResult().setMessage(summary.toString().trim());
	}
}
