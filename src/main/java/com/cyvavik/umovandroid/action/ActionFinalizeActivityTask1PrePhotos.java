/*
 * First step of finalizing the current activity task. It looks for a required field that still has
 * no answer and reports it. When every such field is answered, it asks the agent to confirm, and
 * only a confirmation runs ActionFinalizeActivityTask5PostConfirmation.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.type.ActionMessageType;

/**
 * The first step of finalizing the current activity: the fields that need an answer (in sections
 * without items) must have one, then the agent confirms, and the activity is finalized
 * (ActionFinalizeActivityTask5PostConfirmation).
 */
public class ActionFinalizeActivityTask1PrePhotos extends LinkedAction {

	public ActionFinalizeActivityTask1PrePhotos(Activity activity) {
		super(activity, true);
	}

	@Override
	public void doAction() {
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		// Matches fields that are required (acceptNull = 0) and editable. They must sit in
		// non-consultation sections of the current activity that have no items, with no
		// field_historical row for this task and activity task. Ordering by section order, page
		// and field order reports the first such field the agent would meet.
		Field unanswered = DataBaseManager.getInstance(getActivity()).queryFirst(Field.class,
				"SELECT f.* FROM field f JOIN section s ON s.id = f.sectionId WHERE s.activityId = ? AND s.consultationSection = 0 AND f.acceptNull = 0 AND f.editable = 1"
						+ " AND NOT EXISTS(SELECT 1 FROM item i WHERE i.sectionId = s.id)"
						+ " AND NOT EXISTS(SELECT 1 FROM field_historical h WHERE h.fieldId = f.id AND h.taskId = ? AND h.activityTaskId = ?) ORDER BY s.orderIndex, f.page, f.orderIndex",
				String.valueOf(taskExecutionManager.getCurrentActivityTask().getActivityId()), String.valueOf(taskExecutionManager.getCurrentTask().getId()),
				String.valueOf(taskExecutionManager.getCurrentActivityTask().getId()));
		if (unanswered != null) {
			// The message names the field. Returning here means no confirmation is asked.
			getResult().setMessage(LanguageService.getValue(getActivity(), "activity.fields.required", unanswered.getDescription()));
			return;
		}
		// The callback runs when the dialog is dismissed. Only a confirmed answer executes the
		// next step, which is started directly instead of through setNextAction.
		getResult().setMessage(new ActionMessage(null, LanguageService.getValue(getActivity(), "activity.finalize.confirm"), ActionMessageType.CONFIRM, confirmed -> {
			if (confirmed)
				new ActionFinalizeActivityTask5PostConfirmation(getActivity()).execute();
		}));
	}
}
