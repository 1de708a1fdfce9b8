/*
 * Robolectric tests of starting a task from the task list. They cover opening the sections screen
 * directly, choosing among several activities, the details screen, the batch summary, and the
 * checks that refuse a start. Each test seeds two tasks at one location: task 1 with activity task
 * 1, and task 2 with activity tasks 2 and 3, over activities 10 and 20 and their sections. Rows
 * are then tapped by their description, and outcomes are read from started intents, shown dialogs
 * and the current values of TaskExecutionManager.
 */
package com.cyvavik.umovandroid.action;

import static com.cyvavik.umovandroid.Screens.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.toptrade.R;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.view.ActivityTaskNew;
import com.cyvavik.umovandroid.view.materialdesign.ActivitySections;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaskExecutionTest {

	private SQLiteDatabase db;

	@Before
	public void setUp() {
		// Permissions are granted so no request dialog comes between a tap and the screen it
		// opens.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.CAMERA);
		db = DataBaseManager.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
		// Resets the display mode and the current values held by TaskExecutionManager, so no task,
		// activity task or section is in progress at the start.
		TaskExecutionManager.setModeShowTasks(0);
		TaskExecutionManager.getInstance().setTasksWhenHasNoTabs(null);
		TaskExecutionManager.getInstance().setCurrentActivityTask(null);
		TaskExecutionManager.getInstance().setCurrentSection(null);
		// The first exhibition field is description, so list rows show task descriptions and tap
		// can find them by that text.
		db.execSQL("INSERT INTO system_parameters (taskExhibitionField1, taskExhibitionField2, taskExhibitionField3) VALUES ('description', '', '')");
		db.execSQL("INSERT INTO location (id, description) VALUES (1, 'Central Market')");
		// A NULL groupingField keeps tasks out of any batch grouping unless a test sets one.
		db.execSQL("INSERT INTO task (id, description, locationId, groupingField) VALUES (1, 'Deliver order 1021', 1, NULL), (2, 'Store visit', 1, NULL)");
		db.execSQL("INSERT INTO activity_type (id, description) VALUES (1, 'Delivery')");
		// Task 1 has one activity task and task 2 has two, which decides between opening the
		// sections at once and showing a choice.
		db.execSQL("INSERT INTO activity_task (id, taskId, activityId, activityTypeId, description) VALUES (1, 1, 10, 1, 'Deliver'), (2, 2, 10, 1, 'Deliver'), (3, 2, 20, 1, 'Audit')");
		// orderIndex orders the sections: activity 10 gets Products then Signature, and activity
		// 20 gets only Shelves.
		db.execSQL("INSERT INTO section (id, activityId, description, orderIndex) VALUES (100, 10, 'Products', 1), (101, 10, 'Signature', 2), (200, 20, 'Shelves', 1)");
	}

	private static ActivityTasks startTaskList() {
		// Idling after setup runs what the list posted on start before any tap.
		ActivityTasks activity = Robolectric.buildActivity(ActivityTasks.class).setup().get();
		idle();
		return activity;
	}

	private static ActivitySections startSections(Intent intent) {
		ActivitySections activity = Robolectric.buildActivity(ActivitySections.class, intent).setup().get();
		idle();
		return activity;
	}

	@Test
	public void aTaskWithOneActivityOpensItsSections() throws Exception {
		ActivityTasks tasks = startTaskList();

		tap(tasks, "Deliver order 1021");
		// The tap's action runs in the background, so the test waits for the intent it starts.
		Intent sections = awaitStarted();

		assertEquals(ActivitySections.class.getName(), sections.getComponent().getClassName());
		assertEquals(1, TaskExecutionManager.getInstance().getCurrentActivityTask().getId());
		ActivitySections activity = startSections(sections);
		// The title is the activity task description, and the location and the sections show in
		// its views.
		assertEquals("Deliver", activity.getSupportActionBar().getTitle().toString());
		layout(activity);
		assertTrue(findText(activity.getWindow().getDecorView(), "Central Market") != null);
		assertTrue(findText(activity.getWindow().getDecorView(), "Signature") != null);
	}

	@Test
	public void theSideMenuActivityThatMustRunFirstStartsFromTheTaskListsIntent() throws Exception {
		ActivityTasks tasks = Robolectric.buildActivity(ActivityTasks.class, new Intent()
				.putExtra(ActivityTasks.EXTRA_MANDATORY_AS_FIRST_EXECUTION_SIDE_MENU_ACTIVITY_TASK_ID, 3L)).setup().get();

		assertEquals(ActivitySections.class.getName(), awaitStarted().getComponent().getClassName());
		assertEquals(2, TaskExecutionManager.getInstance().getCurrentTask().getId());
		assertEquals("Shelves", TaskExecutionManager.getInstance().getCurrentSections().get(0).getDescription());
	}

	@Test
	public void aTaskWithSeveralActivitiesLetsTheAgentPickOne() throws Exception {
		ActivityTasks tasks = startTaskList();

		tap(tasks, "Store visit");
		// Task 2 has two activity tasks, so a chooser dialog lists them; item 1 is activity task
		// 3.
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		AlertDialog activities = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(2, activities.getListView().getAdapter().getCount());
		shadowOf(activities).clickOnItem(1);

		awaitStarted();
		assertEquals(3, TaskExecutionManager.getInstance().getCurrentActivityTask().getId());
		assertEquals("Shelves", TaskExecutionManager.getInstance().getCurrentSections().get(0).getDescription());
	}

	@Test
	public void aTaskNoLongerAvailableIsRefusedWithItsMessage() throws Exception {
		ActivityTasks tasks = startTaskList();
		// The row stays on screen while the task is gone from the database, so the tap meets a
		// task that no longer exists.
		db.execSQL("DELETE FROM task WHERE id = 1");

		tap(tasks, "Deliver order 1021");
		await(() -> ShadowDialog.getLatestDialog() != null);
		assertTrue(latestDialogMessage().contains("no longer available"));
		// Refused: nothing was started and no current activity task is set.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertNull(TaskExecutionManager.getInstance().getCurrentActivityTask());
	}

	@Test
	public void duringDowntimeATaskIsRefused() throws Exception {
		// A downtime window from 00:00 to 23:59:59 covers almost the whole day, so the test runs
		// inside it.
		db.execSQL("UPDATE system_parameters SET downtimeStart = '00:00', downtimeEnd = '23:59:59'");
		ActivityTasks tasks = startTaskList();

		tap(tasks, "Deliver order 1021");
		await(() -> ShadowDialog.getLatestDialog() != null);
		assertTrue(latestDialogMessage().contains("downtime"));
	}

	@Test
	public void historicalsWaitingForMandatorySyncStopTheTask() throws Exception {
		// A queued historical with mandatorySync 1 blocks starting any task.
		db.execSQL("INSERT INTO activity_historical_ready_to_be_sent (type, content, mandatorySync) VALUES ('ACTIVITY', '{}', 1)");
		ActivityTasks tasks = startTaskList();

		tap(tasks, "Deliver order 1021");
		await(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals("Sync first: an activity is waiting for the server's validation.", latestDialogMessage());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void theDetailsScreenShowsTheCustomFieldsAndStartsTheTask() throws Exception {
		// With header data enabled, a tap goes through the details screen ActivityTaskNew instead
		// of straight to the sections.
		db.execSQL("UPDATE system_parameters SET showHeaderDataLocationAndTask = 1");
		// Custom fields of the location and of task 1 show as label: value, and the one with an
		// empty value must not appear.
		db.execSQL("INSERT INTO custom_field (id, entity, entityId, label, value) VALUES (1, 'LOCATION', 1, 'Manager', 'Rita'), (2, 'TASK', 1, 'Order', '1021'), (3, 'TASK', 1, 'Empty', '')");
		ActivityTasks tasks = startTaskList();

		tap(tasks, "Deliver order 1021");
		Intent details = awaitStarted();
		assertEquals(ActivityTaskNew.class.getName(), details.getComponent().getClassName());
		ActivityTaskNew detailsScreen = Robolectric.buildActivity(ActivityTaskNew.class, details).setup().get();
		layout(detailsScreen);
		assertTrue(findText(detailsScreen.getWindow().getDecorView(), "Manager: Rita") != null);
		assertTrue(findText(detailsScreen.getWindow().getDecorView(), "Order: 1021") != null);
		assertNull(findText(detailsScreen.getWindow().getDecorView(), "Empty: "));

		// The start button on the details screen then opens the sections.
		detailsScreen.findViewById(R.id.startTaskExecution).performClick();
		assertEquals(ActivitySections.class.getName(), awaitStarted().getComponent().getClassName());
	}

	@Test
	public void anActivityAlreadyExecutedIsRefusedAndTheCurrentOneRestored() throws Exception {
		// A relationship row marks activity task 1 as already executed for task 1.
		db.execSQL("INSERT INTO task_activity_task_relationship (taskId, activityTaskId) VALUES (1, 1)");
		ActivityTasks tasks = startTaskList();
		// Set by hand because the action is run directly, without the tap that would set the
		// current task.
		TaskExecutionManager.getInstance().setCurrentTask(DataBaseManager.getInstance(tasks).queryFirst(com.cyvavik.umovandroid.model.Task.class, "SELECT * FROM task WHERE id = 1"));

		new ActionSelectActivityTask(tasks, DataBaseManager.getInstance(tasks).queryFirst(com.cyvavik.umovandroid.model.ActivityTask.class, "SELECT * FROM activity_task WHERE id = 1")).execute();
		await(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals("This activity was already executed.", latestDialogMessage());
		assertNull(TaskExecutionManager.getInstance().getCurrentActivityTask());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void aFinishingActivityIsRefusedWhileAnotherOfTheTaskIsSuspended() throws Exception {
		// The test treats executionType 1 on activity task 2 as an activity that finishes the
		// task, while activity task 3 of the same task is suspended.
		db.execSQL("UPDATE activity_task SET executionType = 1 WHERE id = 2");
		db.execSQL("INSERT INTO suspended_activity (taskId, activityTaskId) VALUES (2, 3)");
		ActivityTasks tasks = startTaskList();

		tap(tasks, "Store visit");
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// Item 0 of the chooser is activity task 2.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		// The latest dialog changes from the chooser to the refusal, so the wait checks the
		// message itself.
		await(() -> ShadowDialog.getLatestDialog() != null && latestDialogMessage().startsWith("This activity finishes the task"));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void aBatchActivityListsTheTasksOfItsGroupingBeforeItStarts() throws Exception {
		// Both tasks share grouping north and activity task 1 is batch, so the summary lists both.
		db.execSQL("UPDATE task SET groupingField = 'north'");
		db.execSQL("UPDATE activity_task SET batchExecution = 1 WHERE id = 1");
		ActivityTasks tasks = startTaskList();

		tap(tasks, "Deliver order 1021");
		await(() -> ShadowDialog.getLatestDialog() != null);
		assertTrue(latestDialogMessage().contains("Tasks: 2"));
		// A count line comes first, then one description per line.
		assertTrue(latestDialogMessage().endsWith("Deliver order 1021\nStore visit"));

		// Dismissing the summary lets the start go on to the sections screen.
		ShadowDialog.getLatestDialog().dismiss();
		assertEquals(ActivitySections.class.getName(), awaitStarted().getComponent().getClassName());
	}

	@Test
	public void checkDataSummarisesTheAnswersAndBackLeavesTheActivity() throws Exception {
		ActivityTasks tasks = startTaskList();
		tap(tasks, "Deliver order 1021");
		ActivitySections sections = startSections(awaitStarted());
		// The field and its answer are inserted after the screen opened; the check data dialog
		// reads them at the time it is asked.
		db.execSQL("INSERT INTO field (id, sectionId, description, orderIndex) VALUES (1000, 100, 'Boxes', 1)");
		db.execSQL("INSERT INTO field_historical (taskId, activityTaskId, fieldId, value) VALUES (1, 1, 1000, '12')");

		sections.<Toolbar>findViewById(R.id.toolbar).getMenu().performIdentifierAction(R.id.menu_activity_sections_md_check_data, 0);
		await(() -> ShadowDialog.getLatestDialog() != null);
		// The section description comes first, then each answered field as description: value.
		assertEquals("Products\nBoxes: 12", latestDialogMessage());

		// Going back finishes the screen and clears the current activity task.
		sections.onBackPressed();
		await(sections::isFinishing);
		assertNull(TaskExecutionManager.getInstance().getCurrentActivityTask());
	}

	@Test
	public void aSectionTapMakesItTheSectionInProgress() throws Exception {
		ActivityTasks tasks = startTaskList();
		tap(tasks, "Deliver order 1021");
		Intent sectionsIntent = awaitStarted();
		ActivitySections sections = startSections(sectionsIntent);

		// Tapping a section row makes it current; the wait covers the action running after the
		// tap.
		tap(sections, "Signature");
		await(() -> TaskExecutionManager.getInstance().getCurrentSection() != null);
		assertEquals(101, TaskExecutionManager.getInstance().getCurrentSection().getId());

		// Executing the activity again reopens the sections, which now mark the section In
		// progress and are not all consultation.
		new ActionExecuteActivityTask(tasks).executeOnCurrentThread();
		ActivitySections resumed = startSections(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		layout(resumed);
		assertTrue(findText(resumed.getWindow().getDecorView(), "In progress") != null);
		assertFalse(resumed.isAllSectionsAreConsultation());
	}
}
