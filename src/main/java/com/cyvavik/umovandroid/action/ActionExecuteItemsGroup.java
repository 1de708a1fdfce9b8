/*
 * Shows the items of the current item group on the UI thread, through the items fragment it was
 * given.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.fragment.materialdesign.ItemsFragment;

/**
 * Shows the items of the current item group.
 */
public class ActionExecuteItemsGroup extends LinkedAction {

	private final ItemsFragment itemsFragment;

	public ActionExecuteItemsGroup(Activity activity, ItemsFragment itemsFragment) {
		super(activity);
		this.itemsFragment = itemsFragment;
	}

	@Override
	public void doAction() {
		// The work is in its own protected method, which subclasses can override or call.
		setUsingItemsListAndShowItems();
	}

	protected void setUsingItemsListAndShowItems() {
		// The fragment reads the group itself; this action only asks it to show it.
		getActivity().runOnUiThread(itemsFragment::showItemsOfCurrentGroup);
	}
}
