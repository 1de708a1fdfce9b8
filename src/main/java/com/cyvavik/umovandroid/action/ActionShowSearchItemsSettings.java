/*
 * Search-field dialog for items. The keys are ItemService.SEARCH_FIELDS, the labels come from keys
 * under "screen.items.search.field.", and the chosen set is read from and saved to AppRuntime's
 * item search fields.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.service.ItemService;
import com.cyvavik.umovandroid.util.AppRuntime;

import java.util.Set;

/**
 * Lets the agent choose the item fields an item search looks in.
 */
public class ActionShowSearchItemsSettings extends ActionShowSearchFields {

	public ActionShowSearchItemsSettings(Activity activity) {
		super(activity, "screen.items.search.field.", ItemService.SEARCH_FIELDS);
	}

	@Override
	protected Set<String> getChosenFields() {
		return new AppRuntime(getActivity()).getItemSearchFields();
	}

	@Override
	protected void setChosenFields(Set<String> chosenFields) {
		new AppRuntime(getActivity()).setItemSearchFields(chosenFields);
	}
}
