package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.widget.EditText;

import com.cyvavik.umovandroid.fragment.materialdesign.ItemsFragment;
import com.cyvavik.umovandroid.model.ItemQuery;

/**
 * Shows the items that match a search.
 */
public class ActionSearchItems extends LinkedAction {

	private final ItemsFragment itemsFragment;
	private final ItemQuery itemQuery;

	public ActionSearchItems(Activity activity, ItemsFragment itemsFragment, ItemQuery itemQuery, EditText searchValueField) {
		super(activity);
		this.itemsFragment = itemsFragment;
		this.itemQuery = itemQuery;
	}

	@Override
	public void doAction() {

	}
}
