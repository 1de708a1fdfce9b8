package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.ExecutionStateService;

/**
 * Goes into a section of the current activity, which becomes the section in progress.
 */
public class ActionExecuteSection extends LinkedAction {

	private final Section section;

	public ActionExecuteSection(Activity activity, Section section) {
		super(activity, true);
		this.section = section;
	}

	@Override
	public void doAction() {
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		taskExecutionManager.setCurrentSection(section);
		new ExecutionStateService(getActivity()).saveSectionInProgress(taskExecutionManager.getCurrentTask(), taskExecutionManager.getCurrentActivityTask(), section);
	}
}
