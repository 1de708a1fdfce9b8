/*
 * Drives synchronisation through the task list screen against a local SyncServer on port 8085,
 * which answers from a temporary JSON file. Tests write that file, seed the database, start the
 * activity, tap the sync menu item and wait for the screen or the database to change. They cover
 * downloaded tasks, pending historicals and media sent to the server, a server that is down or
 * answers broken data, automatic background sync, and a user change asked for by another app.
 * tearDown stops the server only when a test started one.
 */
package com.cyvavik.umovandroid.sync;

import static com.cyvavik.umovandroid.Screens.*;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.cyvavik.toptrade.R;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.util.AppRuntime;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import server.SyncServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

	/**
	 * The server's answer template: a fixed location and fixed system parameters, with %s replaced
	 * by the task objects each test supplies.
	 */
	private static final String DATA = "{\"location\": [{\"id\": 1, \"description\": \"Central Market\"}],"
			+ " \"system_parameters\": {\"taskExhibitionField1\": \"description\", \"taskExhibitionField2\": \"\", \"taskExhibitionField3\": \"\"},"
			+ " \"task\": [%s]}";

	private SQLiteDatabase db;
	private Path dataFile;
	private SyncServer server;

	@Before
	public void setUp() throws Exception {
		db = DataBaseManager.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
		TaskExecutionManager.setModeShowTasks(0);
		TaskExecutionManager.getInstance().setTasksWhenHasNoTabs(null);
		dataFile = Files.createTempFile("agent-data", ".json");
		// Every test starts with one served task unless it rewrites the file.
		serve("{\"id\": 1, \"description\": \"Deliver order 1021\", \"locationId\": 1}");
	}

	@After
	public void tearDown() {
		if (server != null)
			server.stop();
	}

	private void serve(String tasks) throws Exception {
		// One test rewrites this file between two syncs and expects the new tasks, so it relies on
		// the server reading the file on every request.
		Files.write(dataFile, String.format(DATA, tasks).getBytes(StandardCharsets.UTF_8));
	}

	private void startServer() throws Exception {
		// Kept apart from setUp so that tests needing the server down simply never call it.
		server = SyncServer.start(8085, dataFile, Files.createTempDirectory("received"), "demo", "agent");
	}

	private static ActivityTasks start() {
		return start(new Intent());
	}

	private static ActivityTasks start(Intent intent) {
		ActivityTasks activity = Robolectric.buildActivity(ActivityTasks.class, intent).setup().get();
		// Runs queued main-looper work so the screen reflects startup before the test reads it.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * Another app starts the launcher activity with the workspace and user to change to.
	 */
	private static ActivityTasks startChangingUser(String workspace, String user) {
		// Uses the package's launch intent, so the activity receives the extras the way a start
		// from another app would deliver them.
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
				.putExtra(ActivityTasks.EXTRA_WORKSPACE_FROM_ANOTHER_APP, workspace)
				.putExtra(ActivityTasks.EXTRA_USER_FROM_ANOTHER_APP, user);
		return start(intent);
	}

	private static void tapSync(ActivityTasks activity) {
		// Performs the toolbar's sync action just as tapping the menu item would.
		activity.<Toolbar>findViewById(R.id.toolbar).getMenu().performIdentifierAction(R.id.menuSync, 0);
	}

	private static int taskCount() {
		// A change in this count is what the tests wait on to know a sync has written its data.
		return DataBaseManager.getInstance(RuntimeEnvironment.getApplication()).query(Object.class, "SELECT id FROM task").size();
	}

	@Test
	public void syncFromTheMenuBringsTheServersTasksAndFollowsItsChanges() throws Exception {
		startServer();
		ActivityTasks activity = start();
		// Before any sync the database has no tasks, and the list shows its empty text.
		assertTrue(shown(activity).contains("No tasks"));

		tapSync(activity);
		await(() -> shown(activity).contains("Deliver order 1021"));

		// The second sync serves only task 2, so task 1 must disappear: the sync replaces the task
		// list rather than adding to it.
		serve("{\"id\": 2, \"description\": \"Count shelf stock\", \"locationId\": 1}");
		tapSync(activity);
		await(() -> shown(activity).contains("Count shelf stock"));
		assertFalse(shown(activity).contains("Deliver order 1021"));
	}

	@Test
	public void aSyncThatBringsNewChatMessagesSaysSo() throws Exception {
		db.execSQL("INSERT INTO task (id, description, locationId) VALUES (1, 'Deliver order 1021', 1)");
		// The served copy differs from the local task only by the unread-chat flag, which alone
		// must make the screen mention the new message.
		serve("{\"id\": 1, \"description\": \"Deliver order 1021\", \"locationId\": 1, \"hasChatMessageNotRead\": true}");
		startServer();
		ActivityTasks activity = start();

		tapSync(activity);
		await(() -> shown(activity).contains(activity.getString(R.string.newChatMessage)));
	}

	@Test
	public void historicalsReadyToBeSentReachTheServerAndAreNoLongerPending() throws Exception {
		// A pending FIELD historical whose stored JSON contains spaces.
		db.execSQL("INSERT INTO activity_historical_ready_to_be_sent (type, content) VALUES ('FIELD', '{\"fieldId\": 7, \"value\": \"42\"}')");
		startServer();
		ActivityTasks activity = start();

		tapSync(activity);
		// The single served task reaching the database marks the sync as finished.
		await(() -> taskCount() == 1);

		assertEquals(1, server.getReceivedHistoricals().size());
		// The content arrives without the stored spaces. After a successful send, the queue row is
		// deleted.
		assertTrue(server.getReceivedHistoricals().get(0).contains("\"value\":\"42\""));
		assertEquals(0, DataBaseManager.getInstance(activity).query(Object.class, "SELECT id FROM activity_historical_ready_to_be_sent").size());
	}

	@Test
	public void withTheServerDownSyncShowsTheConnectionErrorAndKeepsTheTasks() throws Exception {
		// No server is started, so the connection fails; the pending row and the local task must
		// both survive.
		db.execSQL("INSERT INTO activity_historical_ready_to_be_sent (type, content) VALUES ('FIELD', '{}')");
		db.execSQL("INSERT INTO task (id, description) VALUES (5, 'Kept task')");
		ActivityTasks activity = start();

		tapSync(activity);
		// The error dialog appears asynchronously, so the test waits for a showing AlertDialog.
		await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());

		assertEquals(activity.getString(R.string.httpConnectionErrorMessage), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		assertTrue(shown(activity).contains("Kept task"));
		assertEquals(1, DataBaseManager.getInstance(activity).query(Object.class, "SELECT id FROM activity_historical_ready_to_be_sent").size());
	}

	@Test
	public void anErrorAnswerLeavesTheDataAsItWas() throws Exception {
		db.execSQL("INSERT INTO task (id, description) VALUES (5, 'Kept task')");
		// Writes truncated JSON that cannot be parsed, while the server itself answers normally.
		Files.write(dataFile, "{\"task\": [{\"id\": 1, ".getBytes(StandardCharsets.UTF_8));
		startServer();
		ActivityTasks activity = start();

		tapSync(activity);
		await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());

		// The only task is still the local one, so the broken answer neither deleted nor added
		// any.
		assertEquals(1, taskCount());
		assertTrue(shown(activity).contains("Kept task"));
	}

	@Test
	public void automaticBackgroundSyncShowsTheExtractionSnackbarThenTheTasks() throws Exception {
		db.execSQL("INSERT INTO system_parameters (automaticBackgroundSync) VALUES (1)");
		// A plain socket holds the port instead of SyncServer, with a backlog of one on loopback.
		// The automatic sync's request therefore waits until the test answers it by hand.
		try (ServerSocket heldServer = new ServerSocket(8085, 1, InetAddress.getLoopbackAddress())) {
			ActivityTasks activity = start();
			// accept blocks until the app connects, which shows that the sync started on its own
			// at launch.
			try (Socket syncRequest = heldServer.accept()) {
				await(() -> shown(activity).contains(activity.getString(R.string.updatingAppData)));
				// While the request is pending, the extraction snackbar is shown and the window is
				// made untouchable.
				assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);

				byte[] body = Files.readAllBytes(dataFile);
				OutputStream answer = syncRequest.getOutputStream();
				// A minimal HTTP reply: status line, exact body length and Connection close, so
				// the client reads the whole body and then stops.
				answer.write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
				answer.write(body);
				answer.flush();
				await(() -> shown(activity).contains("Deliver order 1021"));
			}
			// Once the tasks are shown, the window is touchable again and the snackbar is gone.
			assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
			assertFalse(shown(activity).contains(activity.getString(R.string.updatingAppData)));
		}
	}

	@Test
	public void mediaFilesAreSentAfterTheSyncWhileTheSnackbarCountsThem() throws Exception {
		// A three-byte temporary file is the media queued for sending.
		File photo = File.createTempFile("photo", ".jpg");
		Files.write(photo.toPath(), new byte[]{1, 2, 3});
		startServer();
		ActivityTasks activity = start();
		int[] shownCount = {0};
		// Wraps the activity's own show and dismiss methods so the count passed to them can be
		// checked.
		MediaSyncController.getInstance().setSendingMediaShowStatusCallback(new SendingMediaShowStatusCallback() {
			@Override
			public void showMediaStatus(int numberOfFilesToSend) {
				shownCount[0] = numberOfFilesToSend;
				activity.showMediaStatus(numberOfFilesToSend);
			}

			@Override
			public void dismissMediaStatus() {
				activity.dismissMediaStatus();
			}
		});
		// The MEDIA historical names the file by its path; the server records what it receives
		// under the file name.
		db.execSQL("INSERT INTO activity_historical_ready_to_be_sent (type, content) VALUES ('MEDIA', ?)", new Object[]{"{\"path\": \"" + photo.getPath() + "\"}"});

		tapSync(activity);
		// The file must reach the server, and the snackbar must have counted one file; then the
		// snackbar must go away.
		await(() -> server.getReceivedMedia().containsKey(photo.getName()) && shownCount[0] == 1);
		await(() -> !shown(activity).contains(activity.getString(R.string.sendingMediaStatus)));

		// The sent media row is removed from the queue.
		assertEquals(0, DataBaseManager.getInstance(activity).query(Object.class, "SELECT id FROM activity_historical_ready_to_be_sent").size());
	}

	@Test
	public void changingUserFromAnotherAppSyncsThenVerifiesPermissionsAndSwitchesUser() throws Exception {
		db.execSQL("INSERT INTO task (id, description) VALUES (5, 'Old user task')");
		db.execSQL("INSERT INTO activity_historical_ready_to_be_sent (type, content) VALUES ('FIELD', '{}')");
		// Starts the server the same way startServer does.
		server = SyncServer.start(8085, dataFile, Files.createTempDirectory("received"), "demo", "agent");
		ActivityTasks activity = startChangingUser("demo", "agent");

		// The user is set only at the end of the change, so waiting for it waits for the whole
		// sequence.
		await(() -> new AppRuntime(activity).getUser(null) != null);

		assertEquals("agent", new AppRuntime(activity).getUser(null));
		// The old user's pending historical was sent before the switch.
		assertEquals(1, server.getReceivedHistoricals().size());
		await(() -> shown(activity).contains("Deliver order 1021"));
		// The old user's local task is gone, and the new user's data is shown.
		assertFalse(shown(activity).contains("Old user task"));
	}

	@Test
	public void changingUserWithTheServerDownShowsTheErrorAndFinishesWhenDismissed() throws Exception {
		ActivityTasks activity = startChangingUser("demo", "other");

		await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		// The activity stays open while the error dialog is showing.
		assertFalse(activity.isFinishing());

		ShadowDialog.getLatestDialog().dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		// Dismissing the dialog finishes the activity, and no user has been stored.
		assertTrue(activity.isFinishing());
		assertEquals(null, new AppRuntime(activity).getUser(null));
	}
}
