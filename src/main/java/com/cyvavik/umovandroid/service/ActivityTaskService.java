/*
 * Queries and runs the effects of activity tasks. It lists what is left to execute and refuses an
 * activity already executed on the task. It also reports whether any of a list of ids is
 * mandatory, and applies the structural function numbered on an activity. Functions 1, 3 and 4
 * queue a STRUCTURAL_FUNCTION outbox record, 2 sends an SMS at once, and 5 yields WhatsApp data
 * for the caller to send.
 */
package com.cyvavik.umovandroid.service;

import android.app.Activity;
import android.content.Context;
import android.telephony.SmsManager;

import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.ValidationResult;
import com.cyvavik.umovandroid.model.WhatsAppMessageData;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class ActivityTaskService {

	private final Context context;

	public ActivityTaskService(Context context) {
		this.context = context;
	}

	/**
	 * The activities of a task still to execute.
	 */
	public List<ActivityTask> getActivityTasksToExecute(Task task) {
		// An activity counts as executed once a relationship row names it; the rest are returned
		// in id order.
		return DataBaseManager.getInstance(context).query(ActivityTask.class,
				"SELECT a.* FROM activity_task a WHERE a.taskId = ? AND NOT EXISTS(SELECT 1 FROM task_activity_task_relationship r WHERE r.activityTaskId = a.id) ORDER BY a.id",
				String.valueOf(task.getId()));
	}

	/**
	 * An activity already executed on the task can't be executed again.
	 */
	public ValidationResult canExecuteActivity(ActivityTask activityTask, Task task, Activity activity) {
		// The relationship's activityTaskId is aliased to id so the row maps onto ActivityTask.
		// Only whether a row exists is used.
		boolean executed = DataBaseManager.getInstance(context).queryFirst(ActivityTask.class,
				"SELECT activityTaskId AS id FROM task_activity_task_relationship WHERE taskId = ? AND activityTaskId = ?",
				String.valueOf(task.getId()), String.valueOf(activityTask.getId())) != null;
		// The refusal message comes from the language resources under
		// message.activityAlreadyExecuted, and an allowed result has no message.
		return executed ? new ValidationResult(false, LanguageService.getValue(activity, "message.activityAlreadyExecuted")) : new ValidationResult(true, null);
	}

	/**
	 * Stops at the first mandatory activity found. Unknown ids are skipped, and an empty list
	 * gives false.
	 */
	public boolean thereIsMandatoryActivityForIds(List<Long> activityTaskIds) {
		for (Long id : activityTaskIds) {
			ActivityTask activityTask = DataBaseManager.getInstance(context).queryFirst(ActivityTask.class, "SELECT * FROM activity_task WHERE id = ?", String.valueOf(id));
			if (activityTask != null && activityTask.isMandatory())
				return true;
		}
		return false;
	}

	/**
	 * A check-in activity tells the server the agent is at the task.
	 */
	public void executeCheckInStructuralFunctionFromActivityTask(ActivityTask activityTask, Task task) {
		// Function 1 only queues the outbox record; nothing is sent from here.
		if (activityTask.getStructuralFunction() == 1)
			queueStructuralFunction(activityTask, task.getId());
	}

	/**
	 * An SMS activity sends its message to its phone.
	 */
	public void executeSendSmsStructuralFunctionFromActivityTask(ActivityTask activityTask, ActivityHistorical activityHistorical) {
		// Function 2 sends one plain text SMS right away, with no sent or delivery callbacks,
		// using the activity's phone and message.
		if (activityTask.getStructuralFunction() == 2)
			context.getSystemService(SmsManager.class).sendTextMessage(activityTask.getStructuralFunctionPhone(), null, activityTask.getStructuralFunctionMessage(), null, null);
	}

	/**
	 * Starting (3) or ending (4) the working journey makes the agent active to work or not.
	 */
	public void updateAgentActiveToWorkOnExecuteStartOrEndWorkingJourneyFromStructuralFunction(ActivityTask activityTask, ActivityHistorical activityHistorical) {
		if (activityTask.getStructuralFunction() == 3 || activityTask.getStructuralFunction() == 4) {
			// Updates every agent row: function 3 sets activeToWork to 1 and function 4 sets it to
			// 0. The function is then queued for the server with the execution's task.
			DataBaseManager.getInstance(context).getWritableDatabase().execSQL("UPDATE agent SET activeToWork = ?", new Object[]{activityTask.getStructuralFunction() == 3 ? 1 : 0});
			queueStructuralFunction(activityTask, activityHistorical.getTaskId());
		}
	}

	/**
	 * The WhatsApp message of a WhatsApp activity; null for others.
	 */
	public WhatsAppMessageData getWhatsAppMessageData(ActivityTask activityTask) {
		// Function 5 only; every other function returns null.
		return activityTask.getStructuralFunction() == 5 ? new WhatsAppMessageData(activityTask.getStructuralFunctionPhone(), activityTask.getStructuralFunctionMessage()) : null;
	}

	/**
	 * Queues a STRUCTURAL_FUNCTION record with a null identifier, so it is tied to no execution. A
	 * JSON build error becomes unchecked.
	 */
	private void queueStructuralFunction(ActivityTask activityTask, long taskId) {
		try {
			new ActivityHistoricalReadyToBeSentService(context).add("STRUCTURAL_FUNCTION", null,
					new JSONObject().put("function", activityTask.getStructuralFunction()).put("activityTaskId", activityTask.getId()).put("taskId", taskId));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
