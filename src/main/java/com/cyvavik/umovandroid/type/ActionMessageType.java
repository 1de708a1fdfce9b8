package com.cyvavik.umovandroid.type;

/**
 * How an action's message is shown: SIMPLE has only an OK button.
 */
public enum ActionMessageType {
	SIMPLE
}
