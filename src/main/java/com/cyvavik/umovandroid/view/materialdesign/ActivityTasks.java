/*
 * Runs the main task list screen: a ViewPager of TaskFragment pages, optionally grouped into one
 * tab per activity type that has tasks, plus a navigation drawer, a search layout and an options
 * menu for sync, search and debug. onCreateBusiness wires views and listeners, builds the pages
 * through loadTasks, then acts on intent extras such as a mandatory first side-menu task, a push
 * notification message, a public link URL and a user change coming from another app. The selected
 * tab index is kept in AppRuntime so it survives page rebuilds. One indefinite Snackbar is shared
 * between media-sending progress, reported through the MediaSyncController callback, and the
 * data-extraction message, which also blocks touches until reloadTasksAfterDataExtraction runs.
 */
package com.cyvavik.umovandroid.view.materialdesign;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.cyvavik.toptrade.R;
import com.cyvavik.umovandroid.action.ActionDebug;
import com.cyvavik.umovandroid.action.ActionExecuteMandatoryAsFirstExecutionSideMenuActivityTask;
import com.cyvavik.umovandroid.action.ActionExit;
import com.cyvavik.umovandroid.action.ActionManualSync;
import com.cyvavik.umovandroid.action.ActionSendDataWhenChangeUserFromAnotherApp;
import com.cyvavik.umovandroid.action.ActionShowNotificationDialog;
import com.cyvavik.umovandroid.action.ActionShowPublicLinkUrlFromTask;
import com.cyvavik.umovandroid.action.ActionVerifyIfThereAreDataToExtract;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.adapter.MenuAdapter;
import com.cyvavik.umovandroid.adapter.materialdesign.TaskFragmentStatePagerAdapter;
import com.cyvavik.umovandroid.component.ItemsAndTasksSearchManager;
import com.cyvavik.umovandroid.fragment.materialdesign.FragmentInterface;
import com.cyvavik.umovandroid.fragment.materialdesign.TaskFragment;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.MenuItem;
import com.cyvavik.umovandroid.model.larepublica.TasksExhibitionType;
import com.cyvavik.umovandroid.model.settingsproperties.SettingsProperties;
import com.cyvavik.umovandroid.service.ActivityTypeService;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MenuItemService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.service.TaskGPSExecutionService;
import com.cyvavik.umovandroid.sync.MediaSyncController;
import com.cyvavik.umovandroid.sync.SendingMediaShowStatusCallback;
import com.cyvavik.umovandroid.util.AppRuntime;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import java.util.List;

public class ActivityTasks extends TTActionBarActivity implements AdapterView.OnItemClickListener, SendingMediaShowStatusCallback {

	/**
	 * Intent extra keys read by the helper methods that onCreateBusiness calls after the tasks are
	 * loaded.
	 */
	public static final String EXTRA_SHOW_PUSH_NOTIFICATION_MESSAGE_AFTER_SHOW_TASKS = "showPushNotificationMessageAfterShowTasks";
	public static final String EXTRA_MANDATORY_AS_FIRST_EXECUTION_SIDE_MENU_ACTIVITY_TASK_ID = "mandatoryAsFirstExecutionSideMenuActivityTaskId";

	public static final String EXTRA_SHOW_PUBLIC_LINK_URL_FROM_TASK = "showPublicLinkUrlFromTask";
	public static final String EXTRA_WORKSPACE_FROM_ANOTHER_APP = "workspaceFromAnotherApp";
	public static final String EXTRA_USER_FROM_ANOTHER_APP = "userFromAnotherApp";

	/**
	 * Positions of the items in menu_activity_tasks_md used with menu.getItem(index) in
	 * onPrepareOptionsMenu; they must match the item order of that resource.
	 */
	private static final int MENU_SEARCH_TASK = 0;
	private static final int MENU_SYNC = 1;
	public static final int MENU_EXPAND_ALL_TASKS = 2;
	public static final int MENU_COLLAPSE_ALL_TASKS = 3;
	public static final int MENU_DEBUG = 4;

	private TextView activityTypeDescription;
	private ImageView logo;
	private TabLayout activitiesTypeTabLayout;
	private AppRuntime appRuntime;
	private ViewPager viewPager;
	private AppBarLayout appBarLayout;

	private SettingsProperties settingsProperties;
	private TaskFragmentStatePagerAdapter fragmentStatePagerAdapterTasks;
	private ActivityTypeService activityTypeService;

	private MenuAdapter menuAdapter;
	/**
	 * Drawer action picked in onItemClick and held until the drawer finishes closing, when the
	 * drawer listener executes it once and clears it.
	 */
	private LinkedAction menuAction;
	private FeatureToggle featureToggle;
	/**
	 * Single indefinite snackbar whose text is replaced by showMediaStatus or
	 * showExtractionSnackBarAndDisableUserInteraction and hidden by dismissMediaStatus or
	 * enableUserInteraction.
	 */
	private Snackbar snackbar;

	private void expandAppBar() {
		appBarLayout.setExpanded(true, true);
	}

	/**
	 * The cast assumes the pager adapter is the TaskFragmentStatePagerAdapter installed by
	 * groupingTasks, and the position must be within its page count.
	 */
	private FragmentInterface getCurrentFragment(int position) {
		TaskFragmentStatePagerAdapter taskFragmentStatePagerAdapter = (TaskFragmentStatePagerAdapter) viewPager.getAdapter();
		return (FragmentInterface) taskFragmentStatePagerAdapter.getItem(position);
	}

	/**
	 * Rebuilds every page into a fresh adapter on each call, so a reload replaces the earlier
	 * fragments rather than adding to them. A single page without tabs is used when activity types
	 * are hidden, the exhibition type is WITHOUT_TABS, no activity types exist, or none of them
	 * has tasks. Otherwise one fragment is added per type that has tasks; for types [A without
	 * tasks, B with tasks, C with tasks] two pages are built, with tab indexes 1 and 2 taken from
	 * the full type list rather than from the page position.
	 */
	private void groupingTasks() {

		fragmentStatePagerAdapterTasks = new TaskFragmentStatePagerAdapter(getSupportFragmentManager());

		if (systemParametersService.getSystemParameters().isShowActivityType()) {

			if (systemParametersService.getSystemParameters().getTaskExhibitionType() == TasksExhibitionType.WITHOUT_TABS){
				showTasksWithoutTabs();
			}
			else {

				activityTypeDescription.setVisibility(View.VISIBLE);

				List<ActivityType> listActivityType = activityTypeService.getActivitiesTypes();

				if (listActivityType.isEmpty())
					showTasksWithoutTabs();

				else {

					boolean hasTabWithTasks = false;

					for (int i = 0; i < listActivityType.size(); i++) {

						ActivityType activityType = listActivityType.get(i);

						if (activityType.isHasTasks()) {
							hasTabWithTasks = true;

							TaskFragment taskFragment = new TaskFragment();
							taskFragment.setActivityTasks(this);
							taskFragment.setTabIndex(i);
							taskFragment.setTabDescription(activityType.getDescription());
							taskFragment.setActivityType(activityType);
							fragmentStatePagerAdapterTasks.addFragment(taskFragment);
						}
					}

					// Reached only when the loop added no fragment, so the pager always ends up
					// with at least one page.
					if (!hasTabWithTasks)
						showTasksWithoutTabs();


				}

			}

		} else
			showTasksWithoutTabs();

		viewPager.setAdapter(fragmentStatePagerAdapterTasks);
		// Creates one tab per pager page, so the tab list is rebuilt together with the adapter.
		activitiesTypeTabLayout.setupWithViewPager(viewPager);

		// Se existir apenas uma aba não exibir as abas
		if (viewPager.getAdapter().getCount() == 1)
			activitiesTypeTabLayout.setVisibility(View.GONE);
		else
			activitiesTypeTabLayout.setVisibility(View.VISIBLE);

	}

	@Override
	public BaseAdapter getAdapterForNavigationDrawer() {
		return menuAdapter;
	}

	@Override
	public AdapterView.OnItemClickListener getListItemClickListener() {
		return this;
	}

	private void initializeConfiguratorSearch() {

		// If the manager requires the search layout to stay visible, it is opened right away and
		// the menu search item later leaves it alone.
		itemsAndTasksSearchManager = new ItemsAndTasksSearchManager(this, this.findViewById(R.id.searchLayoutMaterialDesign), 0, null);
		itemsAndTasksSearchManager.doConfiguration();

		if (itemsAndTasksSearchManager.mustAlwaysShowTaskSearchLayout())
			manageMaterialDesignSearchLayout();

	}

	private void loadHeaderLogo() {

		// The logo is shown only when the feature toggle enables it; otherwise its view is removed
		// from the layout.
		if (featureToggleService.getFeatureToggle().isEnableLogoOnActivityTasks())
			logo.setImageBitmap(getMultimediaLinksService().getLogo("LOGO_2"));
		else
			logo.setVisibility(View.GONE);

	}

	/**
	 * Expands the app bar first, then opens or closes the search layout according to the inherited
	 * materialDesignSearchLayoutOpenned flag.
	 */
	private void manageMaterialDesignSearchLayout() {

		expandAppBar();

		if (materialDesignSearchLayoutOpenned)
			super.closeMaterialDesignSearchLayout();
		else
			super.openMaterialDesignSearchLayout();

	}

	private void mustCloseMaterialDesignSearchLayout() {

		// A search layout that must always be visible is never closed here.
		if (!itemsAndTasksSearchManager.mustAlwaysShowTaskSearchLayout())
			super.closeMaterialDesignSearchLayout();
	}

	/**
	 * Restores the saved tab; when the saved index no longer exists, for example index 3 after a
	 * reload that built only 2 tabs, getTabAt returns null, so index 0 is stored and selected
	 * instead. Tab 0 exists because the pager always has at least one page.
	 */
	private void selectTab() {
		TabLayout.Tab tab = activitiesTypeTabLayout.getTabAt(appRuntime.getSelectedTabIndexTasksScreen());
		if (tab == null) {
			appRuntime.setSelectedTabIndexTasksScreen(0);
			tab = activitiesTypeTabLayout.getTabAt(appRuntime.getSelectedTabIndexTasksScreen());
		}

		tab.select();
	}

	private void setActivityTypeIcons() {
		activityTypeService.setActivityTypeIconsOnGroupingTasksTab(systemParametersService.getSystemParameters(), activitiesTypeTabLayout);
	}

	private void setCurrentTabIndex(int position) {
		FragmentInterface fragmentInterface = getCurrentFragment(position);
		// Only pages whose fragment type is 0, the type cast to TaskFragment elsewhere in this
		// class, update the remembered tab index.
		if (fragmentInterface.getFragmentType() == 0)
			appRuntime.setSelectedTabIndexTasksScreen(position);
	}

	private void showMandatoryAsFirstExecutionSideMenuActivityTaskMessage() {

		if (getIntent().hasExtra(ActivityTasks.EXTRA_MANDATORY_AS_FIRST_EXECUTION_SIDE_MENU_ACTIVITY_TASK_ID)) {
			// The 0 default never applies because hasExtra was checked first.
			long mandatoryAsFirstExecutionSideMenuActivityTaskId = getIntent().getLongExtra(ActivityTasks.EXTRA_MANDATORY_AS_FIRST_EXECUTION_SIDE_MENU_ACTIVITY_TASK_ID, 0);

			ActionExecuteMandatoryAsFirstExecutionSideMenuActivityTask actionExecuteMandatoryAsFirstExecutionSideMenuActivityTask = new ActionExecuteMandatoryAsFirstExecutionSideMenuActivityTask(this, mandatoryAsFirstExecutionSideMenuActivityTaskId);
			actionExecuteMandatoryAsFirstExecutionSideMenuActivityTask.execute();
		}

	}

	private void showPublicLinkUrlFromTask() {

		String publicLinkUrlFromTask = getIntent().getStringExtra(EXTRA_SHOW_PUBLIC_LINK_URL_FROM_TASK);

		// TextUtils.isEmpty treats both null and "" as absent, so the action runs only for a
		// non-empty URL.
		if (!TextUtils.isEmpty(publicLinkUrlFromTask)) {
			ActionShowPublicLinkUrlFromTask actionShowPublicLinkUrlFromTask = new ActionShowPublicLinkUrlFromTask(this, publicLinkUrlFromTask);
			actionShowPublicLinkUrlFromTask.executeOnCurrentThread();
		}
	}

	private void changeUserFromAnotherApp() {

		String workspace = getIntent().getStringExtra(EXTRA_WORKSPACE_FROM_ANOTHER_APP);
		String user = getIntent().getStringExtra(EXTRA_USER_FROM_ANOTHER_APP);

		// Both the workspace and the user extras must be present before any data is sent.
		if (workspace != null && user != null)
			new ActionSendDataWhenChangeUserFromAnotherApp(this, workspace, user).execute();
	}

	private void showPushNotificationMessage() {

		boolean showPushNotificationMessageAfterShowTasks = getIntent().getBooleanExtra(ActivityTasks.EXTRA_SHOW_PUSH_NOTIFICATION_MESSAGE_AFTER_SHOW_TASKS, false);

		if (showPushNotificationMessageAfterShowTasks) {
			ActionShowNotificationDialog actionShowNotificationDialog = new ActionShowNotificationDialog(this);
			actionShowNotificationDialog.executeOnCurrentThread();
		}

	}

	/**
	 * Adds one page with tab index 0 and no activity type, and hides the activity type caption
	 * because no grouping is shown.
	 */
	private void showTasksWithoutTabs(){
		activityTypeDescription.setVisibility(View.GONE);

		TaskFragment taskFragment = new TaskFragment();
		taskFragment.setActivityTasks(this);
		taskFragment.setTabIndex(0);
		fragmentStatePagerAdapterTasks.addFragment(taskFragment);

	}

	// ********************************************************************
	// INICIO_MÉTODOS_PÚBLICOS
	// ********************************************************************

	public void clearFilterByRouteRadius(View view) {

		// The View argument is not read, which lets these handlers be called with null, as
		// onKeyDown does with clearTasksSearch.
		FragmentInterface fragmentInterface = getCurrentFragment(viewPager.getCurrentItem());

		if (fragmentInterface.getFragmentType() == 0) {
			TaskFragment taskFragment = (TaskFragment) fragmentInterface;
			taskFragment.clearFilterByRouteRadius();
		}

	}

	public void clearTasksSearch(View view) {

		FragmentInterface fragmentInterface = getCurrentFragment(viewPager.getCurrentItem());

		if (fragmentInterface.getFragmentType() == 0) {
			TaskFragment taskFragment = (TaskFragment) fragmentInterface;
			taskFragment.clearTasksSearch();
		}

	}

	public void closeAndClearMaterialDesignSearchLayout() {
		// Clears the search text first, so the list filter is reset even when the layout has to
		// stay open.
		itemsAndTasksSearchManager.setValue("");
		mustCloseMaterialDesignSearchLayout();
	}

	@Override
	public void dismissMediaStatus() {
		snackbar.dismiss();
	}

	public void enableUserInteraction() {
		// Reverses the FLAG_NOT_TOUCHABLE set in showExtractionSnackBarAndDisableUserInteraction
		// and hides the extraction message.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		snackbar.dismiss();
	}

	@Override
	public Runnable getComponentRunnableToExecuteAfterAllowAndroidPermission(int requestCode) {
		// The request code is ignored, and after any granted permission the search manager runs
		// its additional search.
		return new Runnable() {

			@Override
			public void run() {
				itemsAndTasksSearchManager.executeAdditionalSearch();
			}
		};
	}

	/**
	 * groupingTasks must run first, because the icon and selection steps work on the tabs that
	 * setupWithViewPager creates from the new adapter.
	 */
	public void loadTasks() {
		groupingTasks();
		setActivityTypeIcons();
		selectTab();
	}

	@Override
	public void onCreateBusiness(Bundle savedInstanceState) {

		setContentView(R.layout.activity_tasks_md);

		activityTypeService = new ActivityTypeService(this);

		logo = (ImageView) findViewById(R.id.logo);

		activityTypeDescription = (TextView) findViewById(R.id.activityTypeDescription);
		activitiesTypeTabLayout = (TabLayout) findViewById(R.id.tasksGroupingTabs);
		appBarLayout = (AppBarLayout) findViewById(R.id.appbar);

		FeatureToggleService featureToggleService = new FeatureToggleService();
		featureToggle = featureToggleService.getFeatureToggle();

		appRuntime = new AppRuntime(this);

		// Created once with empty text; the text is filled in each time the snackbar is shown.
		snackbar = createSnackBar("", Snackbar.LENGTH_INDEFINITE);

		// Carregar propriedades
		SettingsPropertiesService settingsPropertiesService = new SettingsPropertiesService(this);
		settingsProperties = settingsPropertiesService.getSettingsProperties();

		// Construir menu do navigation drawer
		MenuItemService menuItemService = new MenuItemService(this);
		List<MenuItem> menuItems = menuItemService.getMenuItems();
		menuAdapter = new MenuAdapter(this, menuItems);

		// The drawer listener runs the pending menu action only after the drawer has fully closed,
		// and refreshes the menu rows while the drawer slides.
		super.setDrawerListener(new DrawerLayout.DrawerListener() {

			@Override
			public void onDrawerClosed(View view) {

				if (menuAction != null)
					menuAction.execute();

				menuAction = null;
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				// don't do anything
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				menuAdapter.notifyDataSetChanged();
			}

			@Override
			public void onDrawerStateChanged(int newState) {
				// don't do anything
			}
		});

		// viewPager must be assigned before loadTasks below, which installs its adapter and reads
		// its pages.
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// The base listener keeps the tab indicator in step with swipes; onPageSelected also saves
		// the selected position when it holds a task page.
		viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(activitiesTypeTabLayout) {

			@Override
			public void onPageScrollStateChanged(int state) {
				super.onPageScrollStateChanged(state);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				super.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);
				setCurrentTabIndex(position);
			}
		});

		initializeConfiguratorSearch();
		loadHeaderLogo();
		loadTasks();
		showMandatoryAsFirstExecutionSideMenuActivityTaskMessage();
		super.verifyAndroidPermissions();
		showPushNotificationMessage();
		// verificar se deve mostrar a url de link público informada na tarefa
		showPublicLinkUrlFromTask();
		changeUserFromAnotherApp();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_activity_tasks_md, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Position 0 is ignored; any other row closes the drawer and stores the row's action for
		// the drawer listener to run.
		if (position != 0) {
			closeDrawer();
			MenuItem menuItem = (MenuItem) adapterView.getAdapter().getItem(position);
			menuAction = menuItem.getAction();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled in priority order: close the drawer, then close the search layout, then
		// clear the task search when the show mode is 1, then either exit when the login screen is
		// skipped or send the app to the background. The first three cases return false, while
		// exiting and moving to the background return true.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			if (isDrawerOpened())
				closeDrawer();
			else {
				if (materialDesignSearchLayoutOpenned)
					mustCloseMaterialDesignSearchLayout();
				else if (TaskExecutionManager.getModeShowTasks() == 1) {
					clearTasksSearch(null);
				} else if (settingsProperties.getLoginSettings().getNotShowLoginScreen()) {
					new ActionExit(this).execute();
					return true;
				}

				else {
					moveTaskToBack(true);
					return true;
				}
			}

			return false;
		}

		return super.onKeyDown(keyCode, event);

	}

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem mi) {

		// Toggle draw menu
		if (isShowNavigationDrawer() && getActionBarDrawerToggle().onOptionsItemSelected(mi))
			return true;

		super.onOptionsItemSelected(mi);

		int itemId = mi.getItemId();

		// Before a manual sync, the search layout is closed and, in show mode 1, the search on the
		// current task page is cleared.
		if (itemId == R.id.menuSync) {
			mustCloseMaterialDesignSearchLayout();
			if (TaskExecutionManager.getModeShowTasks() == 1) {
				FragmentInterface fragmentInterface = getCurrentFragment(viewPager.getCurrentItem());
				if (fragmentInterface.getFragmentType() == 0) {
					TaskFragment taskFragment = (TaskFragment) fragmentInterface;
					taskFragment.clearTasksSearch();
				}
			}
			ActionManualSync actionManualSync = new ActionManualSync(this, true);
			actionManualSync.execute(true);
		} else if (itemId == R.id.menuSearchTask) {
			if (!itemsAndTasksSearchManager.mustAlwaysShowTaskSearchLayout())
				manageMaterialDesignSearchLayout();
		} else if (itemId == R.id.menuExpandAllTasks) {
			// Returning false leaves the item unconsumed, so other menu handlers such as fragments
			// can still receive it.
			return false;
		} else if (itemId == R.id.menuCollapseAllTasks) {
			return false;
		} else if (itemId == R.id.menuDebug) {
			ActionDebug actionDebug = new ActionDebug(this, true);
			actionDebug.execute(true);
		}

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		// The search item is shown only in search mode 0; any other mode hides it.
		if (systemParametersService.getSystemParameters().getSearchTasksMode() == 0) {
			menu.getItem(MENU_SEARCH_TASK).setTitle(customThemeService.getTextWithThemePrimaryColor(LanguageService.getValue(this, "task.searchTasks")));
			menu.getItem(MENU_SEARCH_TASK).setIcon(customThemeService.getDrawableIdByButtonsIconsGroup("icon_search"));
			menu.getItem(MENU_SEARCH_TASK).setVisible(true);

		} else {
			menu.getItem(MENU_SEARCH_TASK).setVisible(false);
		}

		if (featureToggle.isHideSyncMenu()) {
			menu.getItem(MENU_SYNC).setVisible(false);
		} else {
			menu.getItem(MENU_SYNC).setTitle(customThemeService.getTextWithThemePrimaryColor(LanguageService.getValue(this, "general.sync")));
			menu.getItem(MENU_SYNC).setIcon(customThemeService.getDrawableIdByButtonsIconsGroup("icon_sync"));
			menu.getItem(MENU_SYNC).setVisible(true);
		}

		menu.getItem(MENU_DEBUG).setIcon(customThemeService.getDrawableIdByButtonsIconsGroup("bug"));
		// The debug item is visible only when the settings enable the debug menu.
		menu.getItem(MENU_DEBUG).setVisible(settingsProperties.isEnableDebugMenu());

		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Verificar se possui sincronização automática em segundo plano e, se sim, verificar se há dados a extrair
		if (systemParametersService.getSystemParameters().hasAutomaticBackgroundSync()) {
			ActionVerifyIfThereAreDataToExtract actionVerifyIfThereAreDataToExtract = new ActionVerifyIfThereAreDataToExtract(this);
			actionVerifyIfThereAreDataToExtract.execute(true);
		}

		// Ao retornar para a tela de tarefas verificar alertas pendentes de entrada/saída do raio de execução das tarefas
		TaskGPSExecutionService taskGPSExecutionService = new TaskGPSExecutionService(this);
		// The current intent is passed so the check can use the data this screen was opened with.
		taskGPSExecutionService.checkMissingAlertsForTasksInsideOrOutsideExecutionRadius(getIntent());


	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registers this screen as the target of the media-sending status calls, which update the
		// shared snackbar.
		MediaSyncController.getInstance().setSendingMediaShowStatusCallback(this);
	}

	/**
	 * Rebuilds the pages and tabs after extraction, then restores touch input and hides the
	 * extraction message.
	 */
	public void reloadTasksAfterDataExtraction(){
		loadTasks();
		enableUserInteraction();
	}

	public void setActivityTypeDescription(String description) {
		activityTypeDescription.setText(description);
		customThemeParser.applyTextColorByButtonsGroup(activityTypeDescription, false);
	}

	public void setTaskFragmentForItemsAndTasksSearchManagerMD(TaskFragment taskFragment) {
		itemsAndTasksSearchManager.setTaskFragment(taskFragment);
	}

	public void showExtractionSnackBarAndDisableUserInteraction() {
		// Blocks all touch input on the window until enableUserInteraction clears the flag.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		snackbar.setText(getResources().getString(R.string.updatingAppData));
		if (!snackbar.isShown())
			snackbar.show();
	}

	@Override
	public void showMediaStatus(int numberOfFilesToSend) {
		String sendingMedia = getResources().getString(R.string.sendingMediaStatus);
		// For example, 3 pending files gives the sendingMediaStatus text followed by " 3".
		String sendingMediaStatus = sendingMedia + " " + numberOfFilesToSend;
		snackbar.setText(sendingMediaStatus);
		if (!snackbar.isShown())
			snackbar.show();
	}

	public void updateChatMessageStatusTaskList(String taskId, boolean showIconUnreadMessage) {
		// Only the page at position 0 is updated, and the cast assumes that page is a
		// TaskFragment.
		TaskFragment taskFragment = (TaskFragment) fragmentStatePagerAdapterTasks.getItem(0);
		taskFragment.updateChatMessageStatusOnTaskList(taskId, showIconUnreadMessage);
	}

	// ********************************************************************
	// FIM_MÉTODOS_PÚBLICOS
	// ********************************************************************

}
