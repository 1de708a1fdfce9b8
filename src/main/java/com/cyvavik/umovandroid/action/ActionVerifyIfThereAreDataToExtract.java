/*
 * Runs a background sync and links its callbacks to the task list screen. At the start the screen
 * shows its extraction notice and blocks touches. At the end it reloads its tasks and shows new
 * chat messages, and only then is the action's result handled.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.model.SyncResult;
import com.cyvavik.umovandroid.sync.SyncListener;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;

/**
 * With automatic background sync: brings the data the server has for the agent, while the task
 * list shows that it is being updated and takes no touches, then shows the tasks anew.
 */
public class ActionVerifyIfThereAreDataToExtract extends ActionSync {

	private final ActivityTasks activityTasks;

	public ActionVerifyIfThereAreDataToExtract(Activity activity) {
		super(activity, false, SYNC_TYPE_BACKGROUND, false);
		// The activity must be an ActivityTasks, or this cast throws ClassCastException.
		this.activityTasks = (ActivityTasks) activity;
	}

	@Override
	protected SyncListener getSyncListener() {
		return new SyncListener() {

			@Override
			public void onSyncBegin() {
				// The sync may call back off the UI thread, so the screen change is posted to it.
				activityTasks.runOnUiThread(activityTasks::showExtractionSnackBarAndDisableUserInteraction);
			}

			@Override
			public void onSyncEnd(boolean syncFinishedWithSuccess, SyncResult syncResult, boolean finishActivityWhenSyncEnd) {
				// runAndCheckResult flags the result as handled by this continuation, so
				// LinkedAction skips its own check after doAction and handles the result once,
				// after the reload is posted.
				runAndCheckResult(() -> activityTasks.runOnUiThread(() -> {
					activityTasks.reloadTasksAfterDataExtraction();
					showNewChatMessages(activityTasks);
				}));
			}

			@Override
			public ActionBehavior getActionBehavior() {
				return ActionVerifyIfThereAreDataToExtract.this;
			}

			@Override
			public String getDataOnlineQuery() {
				return null;
			}
		};
	}
}
