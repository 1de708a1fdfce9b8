/*
 * Immutable validation outcome: status true allows the action, and false refuses it with the
 * message.
 */
package com.cyvavik.umovandroid.model;

import com.cyvavik.umovandroid.action.LinkedAction;

/**
 * Whether something may be done, and the message why not. A refusal in ask mode asks the agent,
 * and yes runs the ask-mode action; a callback refusal runs the SMS service after its message.
 */
public class ValidationResult {

	private final boolean status;
	private final String message;

	public ValidationResult(boolean status, String message) {
		this.status = status;
		this.message = message;
	}

	public boolean getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * This method, isAskMode and getAskModeYesAction always answer false, false and null here. A
	 * plain result is therefore never a callback or ask-mode refusal.
	 */
	public boolean isCallback() {
		return false;
	}

	public boolean isAskMode() {
		return false;
	}

	public LinkedAction getAskModeYesAction() {
		return null;
	}
}
