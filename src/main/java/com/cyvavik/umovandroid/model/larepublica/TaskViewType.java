/*
 * Plain enum of the two task row display modes, with no behaviour of its own.
 */
package com.cyvavik.umovandroid.model.larepublica;

/**
 * How a task row shows: every exhibition field, or only the first.
 */
public enum TaskViewType {
	COMPLETE, SIMPLE
}
