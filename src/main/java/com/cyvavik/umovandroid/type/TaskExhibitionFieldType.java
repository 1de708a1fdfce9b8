/*
 * Four enum constants, from TASK_EXHIBITION_ONE to TASK_EXHIBITION_FOUR, declared in that order.
 */
package com.cyvavik.umovandroid.type;

public enum TaskExhibitionFieldType {
	TASK_EXHIBITION_ONE, TASK_EXHIBITION_TWO, TASK_EXHIBITION_THREE, TASK_EXHIBITION_FOUR
}
