/*
 * Tests image loading for task screens end to end against a local SyncServer started on port 8085
 * from a stub data file. Each test seeds a task, then opens the task list or the sections screen,
 * or calls MultimediaLinksService directly. It then checks the bitmap shown in an ImageView by its
 * width. Native graphics mode makes Robolectric decode real bitmaps, so the widths come from the
 * files that were actually loaded. The tests cover the logo toggle, the location icon, the
 * fallback for a missing file, the cache and the listener's events.
 */
package com.cyvavik.umovandroid.service;

import static com.cyvavik.umovandroid.Screens.*;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.cyvavik.toptrade.R;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.imageloader.DefaultImageLoaderDelegate;
import com.cyvavik.umovandroid.imageloader.ImageLoader;
import com.cyvavik.umovandroid.imageloader.ImageLoaderListener;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.view.materialdesign.ActivitySections;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.SyncServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MultimediaLinksServiceTest {

	private static final String MEDIA = "http://127.0.0.1:8085/media/";

	private final Application app = RuntimeEnvironment.getApplication();
	private SQLiteDatabase db;
	private SyncServer server;

	@Before
	public void setUp() throws Exception {
		ImageLoader.setMemoryCacheSize(30);
		shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.CAMERA);
		db = DataBaseManager.getInstance(app).getWritableDatabase();
		// These display settings live on TaskExecutionManager rather than on a test-local object,
		// so they are reset before each test.
		TaskExecutionManager.setModeShowTasks(0);
		TaskExecutionManager.getInstance().setTasksWhenHasNoTabs(null);
		db.execSQL("INSERT INTO location (id, description) VALUES (1, 'Central Market')");
		db.execSQL("INSERT INTO activity_type (id, description) VALUES (1, 'Delivery')");
		db.execSQL("INSERT INTO activity_task (id, taskId, activityId, activityTypeId, description) VALUES (1, 1, 10, 1, 'Deliver')");
		db.execSQL("INSERT INTO section (id, activityId, description, orderIndex) VALUES (100, 10, 'Products', 1)");
		server = SyncServer.start(8085, Paths.get("stubs/server/agent-data.json"), Files.createTempDirectory("received"), "demo", "agent");
	}

	@After
	public void tearDown() {
		// One test stops the server itself and nulls the field, so this check keeps it from being
		// stopped twice.
		if (server != null)
			server.stop();
	}

	private void insertTask(String urlIconDownload) {
		// Also sets the default location image, which is what the sections header shows when the
		// task's own icon cannot be loaded.
		db.execSQL("INSERT INTO system_parameters (taskExhibitionField1, taskExhibitionField2, taskExhibitionField3, urlLocationImageDefault) VALUES ('description', '', '', ?)",
				new Object[]{MEDIA + "location_default.png"});
		db.execSQL("INSERT INTO task (id, description, locationId, urlIconDownload) VALUES (1, 'Deliver order 1021', 1, ?)", new Object[]{urlIconDownload});
	}

	/**
	 * Builds the task list through its full lifecycle, then runs pending main-looper work so the
	 * list is drawn before it is used.
	 */
	private static ActivityTasks startTaskList() {
		ActivityTasks activity = Robolectric.buildActivity(ActivityTasks.class).setup().get();
		idle();
		return activity;
	}

	private static ImageView openSectionsLocationIcon() throws Exception {
		// Tapping the task starts the sections screen. Robolectric does not launch a started
		// activity by itself, so its intent is replayed into a new ActivitySections.
		tap(startTaskList(), "Deliver order 1021");
		Intent sections = awaitStarted();
		return Robolectric.buildActivity(ActivitySections.class, sections).setup().get().findViewById(R.id.locationIcon);
	}

	private static int width(ImageView view) {
		// Only valid once an image has been set, since the drawable is cast to BitmapDrawable.
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void theTaskListShowsTheServersLogoWhenTheToggleIsOn() throws Exception {
		insertTask(null);
		db.execSQL("INSERT INTO feature_toggle (enableLogoOnActivityTasks) VALUES (1)");
		startTaskList();
		// The first start triggers the logo download. Waiting until LOGO_2.png can be read from
		// disk makes sure the next start can show it.
		await(() -> new DefaultImageLoaderDelegate().loadImageFromDisk(app, null, "LOGO_2.png", null, null) != null);

		ImageView shown = startTaskList().findViewById(R.id.logo);

		// A second start finds the logo already on disk and shows it.
		assertEquals(96, width(shown));
	}

	@Test
	public void theSectionsHeaderShowsTheLocationIcon() throws Exception {
		insertTask(MEDIA + "location.png");

		ImageView icon = openSectionsLocationIcon();

		// The icon loads asynchronously, so the width is polled until it matches instead of being
		// asserted once.
		await(() -> width(icon) == 32);
	}

	@Test
	public void aMissingImageShowsTheDefaultImage() throws Exception {
		insertTask(MEDIA + "missing.png");

		ImageView icon = openSectionsLocationIcon();

		// missing.png is not served, so the default location image from system_parameters must
		// appear instead.
		await(() -> width(icon) == 28);
	}

	@Test
	public void aSecondLoadOfAnImageComesFromTheCacheWithoutARequest() throws Exception {
		MultimediaLinksService service = new MultimediaLinksService(app);
		ImageView first = new ImageView(app);
		service.setImageByUrlOrDefaultImage(null, MEDIA + "item.png", first, false, 0, 0, R.drawable.icon_item);
		await(() -> width(first) == 20);
		// Besides being shown, the first download is stored as a file under its name.
		assertTrue(service.getFile("item.png", true, null).exists());
		// Once the server is stopped, any request would fail, so a correct second image must come
		// from a cache. Nulling the field makes tearDown skip the stop.
		server.stop();
		server = null;

		ImageView second = new ImageView(app);
		service.setImageByUrlOrDefaultImage(null, MEDIA + "item.png", second, false, 0, 0, R.drawable.icon_item);

		// Asserted at once, with no waiting, so the cached bitmap must be set on the view
		// synchronously.
		assertEquals(20, width(second));
	}

	@Test
	public void aFailedDownloadFiresTheErrorEventOnTheUIThread() throws Exception {
		List<String> events = new ArrayList<>();
		ImageLoaderListener listener = new ImageLoaderListener() {

			private void add(String event) {
				// Marks any event fired off the main looper's thread, so the final comparison
				// fails if a callback runs in the background.
				events.add(Thread.currentThread() == Looper.getMainLooper().getThread() ? event : event + " off the UI thread");
			}

			@Override
			public void onLoadStarted() {
				add("started");
			}

			@Override
			public void onLoadSuccess() {
				add("success");
			}

			@Override
			public void onLoadError() {
				add("error");
			}
		};

		// Loads a file the server does not have, with the listener attached.
		new MultimediaLinksService(app).setImageByUrlOrDefaultImage(null, MEDIA + "missing.png", new ImageView(app), true, listener, 0, 0, 0, null);

		await(() -> events.size() == 2);
		// Exactly "started" then "error", both on the UI thread; a success event must not fire.
		assertEquals(Arrays.asList("started", "error"), events);
	}
}
