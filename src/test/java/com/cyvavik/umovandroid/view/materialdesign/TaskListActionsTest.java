/*
 * Robolectric tests of what the task list does beyond listing rows: search, the back key, drawer
 * actions, routing filters, intent extras, the debug dialog, the finished-task broadcast,
 * execution-radius alerts and recreation. setUp resets the static display mode, the no-tab list
 * and WebRouterManager. It then writes two tasks: 'Deliver order 1021' at Central Market, ending
 * today, and 'Count shelf stock' at Far Store, ending on a fixed past date. Each filter is judged
 * by which of the two stays visible. After an action, tests hand a condition on shown() to
 * await(), both from the static Screens import, before asserting further.
 */
package com.cyvavik.umovandroid.view.materialdesign;

import static com.cyvavik.umovandroid.Screens.*;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyvavik.toptrade.R;
import com.cyvavik.umovandroid.action.ActionShowNotificationDialog;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.manager.WebRouterManager;
import com.cyvavik.umovandroid.util.AppRuntime;
import com.cyvavik.umovandroid.view.ActivityAnaliticalQueryByUrlPublic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaskListActionsTest {

	private SQLiteDatabase db;

	@Before
	public void setUp() {
		db = DataBaseManager.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
		TaskExecutionManager.setModeShowTasks(0);
		TaskExecutionManager.getInstance().setTasksWhenHasNoTabs(null);
		// Resets WebRouterManager's static state before each test.
		WebRouterManager.clear();
		// With description as the first exhibition field, the rows carry the task descriptions
		// that the contains checks look for.
		db.execSQL("INSERT INTO system_parameters (taskExhibitionField1, taskExhibitionField2, taskExhibitionField3) VALUES ('description', '', '')");
		db.execSQL("INSERT INTO location (id, description, address, latitude, longitude) VALUES (1, 'Central Market', 'Harbour Road', -30.03, -51.23), (2, 'Far Store', 'Hill Street', -23.55, -46.63)");
		// The first end date is computed when the test runs, so the today-routing test passes on
		// any day.
		db.execSQL("INSERT INTO task (id, description, locationId, endDate) VALUES (1, 'Deliver order 1021', 1, ?), (2, 'Count shelf stock', 2, '2001-01-01')", new Object[]{LocalDate.now().toString()});
	}

	/**
	 * Takes the intent as given, so tests can pass extras; new Intent() carries none.
	 */
	private static ActivityTasks start(Intent intent) {
		ActivityTasks activity = Robolectric.buildActivity(ActivityTasks.class, intent).setup().get();
		idle();
		return activity;
	}

	/**
	 * Opens search from the menu item, types the value and fires the IME search action, as the
	 * keyboard's search key would. The search result itself is not awaited here.
	 */
	private static void search(ActivityTasks activity, String value) {
		activity.<Toolbar>findViewById(R.id.toolbar).getMenu().performIdentifierAction(R.id.menuSearchTask, 0);
		EditText searchValue = activity.findViewById(R.id.searchValue);
		searchValue.setText(value);
		searchValue.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
	}

	@Test
	public void searchShowsTheMatchesWithTheBannerAndClearingBringsTheWholeList() throws Exception {
		ActivityTasks activity = start(new Intent());

		search(activity, "order");
		// The 'Results for' banner marks a finished search; after it, only the matching task shows
		// and the search field is hidden.
		await(() -> shown(activity).contains("Results for 'order'"));
		assertTrue(shown(activity).contains("Deliver order 1021"));
		assertFalse(shown(activity).contains("Count shelf stock"));
		assertEquals(View.GONE, activity.findViewById(R.id.searchLayoutMaterialDesign).getVisibility());

		// Called directly with a null argument; afterwards the whole list returns and the mode
		// goes back to 0.
		activity.clearTasksSearch(null);
		await(() -> shown(activity).contains("Count shelf stock"));
		assertEquals(0, TaskExecutionManager.getModeShowTasks());
		assertFalse(shown(activity).contains("Results for"));
	}

	@Test
	public void aSearchWithoutMatchesSaysSoAndAnEmptyValueRunsNoSearch() throws Exception {
		ActivityTasks activity = start(new Intent());

		// A value of spaces only runs no search: the mode stays 0 and the search field stays open.
		search(activity, "   ");
		idle();
		assertEquals(0, TaskExecutionManager.getModeShowTasks());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.searchLayoutMaterialDesign).getVisibility());

		search(activity, "zzz");
		await(() -> shown(activity).contains("No results for 'zzz'"));
	}

	@Test
	public void aSearchLooksOnlyInTheFieldsTheAgentChose() throws Exception {
		// Searching is limited to the location address. 'Hill' matches Far Store's address, while
		// 'order', which is only in a task description, finds nothing.
		new AppRuntime(RuntimeEnvironment.getApplication()).setTaskSearchFields(Collections.singleton("location.address"));
		ActivityTasks activity = start(new Intent());

		search(activity, "Hill");
		await(() -> shown(activity).contains("Results for 'Hill'"));
		assertTrue(shown(activity).contains("Count shelf stock"));

		search(activity, "order");
		await(() -> shown(activity).contains("No results for 'order'"));
	}

	@Test
	public void theBackKeyClosesSearchThenClearsTheSearchResultThenSendsTheAppToTheBackground() throws Exception {
		ActivityTasks activity = start(new Intent());
		activity.<Toolbar>findViewById(R.id.toolbar).getMenu().performIdentifierAction(R.id.menuSearchTask, 0);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

		// First back only closes the open search field.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(View.GONE, activity.findViewById(R.id.searchLayoutMaterialDesign).getVisibility());

		search(activity, "order");
		await(() -> TaskExecutionManager.getModeShowTasks() == 1 && shown(activity).contains("Results for"));
		// With a search result showing, back clears the result instead of leaving, and the mode
		// returns to 0.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		await(() -> shown(activity).contains("Count shelf stock"));
		assertEquals(0, TaskExecutionManager.getModeShowTasks());

		// With nothing left to close, back returns true, yet the activity is not finishing, so
		// leaving the list does not go through finish().
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void aDrawerItemRunsItsActionOnceTheDrawerHasClosed() throws Exception {
		ActivityTasks activity = start(new Intent());
		ListView drawerList = activity.findViewById(R.id.drawerList);
		activity.<DrawerLayout>findViewById(R.id.drawerLayout).openDrawer(GravityCompat.START, false);

		// Exit is the last drawer entry.
		int exit = drawerList.getAdapter().getCount() - 1;
		assertEquals("Exit", ((com.cyvavik.umovandroid.model.MenuItem) drawerList.getAdapter().getItem(exit)).getDescription());
		// The click alone must not finish the activity; the action waits until the drawer is
		// closed. The test closes it without animation, then waits for isFinishing.
		drawerList.performItemClick(null, exit, exit);
		assertFalse(activity.isFinishing());
		activity.<DrawerLayout>findViewById(R.id.drawerLayout).closeDrawer(GravityCompat.START, false);
		await(activity::isFinishing);
	}

	@Test
	public void routingFiltersTheTasksWithTheBannerUntilCleared() throws Exception {
		db.execSQL("UPDATE system_parameters SET radiusKmForRouting = 10");
		// The agent's last position is about 0.03 degrees from Central Market in each axis,
		// roughly 4.4 km and inside the 10 km radius. Far Store lies several hundred km away.
		db.execSQL("INSERT INTO agent (id, name, lastCapturedLatitude, lastCapturedLongitude) VALUES (1, 'Ana', '-30.0', '-51.2')");
		// Two types with different routingType values give the routing dialog two options.
		db.execSQL("INSERT INTO activity_type (id, description, routingType) VALUES (1, 'Delivery', 1), (2, 'Audit', 2)");
		ActivityTasks activity = start(new Intent());
		ListView drawerList = activity.findViewById(R.id.drawerList);
		// Routing is the entry just above Exit; its action is run directly rather than through a
		// click.
		com.cyvavik.umovandroid.model.MenuItem routing = (com.cyvavik.umovandroid.model.MenuItem) drawerList.getAdapter().getItem(drawerList.getAdapter().getCount() - 2);
		assertEquals("Routing", routing.getDescription());

		routing.getAction().execute();
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		AlertDialog closedByBack = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.selectActivytTypeForRouting), shadowOf(closedByBack).getTitle().toString());
		// Backing out of the first dialog must apply no filter.
		closedByBack.onBackPressed();
		assertFalse(closedByBack.isShowing());
		assertFalse(shown(activity).contains("Filtered by"));

		routing.getAction().execute();
		// Waits for a new dialog object, since ShadowDialog still holds the dismissed one.
		await(() -> ShadowDialog.getLatestDialog() != closedByBack && ShadowDialog.getLatestDialog().isShowing());
		AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(2, options.getListView().getAdapter().getCount());
		// The first option is expected to filter by the 10 km radius. That keeps the near task,
		// hides the far one and shows 'Filtered by 10.0 KM'.
		shadowOf(options).clickOnItem(0);
		await(() -> shown(activity).contains("Filtered by 10.0 KM"));
		assertTrue(shown(activity).contains("Deliver order 1021"));
		assertFalse(shown(activity).contains("Count shelf stock"));

		activity.clearFilterByRouteRadius(null);
		await(() -> shown(activity).contains("Count shelf stock"));
		assertFalse(shown(activity).contains("Filtered by"));
	}

	@Test
	public void routingByTodaysDateKeepsTodaysTasks() throws Exception {
		// A single type with routingType 2. The test clicks nothing and awaits a banner with
		// today's date in dd/MM/YYYY, so only the task ending today stays.
		db.execSQL("INSERT INTO activity_type (id, description, routingType) VALUES (1, 'Audit', 2)");
		ActivityTasks activity = start(new Intent());

		new com.cyvavik.umovandroid.action.ActionSelectActivityTypeForRouting(activity).execute();
		await(() -> shown(activity).contains("Filtered by " + org.joda.time.format.DateTimeFormat.forPattern("dd/MM/YYYY").print(new org.joda.time.LocalDate())));
		assertTrue(shown(activity).contains("Deliver order 1021"));
		assertFalse(shown(activity).contains("Count shelf stock"));
	}

	@Test
	public void theIntentsPushMessageAndPublicLinkAreShown() {
		// Three extras: a flag to show the push message once tasks are shown, the message itself,
		// and a public link that should start ActivityAnaliticalQueryByUrlPublic with it as
		// EXTRA_URL.
		Intent intent = new Intent()
				.putExtra(ActivityTasks.EXTRA_SHOW_PUSH_NOTIFICATION_MESSAGE_AFTER_SHOW_TASKS, true)
				.putExtra(ActionShowNotificationDialog.EXTRA_PUSH_NOTIFICATION_MESSAGE, "Route changed")
				.putExtra(ActivityTasks.EXTRA_SHOW_PUBLIC_LINK_URL_FROM_TASK, "http://127.0.0.1:8085/link/7");
		ActivityTasks activity = start(intent);

		// No await here: the dialog and the started activity are expected in place once start()
		// has idled.
		assertEquals("Route changed", latestDialogMessage());
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityAnaliticalQueryByUrlPublic.class.getName(), started.getComponent().getClassName());
		assertEquals("http://127.0.0.1:8085/link/7", started.getStringExtra(ActivityAnaliticalQueryByUrlPublic.EXTRA_URL));
	}

	@Test
	public void theDebugItemShowsWhereTheAppKeepsItsData() throws Exception {
		ActivityTasks activity = start(new Intent());

		// Performed through the menu even though the item may be hidden; the dialog text must name
		// the database file.
		activity.<Toolbar>findViewById(R.id.toolbar).getMenu().performIdentifierAction(R.id.menuDebug, 0);
		await(() -> ShadowDialog.getLatestDialog() != null);
		assertTrue(latestDialogMessage().contains("umov.db"));
	}

	@Test
	public void theFinishedTaskBroadcastShowsTheTasksAnew() throws Exception {
		ActivityTasks activity = start(new Intent());
		// Inserted after launch, so it appears only through the reload the broadcast below
		// triggers.
		db.execSQL("INSERT INTO task (id, description, locationId) VALUES (3, 'New visit', 1)");

		// The test relies on this action string being the one the activity's receiver is
		// registered for.
		LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.cyvavik.umovandroid.model.Task.TaskFinishedBroadcastNotificationAction"));
		await(() -> shown(activity).contains("New visit"));
	}

	@Test
	public void alertsOfTheExecutionRadiusNotYetSeenAreShownOnResume() {
		// Alert 1 is task 2 with inside 1, alert 2 is task 1 with inside 0. The dialog expected is
		// the inside message for task 2, and afterwards both rows are gone from the table.
		db.execSQL("INSERT INTO task_gps_execution_alert (id, taskId, inside) VALUES (1, 2, 1), (2, 1, 0)");
		start(new Intent().putExtra("taskGpsExecutionAlertId", 2L));

		assertEquals("You are inside the execution radius of the task Count shelf stock", latestDialogMessage());
		assertEquals(0, DataBaseManager.getInstance(RuntimeEnvironment.getApplication()).query(Object.class, "SELECT id FROM task_gps_execution_alert").size());
	}

	@Test
	public void whenAndroidRestoresTheTaskListTheAppStartsAnew() {
		ActivityController<ActivityTasks> controller = Robolectric.buildActivity(ActivityTasks.class).setup();
		idle();
		// recreate() destroys and rebuilds the activity with its saved state. The rebuilt one is
		// expected to start ActivityTasks anew with FLAG_ACTIVITY_CLEAR_TASK set.
		controller.recreate();
		idle();

		Intent restart = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(ActivityTasks.class.getName(), restart.getComponent().getClassName());
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
	}
}
