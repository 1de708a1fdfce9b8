/*
 * Applies an item query to the items screen. On the UI thread it puts the query's keywords in the
 * search field and has the fragment show the matching items.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.widget.EditText;

import com.cyvavik.umovandroid.fragment.materialdesign.ItemsFragment;
import com.cyvavik.umovandroid.model.ItemQuery;

/**
 * Shows the items that match a search; the search field keeps the value.
 */
public class ActionSearchItems extends LinkedAction {

	private final ItemsFragment itemsFragment;
	private final ItemQuery itemQuery;
	private final EditText searchValueField;

	public ActionSearchItems(Activity activity, ItemsFragment itemsFragment, ItemQuery itemQuery, EditText searchValueField) {
		super(activity);
		this.itemsFragment = itemsFragment;
		this.itemQuery = itemQuery;
		this.searchValueField = searchValueField;
	}

	@Override
	public void doAction() {
		// Both steps touch views, so they are posted to the UI thread.
		getActivity().runOnUiThread(() -> {
			searchValueField.setText(itemQuery.getSearchKeywords());
			itemsFragment.showSearchResult(itemQuery);
		});
	}
}
