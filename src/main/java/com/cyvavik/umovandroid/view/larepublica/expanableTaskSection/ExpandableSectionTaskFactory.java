/*
 * Stores everything one task group needs and builds an ExpandableTaskSection from it on demand.
 */
package com.cyvavik.umovandroid.view.larepublica.expanableTaskSection;

import android.app.Activity;

import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.larepublica.TaskViewType;

import java.util.List;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

/**
 * Builds a task group of the task list.
 */
public class ExpandableSectionTaskFactory {

	private final Activity activity;
	private final List<Task> tasks;
	private final SectionedRecyclerViewAdapter sectionAdapter;
	private final String title;
	private final TaskViewType taskViewType;
	private final boolean showDate;
	/**
	 * The four display fields in slot order, first to fourth; any of them may be null.
	 */
	private final String[] exhibitionFields;

	public ExpandableSectionTaskFactory(String sectionId, Activity activity, ActivityType activityType, List<Task> tasks,
			SectionedRecyclerViewAdapter sectionAdapter, String title, TaskViewType taskViewType, boolean showDate,
			String firstField, String secondField, String thirdField, String fourthField, SystemParameters systemParameters) {
		this.activity = activity;
		this.tasks = tasks;
		this.sectionAdapter = sectionAdapter;
		this.title = title;
		this.taskViewType = taskViewType;
		this.showDate = showDate;
		// Only the list reference is kept, so later changes to the caller's task list show up in
		// sections built afterwards.
		this.exhibitionFields = new String[]{firstField, secondField, thirdField, fourthField};
	}

	public Section makeSection() {
		// Every call builds a new section over the same task list and adapter.
		return new ExpandableTaskSection(activity, tasks, sectionAdapter, title, taskViewType, showDate, exhibitionFields);
	}
}
