/*
 * Checks geo-position capture when an activity or section starts and when a geo field's Capture
 * button is tapped, using Robolectric's location manager in place of real providers. setUp enables
 * only the network provider and seeds a task located at -30.03,-51.22, a section that captures
 * coordinates, one field of type G, and GPS parameters with a 50 m minimum precision. Each test
 * then changes a parameter or provider, starts the flow, waits for a location listener to register
 * and feeds a fix, or feeds none. Results are read from geo_position_historical, the shared
 * TaskExecutionManager, dialogs, toasts, the answer box and the listener list, which empties once
 * a request ends.
 */
package com.cyvavik.umovandroid.geoposition;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cyvavik.toptrade.R;
import com.cyvavik.umovandroid.action.ActionExecuteActivityTask;
import com.cyvavik.umovandroid.action.ActionExecuteSection;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.GeoPositionHistorical;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.ActivityTypeService;
import com.cyvavik.umovandroid.view.materialdesign.ActivityFields;
import com.cyvavik.umovandroid.view.materialdesign.ActivitySections;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.cyvavik.umovandroid.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationCaptureTest {

	private SQLiteDatabase db;
	private DataBaseManager dataBaseManager;
	/**
	 * The shadow used to switch providers, inspect registered listeners and deliver fixes.
	 */
	private ShadowLocationManager locationManager;

	@Before
	public void setUp() {
		android.app.Application app = RuntimeEnvironment.getApplication();
		// Granted up front so capture runs without a permission prompt.
		shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.CAMERA);
		locationManager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		// Only the network provider is on by default; tests that need no provider, or GPS, switch
		// them themselves.
		locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		dataBaseManager = DataBaseManager.getInstance(app);
		db = dataBaseManager.getWritableDatabase();
		db.execSQL("INSERT INTO agent (id, name) VALUES (1, 'Ana')");
		db.execSQL("INSERT INTO location (id, description, latitude, longitude) VALUES (1, 'Central Market', -30.03, -51.22)");
		db.execSQL("INSERT INTO task (id, description, locationId) VALUES (1, 'Deliver order 1021', 1)");
		// traveledDistance 1 on this activity type is what lets an imprecise fix fall back to the
		// task location.
		db.execSQL("INSERT INTO activity_type (id, description, traveledDistance) VALUES (1, 'Delivery', 1)");
		db.execSQL("INSERT INTO activity_task (id, taskId, activityId, activityTypeId, description) VALUES (1, 1, 10, 1, 'Deliver')");
		// The section captures coordinates on entry, and its one field of type G shows a Capture
		// button.
		db.execSQL("INSERT INTO section (id, activityId, description, captureGeoCoordinates) VALUES (100, 10, 'Delivery', 1)");
		db.execSQL("INSERT INTO field (id, sectionId, description, fieldType) VALUES (1000, 100, 'Where', 'G')");
		// A minimum precision of 50 m means a fix with accuracy 10 passes and one with accuracy
		// 500 does not.
		db.execSQL("INSERT INTO system_parameters (gpsExecutionMode, gpsExecutionCaptureAccuracy, gpsMinimumPrecisionInMeters, timeOutGps, gpsProviderType) VALUES (3, 1, 50, 1, 'GPS_PROVIDER_TYPE_GPS_AND_NETWORK_SIMULTANEOUSLY')");
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		executing(1, 1);
		// The manager is shared across tests, so its activity type, mock flag and section location
		// are reset here.
		taskExecutionManager.setCurrentActivityType(new ActivityTypeService(app).retrieveById(1));
		taskExecutionManager.setActivityTaskWithMockLocation(false);
		taskExecutionManager.setSectionFieldsLocation(null);
	}

	private static Location fix(double latitude, double longitude, float accuracy) {
		// Network fixes, because only that provider is enabled; both timestamps are set to now so
		// the fix is current by either clock.
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAccuracy(accuracy);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return location;
	}

	/**
	 * Starts the activity from the task list, answering the capture with the fix (null: none).
	 */
	private ActivityTasks startActivity(Location fix) throws Exception {
		ActivityTasks tasks = Robolectric.buildActivity(ActivityTasks.class).setup().get();
		new ActionExecuteActivityTask(tasks).execute();
		if (fix != null) {
			// The fix is delivered only once a listener exists, or it would reach nobody; with
			// null no fix is fed and the request runs until its time-out.
			await(() -> !locationManager.getLocationUpdateListeners().isEmpty());
			locationManager.simulateLocation(fix);
		}
		return tasks;
	}

	private static String dialogMessage() {
		// Returns "" rather than null when no dialog has been shown, so awaited equals checks
		// simply stay false.
		return ShadowDialog.getLatestDialog() == null ? "" : latestDialogMessage();
	}

	private List<GeoPositionHistorical> stored() {
		return dataBaseManager.query(GeoPositionHistorical.class, "SELECT * FROM geo_position_historical");
	}

	@Test
	public void theActivityStartsWithThePositionItNeeds() throws Exception {
		// Accuracy of 10 m is within the 50 m minimum.
		startActivity(fix(-29.99, -51.18, 10));

		assertEquals(ActivitySections.class.getName(), awaitStarted().getComponent().getClassName());
		List<GeoPositionHistorical> positions = stored();
		assertEquals(1, positions.size());
		assertEquals(-29.99, positions.get(0).getLatitude(), 0.0001);
		assertEquals(-51.18, positions.get(0).getLongitude(), 0.0001);
		// The request removes its listener once a fix is accepted.
		assertTrue(locationManager.getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void anImpreciseFixTakesTheTaskLocationWhenTheDistanceIsTraveled() throws Exception {
		// 500 m is worse than the 50 m minimum, so the stored position is the task location
		// (-30.03, -51.22) rather than the fix.
		startActivity(fix(-29.99, -51.18, 500));

		awaitStarted();
		assertEquals(-30.03, stored().get(0).getLatitude(), 0.0001);
		assertEquals(-51.22, stored().get(0).getLongitude(), 0.0001);
	}

	@Test
	public void aMockLocationIsFlaggedAndNotStored() throws Exception {
		// In gpsExecutionMode 1 a mock fix sets the flag, the activity still opens its sections,
		// and nothing reaches geo_position_historical.
		db.execSQL("UPDATE system_parameters SET gpsExecutionMode = 1");
		Location mock = fix(-29.99, -51.18, 10);
		mock.setMock(true);
		startActivity(mock);

		await(() -> TaskExecutionManager.getInstance().isActivityTaskWithMockLocation());
		assertEquals(ActivitySections.class.getName(), awaitStarted().getComponent().getClassName());
		assertTrue(stored().isEmpty());
	}

	@Test
	public void withoutAFixInTimeTheActivityDoesNotStart() throws Exception {
		startActivity(null);

		// With no fix before the time-out, a dialog explains why, no screen is started and nothing
		// is stored.
		await(() -> "The activity needs the position, which could not be captured.".equals(dialogMessage()));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertTrue(stored().isEmpty());
	}

	@Test
	public void theVerifierAsksForTheProviderTheParametersNeed() throws Exception {
		// GPS is already off from setUp, so with network off as well no provider is enabled.
		locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		startActivity(null);

		await(() -> "Turn on the GPS or connect to a network.".equals(dialogMessage()));

		// With GPS-only parameters, the same provider state asks for GPS alone.
		db.execSQL("UPDATE system_parameters SET gpsProviderType = 'GPS_PROVIDER_TYPE_ONLY_GPS'");
		startActivity(null);
		await(() -> "Turn on the GPS.".equals(dialogMessage()));
	}

	@Test
	public void theTimeOutOfARequestEndsItWithItsMessage() throws Exception {
		String[] failure = new String[1];
		// Overrides onFail only to record the message it receives.
		GeoPositionRequester requester = new SectionFieldsGeopositionRequester(RuntimeEnvironment.getApplication(), TaskExecutionManager.getInstance()) {
			@Override
			protected void onFail(String message, Throwable cause) {
				failure[0] = message;
			}
		};
		// The time-out is given in milliseconds, as the 200 ms in the asserted message shows.
		requester.requestGeoPosition((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE), 200);

		await(() -> failure[0] != null);
		assertEquals("The position could not be captured in 200 ms.", failure[0]);
		assertFalse(requester.isRequestOnGoing());
	}

	@Test
	public void aSectionThatCapturesGetsThePositionForItsFieldsAndAFieldCapturesItsOwn() throws Exception {
		// Entering section 100, which captures coordinates, starts a request; the fix then becomes
		// the section fields location and the fields screen opens.
		ActivitySections sections = Robolectric.buildActivity(ActivitySections.class).setup().get();
		new ActionExecuteSection(sections, dataBaseManager.queryFirst(Section.class, "SELECT * FROM section WHERE id = 100")).execute();
		await(() -> !locationManager.getLocationUpdateListeners().isEmpty());
		locationManager.simulateLocation(fix(-29.99, -51.18, 10));
		// The fields screen is built from the intent the section action started.
		ActivityFields fields = Robolectric.buildActivity(ActivityFields.class, awaitStarted()).setup().get();
		idle();
		assertEquals(-29.99, TaskExecutionManager.getInstance().getSectionFieldsLocation().getLatitude(), 0.0001);

		LinearLayout components = fields.findViewById(R.id.activity_fields_components);
		EditText answer = components.getChildAt(0).findViewById(R.id.ttTextBoxEditText);
		((Button) findText(components, "Capture")).performClick();
		// The field's own Capture makes a new request; its answer is latitude and longitude joined
		// by a comma, with no toast.
		await(() -> !locationManager.getLocationUpdateListeners().isEmpty());
		locationManager.simulateLocation(fix(-29.5, -51.5, 10));
		idle();
		assertEquals("-29.5,-51.5", answer.getText().toString());
		assertNull(ShadowToast.getTextOfLatestToast());

		// With a time to live of 5 minutes the last capture is reused: the cleared box refills
		// with -29.5,-51.5 and no listener is registered.
		db.execSQL("UPDATE system_parameters SET lastGeoCoordinatesTimeToLiveInMinutes = 5");
		answer.setText("");
		((Button) findText(components, "Capture")).performClick();
		idle();
		assertEquals("-29.5,-51.5", answer.getText().toString());
		assertTrue(locationManager.getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void aFieldWithNoProviderForHighAccuracyReportsTheErrorOnce() throws Exception {
		// Capture accuracy is 0 and all three providers are off (GPS from setUp), so the tap must
		// fail with exactly one toast.
		db.execSQL("UPDATE system_parameters SET gpsExecutionCaptureAccuracy = 0");
		locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		locationManager.setProviderEnabled(LocationManager.PASSIVE_PROVIDER, false);
		// The fields screen is opened directly here, so the current section is set by hand.
		TaskExecutionManager.getInstance().setCurrentSection(dataBaseManager.queryFirst(Section.class, "SELECT * FROM section WHERE id = 100"));
		ActivityFields fields = Robolectric.buildActivity(ActivityFields.class).setup().get();
		idle();

		((Button) findText(fields.findViewById(R.id.activity_fields_components), "Capture")).performClick();
		idle();
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("The position could not be captured.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theTimeOutFallsBackFromHighAccuracyToTheParametersAndFromGpsToNetwork() throws Exception {
		// The provider order becomes GPS first, then network; GPS is declared as a device feature
		// and enabled, and network starts off.
		db.execSQL("UPDATE system_parameters SET gpsProviderType = 'GPS_PROVIDER_TYPE_BEFORE_GPS_AFTER_NETWORK'");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_LOCATION_GPS, true);
		locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		SectionFieldsGeopositionRequester requester = new SectionFieldsGeopositionRequester(RuntimeEnvironment.getApplication(), TaskExecutionManager.getInstance());
		// High accuracy comes first; with a 300 ms time-out a single listener registers.
		requester.enableHighAccuracy();
		requester.requestGeoPosition((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE), 300);
		assertEquals(1, locationManager.getLocationUpdateListeners().size());

		// After one time-out (400 > 300 ms) the request is still running with one listener, having
		// moved on rather than failed.
		Thread.sleep(400);
		idle();
		assertTrue(requester.isRequestOnGoing());
		assertEquals(1, locationManager.getLocationUpdateListeners().size());
		// Network is switched on before the next time-out, so the network stage has a provider to
		// use.
		locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

		Thread.sleep(400);
		idle();
		// The network fix ends the request, and the stored section location keeps its network
		// provider.
		locationManager.simulateLocation(fix(-29.99, -51.18, 10));
		await(() -> TaskExecutionManager.getInstance().getSectionFieldsLocation() != null);
		assertEquals(LocationManager.NETWORK_PROVIDER, TaskExecutionManager.getInstance().getSectionFieldsLocation().getProvider());
	}
}
