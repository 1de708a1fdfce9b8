/*
 * Sends pending data before switching to a workspace and user handed over by another app. The
 * constructor keeps the other app's workspace and user for later. When the sync ends successfully
 * with an OK status, the listener releases the local data for clearing and chains
 * ActionVerifyPermissions with those values. Any other outcome shows a connection error whose
 * dismissal marks the screen to finish.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.toptrade.R;
import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.model.SyncResult;
import com.cyvavik.umovandroid.service.ClearDataService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.sync.SyncListener;
import com.cyvavik.umovandroid.type.ActionMessageType;

public class ActionSendDataWhenChangeUserFromAnotherApp extends ActionSync {

	private String workspaceFromAnotherApp;
	private String userFromAnotherApp;

	public ActionSendDataWhenChangeUserFromAnotherApp(Activity activity, String workspace, String user) {
		super(activity, false, 21, true);
		this.workspaceFromAnotherApp = workspace;
		this.userFromAnotherApp = user;
	}

	private void clearDataAndGoToPermissionsVerification() {

		ClearDataService clearDataService = new ClearDataService(getActivity());
		// Data is released for clearing before the permission check is chained, so the next action
		// starts from cleared data.
		clearDataService.releaseForClearData();

		ActionVerifyPermissions nextAction = new ActionVerifyPermissions(getActivity(), false, workspaceFromAnotherApp, userFromAnotherApp);
		getResult().setNextAction(nextAction);
	}

	@Override
	protected SyncListener getSyncListener() {
		return new SyncListener() {

			@Override
			public void onSyncEnd(final boolean syncFinishedWithSuccess,
			                      final SyncResult syncResult, boolean finishActivityWhenSyncEnd) {
				runAndCheckResult(new Runnable() {
					@Override
					public void run() {
						// Both conditions are required; short-circuiting means syncResult is read
						// only after a successful sync.
						if (syncFinishedWithSuccess && syncResult.isStatusOk()) {
							clearDataAndGoToPermissionsVerification();

						} else {
							getResult().setMessage(new ActionMessage(LanguageService
									.getValue(getActivity(), "general.message"), getActivity()
									.getString(R.string.httpConnectionErrorMessage),
									ActionMessageType.SIMPLE,
									new ActionMessage.ActionMessageCallback() {

										@Override
										public void onMessageDismissed(
												boolean isConfirmed) {
											// The finish flag is set whatever the user answered.
											getResult().setFinishActivity(true);
										}
									}));
						}
					}
				});
			}

			@Override
			public void onSyncBegin() {
			}

			// Returns null, so this listener supplies no action behavior of its own and no online
			// data query.
			@Override
			public ActionBehavior getActionBehavior() {
				return null;
			}

			@Override
			public String getDataOnlineQuery() {
				return null;
			}
		};
	}
}
