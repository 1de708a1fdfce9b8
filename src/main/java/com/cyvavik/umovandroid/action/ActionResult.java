/*
 * Collects what an action leaves for the screen that ran it: a message, a next action, an intent,
 * whether to finish, and an option list with its title and cancelable flag. Fields start null or
 * false, and an action sets only those it needs.
 */
package com.cyvavik.umovandroid.action;

import android.content.Intent;

import com.cyvavik.umovandroid.adapter.SimpleOptionAdapter;
import com.cyvavik.umovandroid.type.ActionMessageType;

/**
 * What an action leaves for the screen: a message, a list of options, a next action, an intent to
 * start, whether the activity finishes.
 */
public class ActionResult {

	private ActionMessage message;
	private LinkedAction nextAction;
	private Intent intent;
	private boolean finishActivity;
	private SimpleOptionAdapter simpleOptionAdapter;
	private String simpleOptionTitle;
	private boolean simpleOptionCancelable;

	public ActionMessage getMessage() {
		return message;
	}

	public void setMessage(ActionMessage message) {
		this.message = message;
	}

	/**
	 * Gives a SIMPLE message with no title and no callback.
	 */
	public void setMessage(String message) {
		setMessage(message, null);
	}

	/**
	 * The callback runs once the message is dismissed.
	 */
	public void setMessage(String message, ActionMessage.ActionMessageCallback callback) {
		// Replaces any earlier message, including one set through setMessage(ActionMessage).
		this.message = new ActionMessage(null, message, ActionMessageType.SIMPLE, callback);
	}

	/**
	 * The dialog shows the custom view under the message.
	 */
	public void setMessage(String message, ActionMessage.ActionMessageCallback callback, CustomViewOnMessageDialogInterface customView) {
		// Must run first, because setCustomView is then called on the message it just created.
		setMessage(message, callback);
		this.message.setCustomView(customView);
	}

	public LinkedAction getNextAction() {
		return nextAction;
	}

	public void setNextAction(LinkedAction nextAction) {
		this.nextAction = nextAction;
	}

	public Intent getIntent() {
		return intent;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public boolean isFinishActivity() {
		return finishActivity;
	}

	public void setFinishActivity(boolean finishActivity) {
		this.finishActivity = finishActivity;
	}

	/**
	 * A list of options to show; the one picked runs its action.
	 */
	public void setSimpleOptionAdapter(SimpleOptionAdapter simpleOptionAdapter, String title, boolean cancelable) {
		// The title and cancelable flag are kept with the adapter; ActionExecuteTask passes true
		// so the agent may close the list without a choice.
		this.simpleOptionAdapter = simpleOptionAdapter;
		this.simpleOptionTitle = title;
		this.simpleOptionCancelable = cancelable;
	}

	public SimpleOptionAdapter getSimpleOptionAdapter() {
		return simpleOptionAdapter;
	}

	public String getSimpleOptionTitle() {
		return simpleOptionTitle;
	}

	public boolean isSimpleOptionCancelable() {
		return simpleOptionCancelable;
	}
}
