/*
 * Splits doAction into a backup hook and run(). Its helpers for run() only fill the result: a
 * message, a message followed by an action, a yes/no question, or a next action. LinkedAction
 * shows or starts them after doAction returns.
 */
package com.cyvavik.umovandroid.action.lib;

import android.app.Activity;

import com.cyvavik.umovandroid.action.ActionMessage;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.type.ActionMessageType;

/**
 * An action whose work is run(). The state it changes is backed up before run(), and restored by
 * rollbackAction().
 */
public abstract class ActionBehavior extends LinkedAction {

	public ActionBehavior(Activity activity, boolean canNavigate) {
		super(activity, canNavigate);
	}

	public abstract void run();

	@Override
	public void doAction() {
		doBackupOfPreviousState();
		run();
	}

	public void doBackupOfPreviousState() {
	}

	public void doRollback() {
	}

	public void rollbackAction() {
		// Only delegates to doRollback; doAction itself never calls it.
		doRollback();
	}

	/**
	 * Called when the agent says yes to showConfirmMessage.
	 */
	public void onConfirmMessageYes() {
	}

	public void showMessage(String message) {
		getResult().setMessage(message);
	}

	/**
	 * The action runs after the message is dismissed.
	 */
	public void showMessage(String message, LinkedAction afterDismiss) {
		getResult().setMessage(message);
		// LinkedAction shows the message and starts the action when the message is dismissed.
		getResult().setNextAction(afterDismiss);
	}

	public void showConfirmMessage(String message) {
		// The callback runs on dismissal; no, or closing without yes, leaves confirmed false, so
		// onConfirmMessageYes does not run.
		getResult().setMessage(new ActionMessage(null, message, ActionMessageType.CONFIRM, confirmed -> {
			if (confirmed)
				onConfirmMessageYes();
		}));
	}

	/**
	 * Goes on with the given action as this one's continuation.
	 */
	public void executeProxyAction(LinkedAction action) {
		// LinkedAction starts it after any message of this result is dismissed.
		getResult().setNextAction(action);
	}
}
