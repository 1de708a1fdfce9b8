package com.cyvavik.umovandroid.type;

/**
 * How an action's message is shown: SIMPLE has only an OK button, CONFIRM asks yes or no.
 */
public enum ActionMessageType {
	SIMPLE, CONFIRM
}
