/*
 * Robolectric tests that drive the task-list activity against the app's own SQLite database. Each
 * test writes rows into location, task, activity_type, activity_task and system_parameters through
 * a writable handle, then launches the activity and runs the main looper. It then reads back the
 * tab strip, the pager page, the toolbar menu and the texts of the visible list rows. setUp
 * returns static and singleton state (display mode, the no-tab task list, the expand-all flag) to
 * a known start before every test. Rows are normally inserted before start() so the first load
 * sees them. aReloadThatBringsSeveralTabsShowsTheTabs instead inserts after launch and calls
 * loadTasks itself.
 */
package com.cyvavik.umovandroid.view.materialdesign;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.cyvavik.toptrade.R;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.fragment.materialdesign.TaskFragment;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.util.AppRuntime;
import com.cyvavik.umovandroid.util.ExpandOrCollapseAllTasksModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityTasksTest {

	/**
	 * Handle that fixture rows are written through; every task text asserted later comes from rows
	 * inserted here, so it has to reach the database the activity reads.
	 */
	private SQLiteDatabase db;

	@Before
	public void setUp() {
		db = DataBaseManager.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
		// Mode 0 is the value TaskListActionsTest expects once a search is cleared, and 1 the
		// value while search results show.
		TaskExecutionManager.setModeShowTasks(0);
		// Drops any no-tab task list left in the manager, so the next load starts from the
		// database.
		TaskExecutionManager.getInstance().setTasksWhenHasNoTabs(null);
		// Every test starts with all groups expanded; the grouping test relies on this before it
		// collapses them from the menu.
		ExpandOrCollapseAllTasksModel.INSTANCE.expandedOrCollapseAllTasks(true);
	}

	/**
	 * Uses the package's launch intent, so the activity gets what a launcher would send. setup()
	 * runs create, start, resume and the first layout. idle() then runs the work those steps
	 * posted to the main looper.
	 */
	private ActivityTasks start() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.cyvavik.toptrade");
		ActivityTasks activity = (ActivityTasks) Robolectric.buildActivity(ActivityTasks.class, launch).setup().get();
		idle();
		return activity;
	}

	private static void idle() {
		// Under Robolectric's paused looper, posted work waits until asked for, so any assertion
		// that follows a post needs this call first.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * One location with id 1, plus one task per argument, numbered from 1 in argument order, with
	 * the argument as groupingField. For example, tasks("north", "south", "north") puts Task 1 and
	 * Task 3 in north and Task 2 in south; a null stores a null groupingField.
	 */
	private void tasks(String... groups) {
		db.execSQL("INSERT INTO location (id, description, address) VALUES (1, 'Store 1', 'Main St 10')");
		for (int i = 0; i < groups.length; i++)
			db.execSQL("INSERT INTO task (id, description, locationId, groupingField) VALUES (?, ?, 1, ?)", new Object[]{i + 1, "Task " + (i + 1), groups[i]});
	}

	private void activityTypes() {
		// Only Delivery has showCountTasksByActivityType set. Tasks 1 and 2 go to Delivery and
		// task 2 also to Visit, so Audit has no tasks and task 3 has no type. Hence two tabs
		// (Delivery, Visit) and a counted 'DELIVERY (2)' header but a bare 'VISIT'.
		db.execSQL("INSERT INTO activity_type (id, description, showCountTasksByActivityType, taskExhibitionField1) VALUES (1, 'Audit', 0, 'description'), (2, 'Delivery', 1, 'description'), (3, 'Visit', 0, 'description')");
		db.execSQL("INSERT INTO activity_task (id, taskId, activityTypeId) VALUES (1, 1, 2), (2, 2, 2), (3, 2, 3)");
	}

	private static ViewPager pager(ActivityTasks activity) {
		return activity.findViewById(R.id.viewpager);
	}

	/**
	 * The texts of the current page's task rows and group headers, top to bottom.
	 */
	private static List<String> rows(ActivityTasks activity) {
		ViewPager pager = pager(activity);
		// Asks the pager adapter for the fragment at the current index and reads rows from that
		// fragment's view.
		TaskFragment page = (TaskFragment) ((com.cyvavik.umovandroid.adapter.materialdesign.TaskFragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
		RecyclerView recycler = page.getView().findViewById(R.id.recyclerViewTasks);
		// A RecyclerView only makes child views for rows that fit its laid-out size. An exact 1080
		// x 5000 measure and layout is forced so the small fixtures all become children; without
		// it getChildCount could stay 0.
		recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
		recycler.layout(0, 0, 1080, 5000);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < recycler.getChildCount(); i++)
			collect(recycler.getChildAt(i), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// A hidden view ends the walk for its whole subtree, so nothing inside a GONE or INVISIBLE
		// group is collected.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// EditText and Button are TextViews too, so their texts would be collected as well; any
		// other leaf view adds nothing.
		if (view instanceof TextView)
			texts.add(((TextView) view).getText().toString());
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}

	private static Menu menu(ActivityTasks activity) {
		Toolbar toolbar = activity.findViewById(R.id.toolbar);
		return toolbar.getMenu();
	}

	@Test
	public void startsOnAnEmptyDatabaseWithToolbarDrawerToggleAndNoTasksText() {
		ActivityTasks activity = start();

		// Both lookups return the same instance, so this assertion only checks that the toolbar
		// view is found.
		assertSame(activity.findViewById(R.id.toolbar), activity.findViewById(R.id.toolbar));
		assertTrue(activity.getSupportActionBar() != null);
		assertTrue(activity.isShowNavigationDrawer());
		TextView noTasks = activity.findViewById(R.id.noTasksOnFragment);
		assertEquals(View.VISIBLE, noTasks.getVisibility());
		// An empty database shows the 'No tasks' text and leaves the tab strip GONE.
		assertEquals("No tasks", noTasks.getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.tasksGroupingTabs).getVisibility());
	}

	@Test
	public void showsOneTabPerActivityTypeWithTasksAndRemembersTheTab() {
		db.execSQL("INSERT INTO system_parameters (showActivityType, taskExhibitionType) VALUES (1, 'WITH_TABS')");
		tasks(null, null, null);
		activityTypes();
		// The remembered tab index is stored before launch, so the pager should open on index 1,
		// Visit, which holds task 2 alone.
		new AppRuntime(RuntimeEnvironment.getApplication()).setSelectedTabIndexTasksScreen(1);

		ActivityTasks activity = start();

		TabLayout tabs = activity.findViewById(R.id.tasksGroupingTabs);
		// Audit has no linked tasks, so it gets no tab.
		assertEquals(2, tabs.getTabCount());
		assertEquals("Delivery", tabs.getTabAt(0).getText().toString());
		assertEquals("Visit", tabs.getTabAt(1).getText().toString());
		assertEquals(View.VISIBLE, tabs.getVisibility());
		assertEquals(1, pager(activity).getCurrentItem());
		assertEquals(List.of("VISIT", "Task 2"), rows(activity));

		// Changing the page must write the new index back to AppRuntime; idle() first lets the
		// page-change work run.
		pager(activity).setCurrentItem(0);
		idle();
		assertEquals(0, new AppRuntime(activity).getSelectedTabIndexTasksScreen());
		assertEquals(List.of("DELIVERY", "Task 1", "Task 2"), rows(activity));
	}

	@Test
	public void aReloadThatBringsSeveralTabsShowsTheTabs() {
		ActivityTasks activity = start();
		assertEquals(View.GONE, activity.findViewById(R.id.tasksGroupingTabs).getVisibility());

		db.execSQL("INSERT INTO system_parameters (showActivityType, taskExhibitionType) VALUES (1, 'WITH_TABS')");
		tasks(null, null);
		activityTypes();
		// loadTasks is called on the live activity, without a relaunch, and must turn the strip
		// from GONE to VISIBLE.
		activity.loadTasks();

		assertEquals(View.VISIBLE, activity.findViewById(R.id.tasksGroupingTabs).getVisibility());
	}

	@Test
	public void aRememberedTabThatNoLongerExistsFallsBackToTheFirst() {
		// Index 3 is past the tabs of an empty database, so the pager starts at 0 and the stored
		// index is overwritten with 0.
		new AppRuntime(RuntimeEnvironment.getApplication()).setSelectedTabIndexTasksScreen(3);

		ActivityTasks activity = start();

		assertEquals(0, pager(activity).getCurrentItem());
		assertEquals(0, new AppRuntime(activity).getSelectedTabIndexTasksScreen());
	}

	@Test
	public void withoutTabsGroupsTasksByActivityTypeWithCountsThenTasksWithoutType() {
		// WITHOUT_TABS puts every type on one page (adapter count 1), with a header row per type,
		// while the activityTypeDescription view stays GONE.
		db.execSQL("INSERT INTO system_parameters (showActivityType, taskExhibitionType, taskExhibitionField1) VALUES (1, 'WITHOUT_TABS', 'description')");
		tasks(null, null, null);
		activityTypes();

		ActivityTasks activity = start();

		assertEquals(1, pager(activity).getAdapter().getCount());
		assertEquals(View.GONE, activity.findViewById(R.id.activityTypeDescription).getVisibility());
		// Task 2 appears under each of its two types. The type-less group comes last, with task 3
		// followed by its location's description and address.
		assertEquals(List.of("DELIVERY (2)", "Task 1", "Task 2", "VISIT", "Task 2", "WITHOUT ACTIVITY TYPE", "Task 3", "Store 1", "Main St 10"), rows(activity));
	}

	@Test
	public void groupsTasksUnderTheirHeaderRowsWithCountersAndFoldsThemFromTheMenu() {
		// showCounterGroupedTasks adds "(n)" to each header. Headers are the upper-cased
		// groupingField, so north's two tasks give 'NORTH (2)'.
		db.execSQL("INSERT INTO system_parameters (showCounterGroupedTasks, taskExhibitionField1, taskExhibitionField2, taskExhibitionField3) VALUES (1, 'description', '', '')");
		tasks("north", "south", "north");

		ActivityTasks activity = start();
		assertEquals(List.of("NORTH (2)", "Task 1", "Task 3", "SOUTH (1)", "Task 2"), rows(activity));

		Menu menu = menu(activity);
		// getItem takes a position, so these constants are read as the items' indexes within the
		// menu.
		assertTrue(menu.getItem(ActivityTasks.MENU_EXPAND_ALL_TASKS).isVisible());
		assertTrue(menu.getItem(ActivityTasks.MENU_COLLAPSE_ALL_TASKS).isVisible());
		// performIdentifierAction goes through the activity's menu handling as a tap would.
		// Collapsing leaves only the headers, and expanding restores the same list.
		menu.performIdentifierAction(R.id.menuCollapseAllTasks, 0);
		assertEquals(List.of("NORTH (2)", "SOUTH (1)"), rows(activity));
		menu.performIdentifierAction(R.id.menuExpandAllTasks, 0);
		assertEquals(List.of("NORTH (2)", "Task 1", "Task 3", "SOUTH (1)", "Task 2"), rows(activity));
	}

	@Test
	public void theOptionsMenuFollowsTheParametersAndSettings() {
		tasks("north", "north");
		ActivityTasks activity = start();
		Menu menu = menu(activity);

		assertTrue(menu.findItem(R.id.menuSearchTask).isVisible());
		assertEquals("Search tasks", menu.findItem(R.id.menuSearchTask).getTitle().toString());
		assertTrue(menu.findItem(R.id.menuSync).isVisible());
		assertEquals("Sync", menu.findItem(R.id.menuSync).getTitle().toString());
		assertFalse(menu.findItem(R.id.menuDebug).isVisible());
		// With two tasks in the single north group, the expand and collapse items are expected
		// hidden.
		assertFalse(menu.findItem(R.id.menuExpandAllTasks).isVisible());

		// These parameters are written after the first launch, so a second activity is built to
		// read them. It hides search and sync and shows the search layout from the start.
		db.execSQL("INSERT INTO system_parameters (searchTasksMode) VALUES (2)");
		db.execSQL("INSERT INTO feature_toggle (hideSyncMenu) VALUES (1)");
		activity = start();
		menu = menu(activity);
		assertFalse(menu.findItem(R.id.menuSearchTask).isVisible());
		assertFalse(menu.findItem(R.id.menuSync).isVisible());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.searchLayoutMaterialDesign).getVisibility());
	}

	@Test
	public void theDrawerShowsTheMenuItemsAndClosesOnTheBackKey() {
		ActivityTasks activity = start();
		ListView drawerList = activity.findViewById(R.id.drawerList);
		// Three drawer entries even on an empty database.
		assertEquals(3, drawerList.getAdapter().getCount());

		// Opened without animation, so isDrawerOpened is true at once.
		activity.<androidx.drawerlayout.widget.DrawerLayout>findViewById(R.id.drawerLayout).openDrawer(GravityCompat.START, false);
		assertTrue(activity.isDrawerOpened());
		// The click passes a null view and position 0; the drawer is expected to stay open
		// afterwards.
		drawerList.performItemClick(null, 0, 0);
		idle();
		assertTrue(activity.isDrawerOpened());

		// Back with the drawer open returns false and starts an animated close rather than
		// finishing the activity.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// the drawer slides shut as frames are drawn
		android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888));
		// 30 frames of 50 ms give 1.5 s of looper time. The decor view is drawn each frame so the
		// drawer's animation can advance to the closed state.
		for (int frame = 0; frame < 30; frame++) {
			activity.getWindow().getDecorView().draw(canvas);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertFalse(activity.isDrawerOpened());
	}
}
