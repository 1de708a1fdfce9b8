/*
 * Builds the items screen from state shared in TaskExecutionManager. It reads the current section,
 * current item group, search text and last item index from there, and writes back the current
 * master group and, on first load, the current group. onCreateView finds the views, loads the
 * group rows and sets the layout. Every later change (resuming, choosing a group, searching,
 * filtering, clearing) ends in refreshItemsList. That method rebuilds the adapter and the banner
 * from the shared state and the fragment's own filter. The host must be an ActivityItems, which is
 * given this fragment and told whether collected items exist.
 */
package com.cyvavik.umovandroid.fragment.materialdesign;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.toptrade.R;
import com.cyvavik.umovandroid.action.ActionSelectItemGroup;
import com.cyvavik.umovandroid.adapter.materialdesign.ItemsAdapter;
import com.cyvavik.umovandroid.component.materialdesign.UMovHorizontalScrollView;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.model.ItemQuery;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.larepublica.ItemExhibitionType;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.ItemService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.view.materialdesign.ActivityItems;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The items of the current section: the master groups and the subgroups of the chosen one above,
 * then the items of the current group, searched and filtered, as a list, a grid or one at a time.
 */
public class ItemsFragment extends Fragment {

	/**
	 * Passed to every ItemsAdapter that refreshItemsList builds, so a change shows only from the
	 * next refresh.
	 */
	private Field readOnlySectionFieldToShowOnListItems;
	private Field editableNumericTextFieldToShowOnListItems;
	private Field editableLogicFieldToShowOnListItems;
	private boolean mustExecuteExpressionOnItemsList;

	/**
	 * One filter for the fragment's life; callers change it through getItemFilter and then
	 * refresh, and clearItemFilter resets it in place.
	 */
	private final ItemService.ItemFilter itemFilter = new ItemService.ItemFilter();
	private final Map<Long, String> valueExpressionCache = new HashMap<>();
	private ItemService itemService;
	private Section section;
	/**
	 * Set by showSearchResult when the search left the list empty, and cleared only by
	 * clearItemFilter.
	 */
	private boolean flowFromSearchItemsAndHasNoData;

	private UMovHorizontalScrollView masterGroups;
	private UMovHorizontalScrollView subgroups;
	private View itemsFilter;
	private TextView itemsFilterMessage;
	private RecyclerView itemsList;
	private TextView noItems;
	/**
	 * Present only in the one-at-a-time layout; it is detached before any layout manager replaces
	 * it.
	 */
	private PagerSnapHelper oneItemSnapHelper;

	public void setReadOnlySectionFieldToShowOnListItems(Field field) {
		this.readOnlySectionFieldToShowOnListItems = field;
	}

	public void setEditableNumericTextFieldToShowOnListItems(Field field) {
		this.editableNumericTextFieldToShowOnListItems = field;
	}

	public void setEditableLogicFieldToShowOnListItems(Field field) {
		this.editableLogicFieldToShowOnListItems = field;
	}

	/**
	 * The rows' formulas are worked out, and kept in the value expression cache.
	 */
	public void setMustExecuteExpressionOnItemsList(boolean mustExecuteExpressionOnItemsList) {
		this.mustExecuteExpressionOnItemsList = mustExecuteExpressionOnItemsList;
	}

	/**
	 * An unchecked cast, so a host of any other type throws ClassCastException on the first use.
	 */
	private ActivityItems getActivityItems() {
		return (ActivityItems) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.items_fragment, container, false);
		masterGroups = view.findViewById(R.id.itemMasterGroups);
		subgroups = view.findViewById(R.id.itemSubgroups);
		itemsFilter = view.findViewById(R.id.itemsFilter);
		itemsFilterMessage = view.findViewById(R.id.itemsFilterMessage);
		itemsList = view.findViewById(R.id.itemsList);
		noItems = view.findViewById(R.id.noItems);
		// itemService and section are set here because the activity setup and group loading below
		// both read them.
		itemService = new ItemService(getActivity());
		section = TaskExecutionManager.getInstance().getCurrentSection();
		TaskExecutionManager.getInstance().setItemsTags(itemService.getItemsTags(section));

		getActivityItems().setSectionFragmentForItemsAndTasksSearchManagerMD(this);
		getActivityItems().configureWithSection(section);
		// Groups load before the layout is set, because showItemsAsListGridOrOnlyOneItem ends in
		// refreshItemsList, which reads the current group that loadMasterGroups may have just
		// chosen.
		loadMasterGroups(true);
		showItemsAsListGridOrOnlyOneItem();
		return view;
	}

	private ItemGroup getCurrentMasterGroup() {
		ItemGroup current = TaskExecutionManager.getInstance().getCurrentItemGroup();
		// A current group with no parent is itself the master group; for a subgroup the master
		// list is searched for its parent id, so current group 7 with parent 3 gives master group
		// 3, or null when no master has id 3.
		if (current == null || current.getParentId() == null)
			return current;
		for (ItemGroup masterGroup : itemService.getItemGroups(section, null)) {
			if (masterGroup.getId() == current.getParentId())
				return masterGroup;
		}
		return null;
	}

	/**
	 * Shows the master groups, the current one marked; the first becomes current when asked and
	 * none is. The subgroups follow.
	 */
	public void loadMasterGroups(boolean selectFirst) {
		List<ItemGroup> groups = itemService.getItemGroups(section, null);
		// The first group is chosen only when selectFirst is true, nothing is current and the
		// section has groups; a group already current is kept.
		if (selectFirst && TaskExecutionManager.getInstance().getCurrentItemGroup() == null && !groups.isEmpty())
			TaskExecutionManager.getInstance().setCurrentItemGroup(groups.get(0));
		// The marked master is derived from the current group, so a current subgroup marks its
		// parent.
		showGroups(masterGroups, groups, getCurrentMasterGroup());
		loadSubgroups(selectFirst);
	}

	/**
	 * Shows the subgroups of the current master group, the current one marked.
	 */
	public void loadSubgroups(boolean selectFirst) {
		ItemGroup masterGroup = getCurrentMasterGroup();
		// Written on every load, null included, so the shared master group always follows the
		// current group.
		TaskExecutionManager.getInstance().setCurrentMasterGroup(masterGroup);
		// With no master group the subgroup row gets no options and showGroups hides it.
		List<ItemGroup> groups = masterGroup == null ? java.util.Collections.emptyList() : itemService.getItemGroups(section, masterGroup);
		// The current group is marked here only if it is one of the shown subgroups.
		showGroups(subgroups, groups, TaskExecutionManager.getInstance().getCurrentItemGroup());
	}

	private void showGroups(UMovHorizontalScrollView row, List<ItemGroup> groups, ItemGroup selected) {
		// Old options go first, so calling this again rebuilds the row instead of adding to it.
		row.removeAllOptions();
		int selectedColor = new CustomThemeService(getActivity()).getCustomTheme().getComponentsPrimaryColor();
		for (ItemGroup group : groups) {
			TextView option = row.addOption(group.getDescription(), new ActionSelectItemGroup(getActivity(), this, group));
			if (selected != null && selected.getId() == group.getId())
				option.setTextColor(selectedColor);
		}
		// GONE rather than INVISIBLE, so an empty row takes no space.
		row.setVisibility(groups.isEmpty() ? View.GONE : View.VISIBLE);
	}

	/**
	 * Back from an item's fields, its answers show.
	 */
	@Override
	public void onResume() {
		super.onResume();
		refreshItemsList();
	}

	/**
	 * After the current group changed: its subgroups and its items.
	 */
	public void showItemsOfCurrentGroup() {
		loadSubgroups(false);
		refreshItemsList();
	}

	public void showItemsAsListGridOrOnlyOneItem() {
		ItemExhibitionType exhibitionType = section.getItemExhibitionType();
		// The previous snap helper is detached first, so switching away from MOBILECOMMERCE leaves
		// no paging on the list.
		if (oneItemSnapHelper != null)
			oneItemSnapHelper.attachToRecyclerView(null);
		oneItemSnapHelper = null;
		if (exhibitionType == ItemExhibitionType.GRID) {
			boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
			// Two columns in portrait and three in landscape; the orientation is read on each
			// call.
			itemsList.setLayoutManager(new GridLayoutManager(getActivity(), landscape ? 3 : 2));
		} else if (exhibitionType == ItemExhibitionType.MOBILECOMMERCE) {
			// MOBILECOMMERCE shows one item per page: a horizontal list whose PagerSnapHelper
			// settles on a whole item after each swipe.
			itemsList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
			oneItemSnapHelper = new PagerSnapHelper();
			oneItemSnapHelper.attachToRecyclerView(itemsList);
		} else {
			// Any other type, null included, gets a vertical list.
			itemsList.setLayoutManager(new LinearLayoutManager(getActivity()));
		}
		refreshItemsList();
		// The scroll comes after the refresh, since the new adapter must hold the items before the
		// saved index can be reached.
		if (exhibitionType == ItemExhibitionType.MOBILECOMMERCE)
			itemsList.scrollToPosition(TaskExecutionManager.getInstance().getLastItemIndex());
	}

	/**
	 * Shows the items of the current group anew, as searched and filtered, with the banner that
	 * says so.
	 */
	public void refreshItemsList() {
		// A null search value means no query; an empty one still builds a query but adds nothing
		// to the banner.
		String searchValue = TaskExecutionManager.getInstance().getValueToFindOnItemsSearch();
		ItemQuery itemQuery = searchValue == null ? null : itemService.createItemQueryForSearch(searchValue);
		// The current group is passed as it is, null included when the section has no groups.
		List<Item> items = itemService.getItems(section, TaskExecutionManager.getInstance().getCurrentItemGroup(), itemQuery, itemFilter);
		itemsList.setAdapter(new ItemsAdapter(getActivity(), items, section.getItemExhibitionType(), readOnlySectionFieldToShowOnListItems,
				editableNumericTextFieldToShowOnListItems, editableLogicFieldToShowOnListItems));
		noItems.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
		noItems.setText(LanguageService.getValue(getActivity(), "screen.items.no.items"));

		StringBuilder filterMessage = new StringBuilder();
		// Parts join with " - " only after earlier text, so a search for abc that found items plus
		// tag T reads as the result message, then 'abc', then - T.
		if (searchValue != null && !searchValue.isEmpty())
			filterMessage.append(getString(items.isEmpty() ? R.string.noSearchResults : R.string.searchResultMessage)).append(" '").append(searchValue).append("'");
		if (itemFilter.isCollectedOnly())
			filterMessage.append(filterMessage.length() == 0 ? "" : " - ").append(LanguageService.getValue(getActivity(), "general.collectedItems"));
		if (itemFilter.getTag() != null)
			filterMessage.append(filterMessage.length() == 0 ? "" : " - ").append(itemFilter.getTag());
		if (itemFilter.isWithAdditionalInfoOnly())
			filterMessage.append(filterMessage.length() == 0 ? "" : " - ").append(LanguageService.getValue(getActivity(), "screen.items.additionalInfo"));
		itemsFilterMessage.setText(filterMessage);
		// The banner shows only when at least one part was added.
		itemsFilter.setVisibility(filterMessage.length() == 0 ? View.GONE : View.VISIBLE);

		// A separate collected-only filter over the whole section, with no group and no query, so
		// the flag ignores the current search, group and the fragment's own filter.
		ItemService.ItemFilter collected = new ItemService.ItemFilter();
		collected.setCollectedOnly(true);
		getActivityItems().setThereAreHistoricals(!itemService.getItems(section, null, null, collected).isEmpty());
	}

	/**
	 * The items that match a search, in the current group.
	 */
	public void showSearchResult(ItemQuery itemQuery) {
		TaskExecutionManager.getInstance().setValueToFindOnItemsSearch(itemQuery.getSearchKeywords());
		refreshItemsList();
		// Read from the adapter that refreshItemsList has just set, so it counts the search
		// together with the current group and filter.
		flowFromSearchItemsAndHasNoData = itemsList.getAdapter().getItemCount() == 0;
	}

	public boolean flowFromSearchItemsAndHasNoData() {
		return flowFromSearchItemsAndHasNoData;
	}

	public ItemService.ItemFilter getItemFilter() {
		return itemFilter;
	}

	/**
	 * Drops the search and the filter: every item of the group shows again.
	 */
	public void clearItemFilter() {
		// The filter is changed in place, so anyone holding it from getItemFilter sees it cleared.
		itemFilter.setCollectedOnly(false);
		itemFilter.setTag(null);
		itemFilter.setWithAdditionalInfoOnly(false);
		flowFromSearchItemsAndHasNoData = false;
		// The shared search text and the activity's search layout are cleared before the refresh,
		// so the banner and list show the whole group.
		TaskExecutionManager.getInstance().setValueToFindOnItemsSearch(null);
		getActivityItems().closeAndClearMaterialDesignSearchLayout();
		refreshItemsList();
	}

	public void removeValueExpressionFromCache(long valueExpressionId) {
		valueExpressionCache.remove(valueExpressionId);
	}
}
