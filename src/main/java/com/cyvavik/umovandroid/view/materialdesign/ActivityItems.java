/*
 * Shows the items of the current section on a screen with a collapsing app bar, an ItemsFragment
 * that holds the list, a floating menu that switches between list, grid and single-item
 * exhibition, an optional chat button, and action-bar entries for search, filter and finalize.
 * onCreateBusiness takes the section from the TaskExecutionManager singleton, wires the buttons,
 * builds the search manager and only then adds the fragment. View-type buttons change the
 * section's exhibition type, persist it through SectionService and ask the fragment to redraw. The
 * menu is rebuilt in onPrepareOptionsMenu from fields that setters and onResume change before
 * calling supportInvalidateOptionsMenu.
 */
package com.cyvavik.umovandroid.view.materialdesign;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.cyvavik.toptrade.R;
import com.cyvavik.umovandroid.action.ActionActivityItemsBack;
import com.cyvavik.umovandroid.action.ActionExecuteSection;
import com.cyvavik.umovandroid.action.ActionFinalizeSection;
import com.cyvavik.umovandroid.action.ActionOpenChat;
import com.cyvavik.umovandroid.action.ActionShowFilterItemsOptions;
import com.cyvavik.umovandroid.component.ItemsAndTasksSearchManager;
import com.cyvavik.umovandroid.fragment.materialdesign.ItemsFragment;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.TaskType;
import com.cyvavik.umovandroid.model.larepublica.ItemExhibitionType;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.HeaderService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.SectionService;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

public class ActivityItems extends TTActionBarActivity
{
	/**
	 * Set in onCreateBusiness before any listener, menu callback or configuration change reads it;
	 * the view-type listeners change its exhibition type in place.
	 */
	private Section section;
	/**
	 * Read again from the launching intent in every onStart, defaulting to false when the extra is
	 * absent.
	 */
	private boolean actionFromMasterGroupNavigation;
	/**
	 * Kept apart from the menu item because showOrHideSearch can run before the options menu
	 * exists; onPrepareOptionsMenu applies it whenever the menu is rebuilt.
	 */
	private boolean mustSearchMenuBeVisible;
	/**
	 * Changed only through setThereAreHistoricals; with hasAdditionalItemInfo and the item tags it
	 * decides whether the filter entry stays in the menu.
	 */
	private boolean thereAreHistoricals;
	/**
	 * Read once from the intent in onCreateBusiness, false when the extra is missing.
	 */
	private boolean hasAdditionalItemInfo;

	public static final String ID_EXTRA_EXECUTION_STATE = "com.cyvavik.umovandroid.view.ActivitySectionsNew.executionState";
	/**
	 * This key and the next two carry serializable Field objects that addItemsFragment hands to
	 * the fragment; each stays null when its extra is absent.
	 */
	public static final String ID_EXTRA_READ_ONLY_SECTION_FIELD_TO_SHOW_ON_ITEMS_LIST = "com.cyvavik.umovandroid.view.ActivitySectionsNew.readOnlySectionFieldToShowOnListItems";
	public static final String ID_EXTRA_EDITABLE_NUMERIC_TEXT_FIELD_TO_SHOW_ON_ITEMS_LIST = "com.cyvavik.umovandroid.view.ActivitySectionsNew.editableNumericTextFieldToShowOnListItems";
	public static final String ID_EXTRA_EDITABLE_LOGIC_FIELD_TO_SHOW_ON_ITEMS_LIST = "com.cyvavik.umovandroid.view.ActivitySectionsNew.editableLogicFieldToShowOnListItems";
	public static final String ID_EXTRA_HAS_ADDITIONAL_ITEM_INFO = "com.cyvavik.umovandroid.hasAdditionalItemInfo";
	public static final String ID_EXTRA_MUST_EXECUTE_EXPRESSIONS_ON_ITEMS_LIST = "com.cyvavik.umovandroid.view.ActivitySectionsNew.mustExecuteExpressionsOnItemsList";
	/**
	 * Unlike the other keys this one has no package prefix, so senders must use this constant
	 * rather than building the string.
	 */
	public static final String ID_EXTRA_ACTION_FROM_MASTERGROUP_NAVIGATION = "actionFromMasterGroupNavigation";

	private FloatingActionMenu itemsViewTypeMenu;
	private FloatingActionButton itemsViewTypeAsList;
	private FloatingActionButton itemsViewTypeAsGrid;
	private FloatingActionButton itemsViewTypeOnlyOneItem;
	private FloatingActionButton openChat;

	private AppBarLayout appBarLayout;
	/**
	 * Assigned only in addItemsFragment, so getItemsFragment returns null until onCreateBusiness
	 * has reached that step.
	 */
	private ItemsFragment itemsFragment;

	/**
	 * Shadows the inherited field of the same name; it is assigned in onCreateBusiness, while most
	 * icon and text lookups here go through super.customThemeService.
	 */
	private CustomThemeService customThemeService;
	private SectionService sectionService;

	private MenuItem searchMenuItem;

	/**
	 * Reads the optional display settings from the launching intent, falls back to null fields and
	 * false when an extra is missing, and adds a freshly built ItemsFragment into the container.
	 */
	private void addItemsFragment()
	{
		Intent intentPreviousActivity = getIntent();
		Field readOnlySectionFieldToShowOnListItems = null;
		Field editableNumericTextFieldToShowOnListItems = null;
		Field editableLogicFieldToShowOnListItems = null;
		boolean mustExecuteExpressionOnItemsList = false;

		if (intentPreviousActivity.hasExtra(ID_EXTRA_READ_ONLY_SECTION_FIELD_TO_SHOW_ON_ITEMS_LIST))
		{
			readOnlySectionFieldToShowOnListItems = (Field) intentPreviousActivity.getSerializableExtra(ID_EXTRA_READ_ONLY_SECTION_FIELD_TO_SHOW_ON_ITEMS_LIST);
		}
		if (intentPreviousActivity.hasExtra(ID_EXTRA_EDITABLE_NUMERIC_TEXT_FIELD_TO_SHOW_ON_ITEMS_LIST))
		{
			editableNumericTextFieldToShowOnListItems = (Field) intentPreviousActivity.getSerializableExtra(ID_EXTRA_EDITABLE_NUMERIC_TEXT_FIELD_TO_SHOW_ON_ITEMS_LIST);
		}
		if (intentPreviousActivity.hasExtra(ID_EXTRA_EDITABLE_LOGIC_FIELD_TO_SHOW_ON_ITEMS_LIST))
		{
			editableLogicFieldToShowOnListItems = (Field) intentPreviousActivity.getSerializableExtra(ID_EXTRA_EDITABLE_LOGIC_FIELD_TO_SHOW_ON_ITEMS_LIST);
		}
		if (intentPreviousActivity.hasExtra(ID_EXTRA_MUST_EXECUTE_EXPRESSIONS_ON_ITEMS_LIST))
		{
			mustExecuteExpressionOnItemsList = intentPreviousActivity.getBooleanExtra(ID_EXTRA_MUST_EXECUTE_EXPRESSIONS_ON_ITEMS_LIST, false);
		}

		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

		itemsFragment = new ItemsFragment();
		itemsFragment.setReadOnlySectionFieldToShowOnListItems(readOnlySectionFieldToShowOnListItems);
		itemsFragment.setEditableNumericTextFieldToShowOnListItems(editableNumericTextFieldToShowOnListItems);
		itemsFragment.setEditableLogicFieldToShowOnListItems(editableLogicFieldToShowOnListItems);
		itemsFragment.setMustExecuteExpressionOnItemsList(mustExecuteExpressionOnItemsList);

		fragmentTransaction.add(R.id.itemsFragmentContainer, itemsFragment);
		// commit schedules the transaction rather than running it at once, so the fragment's views
		// may not exist yet when onCreateBusiness returns.
		fragmentTransaction.commit();
	}

	/**
	 * Collapses the app bar without animation so the screen opens with the toolbar already
	 * collapsed.
	 */
	private void collapseToolbar()
	{
		AppBarLayout appBar = (AppBarLayout) findViewById(R.id.appbar);
		appBar.setExpanded(false, false);
	}

	/**
	 * Each view-type button only closes the menu when its type is already active, otherwise it
	 * sets that type and refreshes; the chat button is shown only when the current task type
	 * enables chat.
	 */
	private void configureViewTypeMenuOptions()
	{
		this.itemsViewTypeAsList.setImageResource(super.customThemeService.getDrawableIdByButtonsIconsGroup("icon_list_mini_fab"));
		this.itemsViewTypeAsList.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// For example, tapping the list button while the section is already LIST just
				// closes the menu, so no update is written and no redraw happens.
				if (section.getItemExhibitionType() == ItemExhibitionType.LIST)
				{
					itemsViewTypeMenu.close(true);
				}
				else
				{
					section.setItemExhibitionType(ItemExhibitionType.LIST);
					showItemsAsListGridOrOnlyOneItem();
				}
			}
		});
		this.itemsViewTypeAsGrid.setImageResource(super.customThemeService.getDrawableIdByButtonsIconsGroup("icon_grid_mini_fab"));
		this.itemsViewTypeAsGrid.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (section.getItemExhibitionType() == ItemExhibitionType.GRID)
				{
					itemsViewTypeMenu.close(true);
				}
				else
				{
					section.setItemExhibitionType(ItemExhibitionType.GRID);
					showItemsAsListGridOrOnlyOneItem();
				}
			}
		});
		this.itemsViewTypeOnlyOneItem.setImageResource(super.customThemeService.getDrawableIdByButtonsIconsGroup("icon_picture_mini_fab"));
		this.itemsViewTypeOnlyOneItem.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (section.getItemExhibitionType() == ItemExhibitionType.MOBILECOMMERCE)
				{
					itemsViewTypeMenu.close(true);
				}
				else
				{
					section.setItemExhibitionType(ItemExhibitionType.MOBILECOMMERCE);
					showItemsAsListGridOrOnlyOneItem();
				}
			}
		});

		if(this.showChatButtonAsMenuItem())
		{
			// The badge icon is chosen only when this method runs; nothing here changes it after
			// new messages are read.
			if(TaskExecutionManager.getInstance().getCurrentTask().isHasChatMessageNotRead()){
				this.openChat.setImageResource(super.customThemeService.getDrawableIdByButtonsIconsGroup("chat_mini_with_badge"));
			}else{
				this.openChat.setImageResource(super.customThemeService.getDrawableIdByButtonsIconsGroup("chat_mini"));
			}
			this.openChat.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// The task id is read when the button is tapped, not when the listener is
					// created.
					new ActionOpenChat(getActivity(), TaskExecutionManager.getInstance().getCurrentTask().getId()).execute();
				}
			});
			this.openChat.setVisibility(View.VISIBLE);
		}else{
			this.openChat.setVisibility(View.GONE);
		}
	}

	/**
	 * Turning off the collapsing layout's own title lets the title set through
	 * setActionBarBackButton show in the action bar.
	 */
	private void disableCollapsingToolbarLayoutTitleToShowActionBarTitleCorrectly()
	{
		CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.itemCollapsingToolbarLayout);
		collapsingToolbarLayout.setTitleEnabled(false);
	}

	private void expandAppBar()
	{
		this.appBarLayout.setExpanded(true, true);
	}

	/**
	 * Every request code gets the same runnable, which reruns the search manager's additional
	 * search once the permission is granted.
	 */
	@Override
	public Runnable getComponentRunnableToExecuteAfterAllowAndroidPermission(int requestCode)
	{
		return new Runnable()
		{

			@Override
			public void run()
			{
				itemsAndTasksSearchManager.executeAdditionalSearch();
			}
		};
	}

	private String getFinalizationSectionIconName(){
		// A finalization icon value of 1 picks the shopping cart icon; any other value falls back
		// to the check icon.
		if(this.section.getFinalizationSectionIcon()==1){
			return "icon_shopping_cart";
		}
		return "icon_check";
	}

	private void initializeConfiguratorSearch()
	{
		this.itemsAndTasksSearchManager = new ItemsAndTasksSearchManager(this, findViewById(R.id.searchLayoutMaterialDesign), 1, this.section);
		this.itemsAndTasksSearchManager.doConfiguration();
	}

	private boolean isConsultationCurrentActivityTask()
	{
		ActivityTask currentActivityTask = TaskExecutionManager.getInstance().getCurrentActivityTask();
		// A missing current activity task counts as not a consultation, so the finalize entry is
		// kept.
		return currentActivityTask != null? currentActivityTask.isConsultation() : false;
	}

	private boolean isConsultationCurrentSection()
	{
		return this.section != null ? this.section.isConsultationSection() : false;
	}

	private boolean showChatButtonAsMenuItem(){
		TaskType currentTaskType = TaskExecutionManager.getInstance().getCurrentTaskType();
		// Returns false when there is no current task type, which hides the chat button.
		if(currentTaskType != null && currentTaskType.isEnableChat()){
			return true;
		}
		return false;
	}

	private void showItemsAsListGridOrOnlyOneItem()
	{
		// The section is saved before the fragment redraws, and the menu is closed first so it
		// does not stay open over the new layout.
		this.itemsViewTypeMenu.close(true);
		this.sectionService.update(section);
		this.getItemsFragment().showItemsAsListGridOrOnlyOneItem();
	}

	private void showOrHideFABs(boolean mustShowFabs)
	{
		// Shows or hides the whole container holding the floating buttons at once.
		this.findViewById(R.id.fabs).setVisibility(mustShowFabs ? View.VISIBLE : View.GONE);
	}

	private void showOrHideSearch(boolean mustShowSearch)
	{
		this.mustSearchMenuBeVisible = mustShowSearch;
		// The item is null before the options menu is first built; the stored flag covers that
		// case.
		if (searchMenuItem != null)
		{
			searchMenuItem.setVisible(mustShowSearch);
		}

	}

	 public void clearItemSearchOrCollected(View view)
	 {
	 this.getItemsFragment().clearItemFilter();
	 }

	public void closeAndClearMaterialDesignSearchLayout()
	{
		// The search text is cleared before the layout is closed, so no old filter value remains
		// for the next opening.
		this.itemsAndTasksSearchManager.setValue("");

		super.closeMaterialDesignSearchLayout();
	}

	/**
	 * Exibe ou oculta os FABs e a pesquisa conforme exista ou não uma section.
	 */
	public void configureWithSection(Section informedSection)
	{
		// A null section hides both the floating buttons and the search entry; any section shows
		// both.
		if (informedSection == null)
		{
			this.showOrHideFABs(false);
			this.showOrHideSearch(false);
		}
		else
		{
			this.showOrHideFABs(true);
			this.showOrHideSearch(true);
		}
	}

	public boolean getActionFromMasterGroupNavigation()
	{
		return actionFromMasterGroupNavigation;
	}

	public ItemsFragment getItemsFragment()
	{
		return itemsFragment;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Only the grid layout is redrawn after a configuration change; list and mobile commerce
		// exhibition are left as they are.
		if (this.section.getItemExhibitionType() == ItemExhibitionType.GRID){
			this.getItemsFragment().showItemsAsListGridOrOnlyOneItem();
		}
	}

	@Override
	public void onCreateBusiness(Bundle savedInstanceState)
	{
		// The layout must be set before the findViewById calls, and section plus services must be
		// assigned before showOrHideViewTypeMenu and configureViewTypeMenuOptions, which read
		// them.
		setContentView(R.layout.activity_items_md);

		this.disableCollapsingToolbarLayoutTitleToShowActionBarTitleCorrectly();

		HeaderService headerService = new HeaderService(this);
		String activityTitle = headerService.getTitleForMaterialItemsAndFieldsScreen();
		setActionBarBackButton(activityTitle, new ActionActivityItemsBack(this));

		this.appBarLayout = (AppBarLayout) this.findViewById(R.id.appbar);
		this.itemsViewTypeMenu = (FloatingActionMenu) this.findViewById(R.id.itemsViewTypeMenu);
		this.itemsViewTypeAsList = (FloatingActionButton) this.findViewById(R.id.itemsViewTypeAsList);
		this.itemsViewTypeAsGrid = (FloatingActionButton) this.findViewById(R.id.itemsViewTypeAsGrid);
		this.itemsViewTypeOnlyOneItem = (FloatingActionButton) this.findViewById(R.id.itemsViewTypeOnlyOneItem);
		this.openChat = (FloatingActionButton) this.findViewById(R.id.openChat);
		this.section = TaskExecutionManager.getInstance().getCurrentSection();
		this.sectionService = new SectionService(this);
		this.customThemeService = new CustomThemeService(this);

		this.hasAdditionalItemInfo = this.getIntent().getBooleanExtra(ID_EXTRA_HAS_ADDITIONAL_ITEM_INFO, false);
		this.showOrHideViewTypeMenu();
		this.configureViewTypeMenuOptions();

		this.collapseToolbar();
		// The search manager is created here because onResume and the permission runnable use it
		// without checking for null.
		this.initializeConfiguratorSearch();
		this.addItemsFragment();

		this.sectionService.readBarcodeWhenExecuteItemBarcodeFocus(this, this.section);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_activity_sections_with_groups_itemgroups_and_items, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The superclass result is ignored and the method always reports the selection as handled.
		super.onOptionsItemSelected(item);

		int itemId = item.getItemId();
		if (itemId == R.id.menu_activity_sections_with_groups_itemgroups_and_items_finalize_activity_items_search)
		{
			/*
			 * Caso exista uma seção de execução direta do item precisamos executa-la ao clicar na lupa de pesquisa. Metodo retorna a seção para
			 * execução direta, caso não exista valor como seção, não se aplica a regra.
			 */
			Section executeDirectlyValue = this.sectionService.retrieveSearchSection(TaskExecutionManager.getInstance().getCurrentActivityTask());
			// When the current activity task has a search section, the search icon runs that
			// section instead of opening the search layout.
			if (executeDirectlyValue != null)
			{
				new ActionExecuteSection(this, executeDirectlyValue).execute();
			}
			else
			{
				// onCreateBusiness leaves the app bar collapsed, so it is expanded before the
				// search layout is toggled open or closed.
				this.expandAppBar();
				if (this.materialDesignSearchLayoutOpenned)
				{
					super.closeMaterialDesignSearchLayout();
				}
				else
				{
					super.openMaterialDesignSearchLayout();
				}
			}
		}
		else if (itemId == R.id.menu_activity_sections_with_groups_itemgroups_and_items_filter_by_tags)
		{
			// The search layout is closed before the filter options open, and likewise before
			// finalizing below.
			super.closeMaterialDesignSearchLayout();

			new ActionShowFilterItemsOptions(this ,this.thereAreHistoricals
					, this.getItemsFragment(), this.hasAdditionalItemInfo).execute();
		}
		else if (itemId == R.id.menu_activity_sections_with_groups_itemgroups_and_items_finalize_activity)
		{
			super.closeMaterialDesignSearchLayout();

			new ActionFinalizeSection(this).execute();
		}

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Runs on every menu invalidation, so titles, icons and removals are recomputed from the
		// current fields and the TaskExecutionManager state each time.
		this.searchMenuItem = menu.findItem(R.id.menu_activity_sections_with_groups_itemgroups_and_items_finalize_activity_items_search);
		this.searchMenuItem.setTitle(super.customThemeService.getTextWithThemePrimaryColor(LanguageService.getValue(this, "screen.items.search")));
		this.searchMenuItem.setIcon(super.customThemeService.getDrawableIdByButtonsIconsGroup("icon_search"));
		this.searchMenuItem.setVisible(this.mustSearchMenuBeVisible);
		this.showSearchBarWhenExecuteItemOnlyBySearchAndExecuteItemBySearchOrSelectWithFocus();

		boolean isConsultationActivityTask = this.isConsultationCurrentActivityTask();
		boolean isConsultationCurrentSection = this.isConsultationCurrentSection();
		boolean hasItemsTags = TaskExecutionManager.getInstance().getItemsTags().size() > 0;

		// The finalize entry is removed when either the activity task or the section is a
		// consultation.
		if (isConsultationActivityTask || isConsultationCurrentSection)
		{
			menu.removeItem(R.id.menu_activity_sections_with_groups_itemgroups_and_items_finalize_activity);
		}
		else
		{
			MenuItem finalizeActivityItem = menu.findItem(R.id.menu_activity_sections_with_groups_itemgroups_and_items_finalize_activity);
			finalizeActivityItem.setTitle(super.customThemeService.getTextWithThemePrimaryColor(LanguageService.getValue(this, "general.finalizeActivity")));
			finalizeActivityItem.setIcon(super.customThemeService.getDrawableIdByButtonsIconsGroup(this.getFinalizationSectionIconName()));
		}

		// For example, no historicals, no additional item info and zero item tags remove the
		// filter entry; any one of the three keeps it.
		if (!this.thereAreHistoricals && !this.hasAdditionalItemInfo && !hasItemsTags)
		{
			menu.removeItem(R.id.menu_activity_sections_with_groups_itemgroups_and_items_filter_by_tags);
		}
		else
		{
			MenuItem itemFilter = menu.findItem(R.id.menu_activity_sections_with_groups_itemgroups_and_items_filter_by_tags);
			itemFilter.setTitle(super.customThemeService.getTextWithThemePrimaryColor(LanguageService.getValue(this, "general.collectedItems")));
			itemFilter.setIcon(this.customThemeService.getDrawableIdByButtonsIconsGroup("icon_filter"));
		}
		return true;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Forces onPrepareOptionsMenu to run again so entries reflect state changed while another
		// screen was on top.
		this.supportInvalidateOptionsMenu();
		this.showSearchBarWhenExecuteItemOnlyBySearchAndExecuteItemBySearchOrSelectWithFocus();
		// Restores the search text stored in TaskExecutionManager into the search field.
		this.itemsAndTasksSearchManager.setValue(TaskExecutionManager.getInstance().getValueToFindOnItemsSearch());
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Clears the current item each time the screen starts, so returning here leaves no item
		// selected.
		TaskExecutionManager.getInstance().setCurrentItem(null);
		this.actionFromMasterGroupNavigation = getIntent().getBooleanExtra(ID_EXTRA_ACTION_FROM_MASTERGROUP_NAVIGATION, false);
	}

	public void refreshItemsList()
	{
		this.getItemsFragment().refreshItemsList();
	}

	public void removeValueExpressionFromCache(long valueExpressionId)
	{
		this.getItemsFragment().removeValueExpressionFromCache(valueExpressionId);
	}

	/**
	 * Método responsavel para setar a referencia do ItemsFragment no SearchManager.
	 */
	public void setSectionFragmentForItemsAndTasksSearchManagerMD(ItemsFragment sectionFragmentMD)
	{
		// Passes the fragment to the search manager so searches can reach the items list.
		this.itemsAndTasksSearchManager.setSectionFragment(sectionFragmentMD);

	}

	public void setThereAreHistoricals(boolean thereAreHistoricals)
	{
		this.thereAreHistoricals = thereAreHistoricals;
		// Invalidating the menu makes onPrepareOptionsMenu decide again whether the filter entry
		// is shown.
		this.supportInvalidateOptionsMenu();
	}

	public void showOrHideViewTypeMenu()
	{
		// The floating view-type menu is visible only when the section allows changing its
		// exhibition type.
		if (section.isCanChangeExibitionType())
		{
			itemsViewTypeMenu.setVisibility(View.VISIBLE);
		}
		else
		{
			itemsViewTypeMenu.setVisibility(View.GONE);
		}
	}

	public void showSearchBarWhenExecuteItemOnlyBySearchAndExecuteItemBySearchOrSelectWithFocus()
	{
		// When the section requires search focus at start, the app bar is expanded and the search
		// layout opened; with the reader control feature on and a search flow that found no data,
		// focus is then taken away from the search field.
		if (this.sectionService.mustFocusSearchTextFieldWhenStartSection(this.section, TaskExecutionManager.getInstance().getCurrentActivityTask()))
		{
			this.expandAppBar();
			super.openMaterialDesignSearchLayout();

			FeatureToggleService featureToggleService = new FeatureToggleService(this);
			if (featureToggleService.getFeatureToggle().isEnableControlOverOnAndOffZebraBarcodeReader() && this.getItemsFragment().flowFromSearchItemsAndHasNoData())
			{
				super.removeFocusFromSearchValueComponent();
			}
		}
	}

	public void updateStatusItemsGroups()
	{
		// Delegates to the fragment to reload the subgroups, passing false.
		this.getItemsFragment().loadSubgroups(false);
	}

	public void updateStatusMasterGroup()
	{
		// Delegates to the fragment to reload the master groups, passing false.
		this.getItemsFragment().loadMasterGroups(false);
	}
}
