/*
 * Notified at a sync's start and end. It also exposes an action behavior and a data-online query
 * string.
 */
package com.cyvavik.umovandroid.sync;

import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.model.SyncResult;

/**
 * Told when a sync begins and ends.
 */
public interface SyncListener {

	void onSyncBegin();

	void onSyncEnd(boolean syncFinishedWithSuccess, SyncResult syncResult, boolean finishActivityWhenSyncEnd);

	ActionBehavior getActionBehavior();

	String getDataOnlineQuery();
}
