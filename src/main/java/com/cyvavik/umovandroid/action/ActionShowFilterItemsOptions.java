/*
 * Builds a dialog with the item filters available now. When one is picked, it is applied to the
 * fragment's ItemFilter and the list is refreshed. options and filters are parallel lists filled
 * in the same order, so the index the dialog returns selects the matching filter.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.app.AlertDialog;

import com.cyvavik.umovandroid.fragment.materialdesign.ItemsFragment;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.service.ItemService;
import com.cyvavik.umovandroid.service.LanguageService;

import java.util.ArrayList;
import java.util.List;

/**
 * The ways to filter the items: the collected ones (when there are some), those with additional
 * information (when items have it), those with a tag.
 */
public class ActionShowFilterItemsOptions extends LinkedAction {

	private final boolean thereAreHistoricals;
	private final ItemsFragment itemsFragment;
	private final boolean hasAdditionalItemInfo;

	public ActionShowFilterItemsOptions(Activity activity, boolean thereAreHistoricals, ItemsFragment itemsFragment, boolean hasAdditionalItemInfo) {
		super(activity);
		this.thereAreHistoricals = thereAreHistoricals;
		this.itemsFragment = itemsFragment;
		this.hasAdditionalItemInfo = hasAdditionalItemInfo;
	}

	@Override
	public void doAction() {
		final List<String> options = new ArrayList<>();
		final List<Runnable> filters = new ArrayList<>();
		final ItemService.ItemFilter itemFilter = itemsFragment.getItemFilter();
		// The collected-items filter is offered only when there are historicals.
		if (thereAreHistoricals) {
			options.add(LanguageService.getValue(getActivity(), "general.collectedItems"));
			// Each filter calls a single setter and leaves the other criteria in itemFilter as
			// they are.
			filters.add(() -> itemFilter.setCollectedOnly(true));
		}
		if (hasAdditionalItemInfo) {
			options.add(LanguageService.getValue(getActivity(), "screen.items.additionalInfo"));
			filters.add(() -> itemFilter.setWithAdditionalInfoOnly(true));
		}
		// Each tag gets its own entry, after the fixed ones.
		for (final String tag : TaskExecutionManager.getInstance().getItemsTags()) {
			options.add(tag);
			filters.add(() -> itemFilter.setTag(tag));
		}
		getActivity().runOnUiThread(() -> new AlertDialog.Builder(getActivity())
				.setTitle(LanguageService.getValue(getActivity(), "screen.items.filter"))
				.setItems(options.toArray(new String[0]), (dialog, which) -> {
					// For example, with historicals and tags A and B but no additional info,
					// options are [collected, A, B], and which = 2 runs setTag("B").
					filters.get(which).run();
					itemsFragment.refreshItemsList();
				})
				.show());
	}
}
