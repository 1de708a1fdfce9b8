/*
 * Whether the task list is shown split into tabs or as one list.
 */
package com.cyvavik.umovandroid.model.larepublica;

public enum TasksExhibitionType {
	WITH_TABS, WITHOUT_TABS
}
