/*
 * Opens the chat for one task. It builds the server's chat URL from the settings and marks the
 * task's chat messages as read, both in the database and in the current task when that is the same
 * task. It then leaves an intent to ActivityAnaliticalQueryByUrlPublic with that URL.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;

import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.settingsproperties.SettingsProperties;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.util.AppRuntime;
import com.cyvavik.umovandroid.view.ActivityAnaliticalQueryByUrlPublic;

/**
 * Opens the task's chat, the server's chat page, in the web page screen; its messages are then
 * read.
 */
public class ActionOpenChat extends LinkedAction {

	private final long taskId;

	public ActionOpenChat(Activity activity, long taskId) {
		super(activity, true);
		this.taskId = taskId;
	}

	@Override
	public void doAction() {
		SettingsProperties settings = new SettingsPropertiesService(getActivity()).getSettingsProperties();
		AppRuntime appRuntime = new AppRuntime(getActivity());
		// The workspace and user come from AppRuntime, given the settings values. Uri.encode
		// escapes them for the query string, and the numeric taskId needs no escaping: for task 42
		// the URL ends with "&taskId=42". "chat" is appended straight after the server URL, so
		// that URL must already end with its path separator.
		String url = settings.getServerUrl() + "chat?workspace=" + Uri.encode(appRuntime.getWorkspace(settings.getWorkspace()))
				+ "&user=" + Uri.encode(appRuntime.getUser(settings.getUser())) + "&taskId=" + taskId;
		ContentValues read = new ContentValues();
		read.put("hasChatMessageNotRead", 0);
		// The row is marked read before the chat screen opens.
		DataBaseManager.getInstance(getActivity()).getWritableDatabase().update("task", read, "id = ?", new String[]{String.valueOf(taskId)});
		// Keeps the in-memory current task in step with the row. The null check covers the case
		// where no task is current.
		if (TaskExecutionManager.getInstance().getCurrentTask() != null && TaskExecutionManager.getInstance().getCurrentTask().getId() == taskId)
			TaskExecutionManager.getInstance().getCurrentTask().setHasChatMessageNotRead(false);
		getResult().setIntent(new Intent(getActivity(), ActivityAnaliticalQueryByUrlPublic.class).putExtra(ActivityAnaliticalQueryByUrlPublic.EXTRA_URL, url));
	}
}
