/*
 * Base for sync actions. run calls the subclass listener's onSyncBegin and syncs through
 * SyncManager with the sync type. It sends pending media only when the status is ok, then passes
 * the outcome to onSyncEnd. Around the sync it records which tasks have unread chat messages
 * before and after, and keeps only those unread solely after, for showNewChatMessages.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.SyncResult;
import com.cyvavik.umovandroid.sync.MediaSyncController;
import com.cyvavik.umovandroid.sync.SyncListener;
import com.cyvavik.umovandroid.sync.SyncManager;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;

import java.util.ArrayList;
import java.util.List;

/**
 * A sync with the app's server, told to the sync listener as it begins and ends. After a sync that
 * went well, the media files waiting to be sent are sent. The tasks that got new chat messages are
 * kept for the task list.
 */
public abstract class ActionSync extends ActionBehavior {

	/**
	 * Passed to SyncManager.sync; ActionManualSync uses SYNC_TYPE_MANUAL.
	 */
	public static final int SYNC_TYPE_MANUAL = 1;
	public static final int SYNC_TYPE_BACKGROUND = 2;

	private final int syncType;
	private final boolean finishActivityWhenSyncEnd;
	/**
	 * Filled by run before onSyncEnd, so a listener can read it there through showNewChatMessages.
	 */
	private final List<Long> tasksWithNewChatMessages = new ArrayList<>();

	public ActionSync(Activity activity, boolean canNavigate, int syncType, boolean finishActivityWhenSyncEnd) {
		super(activity, canNavigate);
		this.syncType = syncType;
		this.finishActivityWhenSyncEnd = finishActivityWhenSyncEnd;
	}

	protected abstract SyncListener getSyncListener();

	/**
	 * Only the id column is selected, so only getId is filled on these tasks.
	 */
	private List<Long> tasksWithUnreadChatMessages() {
		List<Long> taskIds = new ArrayList<>();
		for (Task task : DataBaseManager.getInstance(getActivity()).query(Task.class, "SELECT id FROM task WHERE hasChatMessageNotRead = 1"))
			taskIds.add(task.getId());
		return taskIds;
	}

	/**
	 * After the task list is shown anew: marks the tasks the sync brought new chat messages for.
	 */
	protected void showNewChatMessages(ActivityTasks activityTasks) {
		for (long taskId : tasksWithNewChatMessages)
			activityTasks.updateChatMessageStatusTaskList(String.valueOf(taskId), true);
	}

	@Override
	public void run() {
		SyncListener syncListener = getSyncListener();
		syncListener.onSyncBegin();
		// Snapshot taken before the sync, to tell new unread chats from old ones.
		List<Long> tasksWithUnreadChatMessages = tasksWithUnreadChatMessages();
		SyncResult syncResult = new SyncManager(getActivity()).sync(syncType);
		tasksWithNewChatMessages.addAll(tasksWithUnreadChatMessages());
		// For example, unread before {1, 2} and after {2, 3, 4} leaves {3, 4}, since task 2 was
		// already unread.
		tasksWithNewChatMessages.removeAll(tasksWithUnreadChatMessages);
		// Media is sent only after a successful sync.
		if (syncResult.isStatusOk())
			MediaSyncController.getInstance().sendMedia(getActivity());
		// The finish flag is passed through; the listener decides what to do with it.
		syncListener.onSyncEnd(syncResult.isStatusOk(), syncResult, finishActivityWhenSyncEnd);
	}
}
