package com.cyvavik.umovandroid.action;

import android.content.Intent;

import com.cyvavik.umovandroid.type.ActionMessageType;

/**
 * What an action leaves for the screen: a message, a next action, an intent to start, whether the
 * activity finishes.
 */
public class ActionResult {

	private ActionMessage message;
	private LinkedAction nextAction;
	private Intent intent;
	private boolean finishActivity;

	public ActionMessage getMessage() {
		return message;
	}

	public void setMessage(ActionMessage message) {
		this.message = message;
	}

	public void setMessage(String message) {
		this.message = new ActionMessage(null, message, ActionMessageType.SIMPLE, null);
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
}
