/*
 * doAction runs off the UI thread when the action is executed in the background. A refusal or a
 * network failure sets only a message and returns before anything local changes, so the stored
 * data and the current workspace and user stay as they were. On success, data is cleared, the new
 * workspace and user are stored, and a manual sync is chained.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.toptrade.R;
import com.cyvavik.umovandroid.service.ClearDataService;
import com.cyvavik.umovandroid.sync.SyncManager;
import com.cyvavik.umovandroid.util.AppRuntime;

import java.io.IOException;

/**
 * Asks the server whether a user may work in a workspace. When so, the data released for clearing
 * is cleared, the agent works as that user from then on, and a sync brings the user's data.
 */
public class ActionVerifyPermissions extends LinkedAction {

	private final String workspace;
	private final String user;

	public ActionVerifyPermissions(Activity activity, boolean canNavigate, String workspace, String user) {
		super(activity, canNavigate);
		this.workspace = workspace;
		this.user = user;
	}

	@Override
	public void doAction() {
		try {
			if (!new SyncManager(getActivity(), workspace, user).verifyPermissions()) {
				getResult().setMessage(getActivity().getString(R.string.permissionDenied));
				return;
			}
		} catch (IOException e) {
			getResult().setMessage(getActivity().getString(R.string.httpConnectionErrorMessage));
			return;
		}
		// Clearing comes before the switch, so it runs while the previous workspace and user are
		// still stored.
		new ClearDataService(getActivity()).clearDataWhenReleased();
		new AppRuntime(getActivity()).setWorkspaceAndUser(workspace, user);
		// Chained as the next action, the sync starts only after any message of this result is
		// dismissed.
		getResult().setNextAction(new ActionManualSync(getActivity(), true));
	}
}
