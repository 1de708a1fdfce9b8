/*
 * A sync started by the agent. It reuses ActionSync.run with SYNC_TYPE_MANUAL and without
 * finishing the activity, and supplies the listener. On begin the listener shows an indeterminate
 * progress dialog. On end it sets a connection error message when the sync failed and dismisses
 * the dialog. When the screen is ActivityTasks, it also reloads the tasks and marks those with new
 * chat messages.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.app.ProgressDialog;

import com.cyvavik.toptrade.R;
import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.model.SyncResult;
import com.cyvavik.umovandroid.sync.SyncListener;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;

/**
 * A sync the agent asked for: progress while it runs, then the task list shown anew, and the
 * connection error when it failed.
 */
public class ActionManualSync extends ActionSync {

	/**
	 * Created on the UI thread in onSyncBegin and dismissed in onSyncEnd. The begin post is queued
	 * before the end post, so the dialog exists when it is dismissed.
	 */
	private ProgressDialog progressDialog;

	public ActionManualSync(Activity activity, boolean canNavigate) {
		super(activity, canNavigate, SYNC_TYPE_MANUAL, false);
	}

	@Override
	protected SyncListener getSyncListener() {
		return new SyncListener() {

			@Override
			public void onSyncBegin() {
				getActivity().runOnUiThread(() -> progressDialog = ProgressDialog.show(getActivity(), null, getActivity().getString(R.string.wait), true));
			}

			@Override
			public void onSyncEnd(boolean syncFinishedWithSuccess, SyncResult syncResult, boolean finishActivityWhenSyncEnd) {
				runAndCheckResult(() -> {
					// Only a failed sync leaves a message; a successful one leaves the result
					// without one.
					if (!syncFinishedWithSuccess)
						getResult().setMessage(getActivity().getString(R.string.httpConnectionErrorMessage));
					getActivity().runOnUiThread(() -> {
						progressDialog.dismiss();
						// On any other screen the dialog is simply dismissed.
						if (getActivity() instanceof ActivityTasks) {
							((ActivityTasks) getActivity()).loadTasks();
							// Runs after loadTasks, so the chat marks land on the reloaded list.
							showNewChatMessages((ActivityTasks) getActivity());
						}
					});
				});
			}

			@Override
			public ActionBehavior getActionBehavior() {
				return ActionManualSync.this;
			}

			@Override
			public String getDataOnlineQuery() {
				// A manual sync asks for no online data query.
				return null;
			}
		};
	}
}
