package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.model.SyncResult;
import com.cyvavik.umovandroid.sync.MediaSyncController;
import com.cyvavik.umovandroid.sync.SyncListener;
import com.cyvavik.umovandroid.sync.SyncManager;

/**
 * A sync with the app's server, told to the sync listener as it begins and ends. After a sync that
 * went well, the media files waiting to be sent are sent.
 */
public abstract class ActionSync extends ActionBehavior {

	public static final int SYNC_TYPE_MANUAL = 1;
	public static final int SYNC_TYPE_BACKGROUND = 2;

	private final int syncType;
	private final boolean finishActivityWhenSyncEnd;

	public ActionSync(Activity activity, boolean canNavigate, int syncType, boolean finishActivityWhenSyncEnd) {
		super(activity, canNavigate);
		this.syncType = syncType;
		this.finishActivityWhenSyncEnd = finishActivityWhenSyncEnd;
	}

	protected abstract SyncListener getSyncListener();

	@Override
	public void run() {
		SyncListener syncListener = getSyncListener();
		syncListener.onSyncBegin();
		SyncResult syncResult = new SyncManager(getActivity()).sync(syncType);
		if (syncResult.isStatusOk())
			MediaSyncController.getInstance().sendMedia(getActivity());
		syncListener.onSyncEnd(syncResult.isStatusOk(), syncResult, finishActivityWhenSyncEnd);
	}
}
