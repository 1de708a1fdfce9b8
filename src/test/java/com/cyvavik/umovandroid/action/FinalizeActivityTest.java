/*
 * Robolectric tests of finalizing an activity task, reached from the sections menu or by running
 * the post-confirmation action directly. They cover the mandatory-field check, the batch dialog,
 * GPS capture after finalization and a failing transaction. Each test seeds one location, two
 * tasks in grouping north, their activity tasks of activity 10, and a section with one mandatory
 * field, then marks task 1 and activity task 1 as executing. Outcomes are read from the
 * activity_historical_ready_to_be_sent queue, the task rows, field_historical and the
 * task-finished local broadcast.
 */
package com.cyvavik.umovandroid.action;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyvavik.toptrade.R;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.model.ActivityHistoricalReadyToBeSent;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.GeoPositionHistorical;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.view.materialdesign.ActivitySections;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.List;

import static com.cyvavik.umovandroid.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FinalizeActivityTest {

	private SQLiteDatabase db;
	private DataBaseManager dataBaseManager;
	/**
	 * One-element array so the anonymous receiver can set it; it stays false unless the finish
	 * broadcast arrives.
	 */
	private final boolean[] taskFinishedBroadcast = {false};

	@Before
	public void setUp() {
		// Location and camera permissions are granted up front so no permission request interrupts
		// the flow.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.CAMERA);
		dataBaseManager = DataBaseManager.getInstance(RuntimeEnvironment.getApplication());
		db = dataBaseManager.getWritableDatabase();
		db.execSQL("INSERT INTO location (id, description) VALUES (1, 'Central Market')");
		db.execSQL("INSERT INTO task (id, description, locationId, groupingField) VALUES (1, 'Deliver order 1021', 1, 'north'), (2, 'Deliver order 1022', 1, 'north')");
		db.execSQL("INSERT INTO activity_task (id, taskId, activityId, activityTypeId, description) VALUES (1, 1, 10, 1, 'Deliver'), (2, 2, 10, 1, 'Deliver')");
		db.execSQL("INSERT INTO section (id, activityId, description) VALUES (100, 10, 'Delivery')");
		// acceptNull 0 is what makes this field block finalization when it has no answer.
		db.execSQL("INSERT INTO field (id, sectionId, description, acceptNull) VALUES (1000, 100, 'Received by', 0)");
		executing(1, 1);
		// Registered before any test acts, so a broadcast sent during finalization is recorded.
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new android.content.BroadcastReceiver() {
			@Override
			public void onReceive(android.content.Context context, Intent intent) {
				taskFinishedBroadcast[0] = true;
			}
		}, new android.content.IntentFilter(ActionExecuteEcaAfterFinalizeActivity.TASK_FINISHED_BROADCAST));
	}

	/**
	 * The sections screen of the activity, as executing it opens it.
	 */
	private ActivitySections startActivity() throws Exception {
		// A task list screen is the activity the action starts the sections from; the sections
		// screen is then built from that started intent.
		ActivityTasks tasks = Robolectric.buildActivity(ActivityTasks.class).setup().get();
		new ActionExecuteActivityTask(tasks).executeOnCurrentThread();
		ActivitySections sections = Robolectric.buildActivity(ActivitySections.class, awaitStarted()).setup().get();
		idle();
		return sections;
	}

	private void answer(String value) {
		// Saves an answer for field 1000 directly through the service instead of typing it on the
		// fields screen.
		new FieldHistoricalService(RuntimeEnvironment.getApplication()).saveAnswer(1000, 0, value);
	}

	private List<ActivityHistoricalReadyToBeSent> queued(String type) {
		return dataBaseManager.query(ActivityHistoricalReadyToBeSent.class, "SELECT * FROM activity_historical_ready_to_be_sent WHERE type = ?", type);
	}

	/**
	 * Waits for the confirmation dialog, checks its wording and presses its positive button.
	 */
	private static void confirm() throws Exception {
		awaitDialog();
		assertEquals("Finalize the activity?", latestDialogMessage());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	private static Task task(long id) {
		return DataBaseManager.getInstance(RuntimeEnvironment.getApplication()).queryFirst(Task.class, "SELECT * FROM task WHERE id = ?", String.valueOf(id));
	}

	@Test
	public void finalizingFromTheSectionsMenuQueuesTheAnswersAndGoesBackToTheTasks() throws Exception {
		ActivitySections sections = startActivity();
		answer("Rita");

		// Triggers the finalize item of the toolbar menu as a tap on it would.
		sections.<Toolbar>findViewById(R.id.toolbar).getMenu().performIdentifierAction(R.id.menu_activity_sections_md_finalize_activity_task, 0);
		confirm();
		// Finalization ends by going back to the task list, which is checked through the class of
		// the started intent.
		Intent taskList = awaitStarted();

		assertEquals(ActivityTasks.class.getName(), taskList.getComponent().getClassName());
		assertTrue(taskFinishedBroadcast[0]);
		List<ActivityHistoricalReadyToBeSent> activities = queued("ACTIVITY");
		assertEquals(1, activities.size());
		JSONObject content = new JSONObject(activities.get(0).getContent());
		assertEquals("Rita", content.getJSONArray("answers").getJSONObject(0).getString("value"));
		assertTrue(content.getBoolean("returnedFromField"));
		assertTrue(task(1).isFinished());
		// Once the answers are queued, none of them remain in field_historical.
		assertEquals(0, dataBaseManager.query(ActivityTask.class, "SELECT id FROM field_historical").size());
	}

	@Test
	public void aFieldThatNeedsAnAnswerStopsTheFinalization() throws Exception {
		ActivitySections sections = startActivity();

		// No answer was saved, so the mandatory field stops the finalization with a message naming
		// it.
		sections.<Toolbar>findViewById(R.id.toolbar).getMenu().performIdentifierAction(R.id.menu_activity_sections_md_finalize_activity_task, 0);
		awaitDialog();
		assertEquals("Answer the field Received by.", latestDialogMessage());
		// A failed check queues nothing.
		assertEquals(0, queued("ACTIVITY").size());
	}

	@Test
	public void withoutAPositionFromTheStartTheCaptureGoesOnAfterTheFinalization() throws Exception {
		// Parameters under which the capture goes on after finalization when the activity had no
		// fix; 30 is the retry time in seconds that the column name gives.
		db.execSQL("INSERT INTO system_parameters (gpsExecutionCaptureAccuracy, gpsRetryAfterFinishActivityTimeInSeconds) VALUES (1, 30)");
		ShadowLocationManager locationManager = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE));
		// Only the network provider is enabled, and the simulated fix below comes from it.
		locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		ActivitySections sections = startActivity();
		answer("Rita");

		// Runs the step after confirmation directly, skipping the dialog.
		new ActionFinalizeActivityTask5PostConfirmation(sections).execute();
		awaitStarted();
		// Location listeners are registered in the background after the screen change, hence the
		// wait before simulating a fix.
		await(() -> !locationManager.getLocationUpdateListeners().isEmpty());
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(-29.99);
		fix.setLongitude(-51.18);
		fix.setTime(System.currentTimeMillis());
		locationManager.simulateLocation(fix);
		idle();

		GeoPositionHistorical position = dataBaseManager.queryFirst(GeoPositionHistorical.class, "SELECT * FROM geo_position_historical");
		assertEquals(-29.99, position.getLatitude(), 0.0001);
		// The stored position has the simulated latitude and is no longer marked ongoing.
		assertFalse(position.isOnGoing());
	}

	@Test
	public void aBatchFinalizesTheTasksLeftCheckedInTheDialog() throws Exception {
		// Every activity task becomes batch, and a third task in grouping north is added, so the
		// batch dialog lists three tasks.
		db.execSQL("UPDATE activity_task SET batchExecution = 1");
		db.execSQL("INSERT INTO task (id, description, locationId, groupingField) VALUES (3, 'Deliver order 1023', 1, 'north')");
		db.execSQL("INSERT INTO activity_task (id, taskId, activityId, activityTypeId, description) VALUES (3, 3, 10, 1, 'Deliver')");
		// Called again so the current activity task is reread with batchExecution set.
		executing(1, 1);
		ActivitySections sections = startActivity();
		answer("Rita");

		new ActionFinalizeActivityTask5PostConfirmation(sections).execute();
		awaitDialog();
		AlertDialog batch = (AlertDialog) ShadowDialog.getLatestDialog();
		TextView counter = batch.findViewById(R.id.tasksSelectedCounter);
		assertEquals("Tasks selected: 3", counter.getText().toString());
		// The checkbox with view id 1 is the second task; unchecking it drops the counter from 3
		// to 2.
		CheckBox second = batch.findViewById(1);
		second.performClick();
		assertEquals("Tasks selected: 2", counter.getText().toString());
		batch.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		awaitStarted();

		// Two activities are queued, and task 2, left unchecked, stays unfinished.
		assertEquals(2, queued("ACTIVITY").size());
		assertTrue(task(1).isFinished());
		assertFalse(task(2).isFinished());
		assertTrue(task(3).isFinished());
	}

	@Test
	public void aFailureInsideTheTransactionStoresNothingAndSaysSo() throws Exception {
		// An SQLite trigger aborts every insert into task_activity_task_relationship, so one step
		// inside the finalization transaction fails.
		db.execSQL("CREATE TRIGGER fail BEFORE INSERT ON task_activity_task_relationship BEGIN SELECT RAISE(ABORT, 'disk full'); END");
		ActivitySections sections = startActivity();
		answer("Rita");

		new ActionFinalizeActivityTask5PostConfirmation(sections).execute();
		awaitDialog();
		assertEquals(sections.getString(R.string.activityhistorical_transaction_error_message), latestDialogMessage());
		// The rollback leaves nothing queued, task 1 unfinished and the saved answer still in
		// field_historical.
		assertEquals(0, queued("ACTIVITY").size());
		assertFalse(task(1).isFinished());
		assertEquals(1, dataBaseManager.query(ActivityTask.class, "SELECT id FROM field_historical").size());

		// Dismissing the error dialog still leads back to the task list.
		ShadowDialog.getLatestDialog().dismiss();
		assertEquals(ActivityTasks.class.getName(), awaitStarted().getComponent().getClassName());
	}
}
