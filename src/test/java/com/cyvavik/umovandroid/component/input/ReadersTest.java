/*
 * Runs the field and task-search readers end to end under Robolectric. Each test seeds a section
 * of four fields, opens the fields or task screen, taps a reader button, checks the intent and
 * request code it started, and hands back a result as the reader would. Readers started by action
 * are answered with a reply intent built here. The in-app camera scanner and the NFC waiting
 * screen are actually run, fed synthetic camera frames or a mock tag, and their recorded results
 * are passed back. The database rows, camera info and NFC flags set in setUp are what every reader
 * sees.
 */
package com.cyvavik.umovandroid.component.input;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Camera;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cyvavik.toptrade.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.component.input.solvilio.ActivitySolvilioScanner;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.FieldAnswer;
import com.cyvavik.umovandroid.view.WaitingNFCActivity;
import com.cyvavik.umovandroid.view.materialdesign.ActivityFields;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;

import static com.cyvavik.umovandroid.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReadersTest {

	private SQLiteDatabase db;
	/**
	 * The same instance seeds rows through db and reads back stored answers in the assertions.
	 */
	private DataBaseManager dataBaseManager;

	@Before
	public void setUp() {
		dataBaseManager = DataBaseManager.getInstance(RuntimeEnvironment.getApplication());
		db = dataBaseManager.getWritableDatabase();
		db.execSQL("INSERT INTO location (id, description) VALUES (1, 'Central Market')");
		// Only task 1 is linked to activity 10; the other descriptions contain the values the
		// search tests look for, 04A23B1C and PAL-7781.
		db.execSQL("INSERT INTO task (id, description, locationId) VALUES (1, 'Deliver order 1021', 1), (2, 'Check pump 04A23B1C', 1), (3, 'Return pallet PAL-7781', 1)");
		db.execSQL("INSERT INTO activity_task (id, taskId, activityId, description) VALUES (1, 1, 10, 'Deliver')");
		db.execSQL("INSERT INTO section (id, activityId, description) VALUES (100, 10, 'Delivery')");
		// Fields appear in orderIndex order, so screen position is orderIndex minus one: 0 Serial
		// (inputMethod 1), 1 Label (2), 2 Tag (4, type RA), 3 Note (0). The tests below tie these
		// to the barcode, QR and NFC readers and to no reader button.
		db.execSQL("INSERT INTO field (id, sectionId, orderIndex, description, fieldType, fieldSize, inputMethod) VALUES"
				+ " (1000, 100, 1, 'Serial', 'A', 20, 1), (1001, 100, 2, 'Label', 'A', 20, 2), (1002, 100, 3, 'Tag', 'RA', 20, 4), (1003, 100, 4, 'Note', 'A', 20, 0)");
		executing(1, 1);
		// TaskExecutionManager is a shared instance that outlives each test, so its display mode
		// and tab task list are reset here.
		TaskExecutionManager.setModeShowTasks(0);
		TaskExecutionManager.getInstance().setTasksWhenHasNoTabs(null);
		// A back-facing camera with id 0 must be registered for the camera scanner to have one to
		// open.
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		ShadowCamera.addCameraInfo(0, back);
		// Both the adapter's hardware flag and the package feature are set, so NFC counts as
		// present whichever one the app checks.
		ShadowNfcAdapter.setNfcHardwareExists(true);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
	}

	/**
	 * The row of the field at a given position in the fields screen's component list; positions
	 * follow orderIndex.
	 */
	private static View field(ActivityFields activity, int index) {
		return activity.<LinearLayout>findViewById(R.id.activity_fields_components).getChildAt(index);
	}

	/**
	 * The current text of that field's edit box, "" while unanswered.
	 */
	private static String text(ActivityFields activity, int index) {
		return field(activity, index).<EditText>findViewById(R.id.ttTextBoxEditText).getText().toString();
	}

	/**
	 * Taps the field's reader button; what it started, with its request code.
	 */
	private static ShadowActivity.IntentForResult tapReader(Activity activity, View field) {
		// Robolectric records the start instead of launching it; the next pending one is returned,
		// or null if the click started nothing.
		field.findViewById(R.id.ttTextBoxInputMethodButton).performClick();
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	/**
	 * A preview frame of the back camera (NV21 at 1280x720) showing the code in its middle.
	 */
	private static byte[] frame(BarcodeFormat format, String text, int width, int height) throws Exception {
		// Module matrix of exactly width by height, where true marks a dark module.
		BitMatrix code = new MultiFormatWriter().encode(text, format, width, height);
		// NV21 holds a full-resolution Y plane followed by interleaved VU at quarter resolution:
		// 1280*720 = 921600 luma bytes plus 460800 chroma bytes, 1382400 in all.
		byte[] frame = new byte[1280 * 720 * 3 / 2];
		// White luma everywhere; the 128 written into the chroma plane on the next line means no
		// colour.
		Arrays.fill(frame, (byte) 255);
		Arrays.fill(frame, 1280 * 720, frame.length, (byte) 128);
		// Dark modules become luma 0 at an offset that centres the code. For 600x160 that offset
		// is row (720-160)/2 = 280 and column (1280-600)/2 = 340, so module (0,0) lands at byte
		// 280*1280+340 = 358740.
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				if (code.get(x, y))
					frame[(y + (720 - height) / 2) * 1280 + x + (1280 - width) / 2] = 0;
		return frame;
	}

	/**
	 * The camera scanner the intent starts, shown until its preview surface has a size and the
	 * camera is open; the camera then sees each frame in turn. The scanner's controller.
	 */
	private static ActivityController<ActivitySolvilioScanner> scan(Intent intent, byte[]... frames) throws Exception {
		// setup() runs create, start, resume and visible, so the layout exists before the surface
		// is given a size.
		ActivityController<ActivitySolvilioScanner> controller = Robolectric.buildActivity(ActivitySolvilioScanner.class, intent).setup();
		// The preview is looked up by type anywhere under the container, not by id.
		SurfaceView preview = find(controller.get().findViewById(R.id.container), SurfaceView.class);
		// The fake holder reports a size only when told to; 1280x720 matches the frame size that
		// frame() builds.
		shadowOf(preview).getFakeSurfaceHolder().emitSurfaceChanged(0, 1280, 720);
		// Frames can be fed only once a camera is open and previewing, because
		// invokePreviewCallback targets that camera's callback.
		await(() -> camera.CameraManager.get().getCamera() != null && shadowOf(camera.CameraManager.get().getCamera()).isPreviewing());
		for (byte[] frame : frames) {
			shadowOf(camera.CameraManager.get().getCamera()).invokePreviewCallback(frame);
			// Half a second followed by draining the main looper gives the work a frame started
			// time to deliver its result before the next frame or the caller's checks.
			Thread.sleep(500);
			idle();
		}
		return controller;
	}

	/**
	 * Searches depth-first in pre-order: the view itself, then each child's subtree in order. The
	 * first match wins, and null means none. Views that are not groups skip the loop through the
	 * instanceof test in its condition.
	 */
	private static <T> T find(View view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}

	private static void close(ActivityController<?> controller) {
		// Runs the rest of the lifecycle so the scanner's teardown happens inside the test; idle
		// then runs anything that teardown posted.
		controller.pause().stop().destroy();
		idle();
	}

	/**
	 * A reply intent holding a single string extra, shaped like a reader's result.
	 */
	private static Intent result(String extra, String value) {
		return new Intent().putExtra(extra, value);
	}

	@Test
	public void aBarcodeFromTheScannerAppFillsTheFieldAndMovesOnButACancelledReadChangesNothing() throws Exception {
		// With this parameter the read value gains a leading zero: "789100010010" (12 digits) is
		// stored as "0789100010010" (13 digits).
		db.execSQL("INSERT INTO system_parameters (addZeroInStartOfBarcodeRead) VALUES (1)");
		// Answering this field makes the fields screen finish, which the test awaits after the
		// successful read.
		db.execSQL("UPDATE field SET mustGoFowardOnFieldsScreenAfterToReceiveAnswer = 1 WHERE id = 1000");
		ActivityFields activity = openFields(100).get();
		// The Note field (inputMethod 0) has its reader button hidden.
		assertEquals(View.GONE, field(activity, 3).findViewById(R.id.ttTextBoxInputMethodButton).getVisibility());

		ShadowActivity.IntentForResult read = tapReader(activity, field(activity, 0));
		// With no toggles set, the Serial field calls the ZXing scanner app by action, asks for 1D
		// codes and uses request code 1.
		assertEquals("com.google.zxing.client.android.SCAN", read.intent.getAction());
		assertEquals("ONE_D_MODE", read.intent.getStringExtra("SCAN_MODE"));
		assertEquals(1, read.requestCode);
		// A cancel with no data must neither fill the field nor move the screen on.
		shadowOf(activity).receiveResult(read.intent, Activity.RESULT_CANCELED, null);
		assertEquals("", text(activity, 0));
		assertFalse(activity.isFinishing());

		read = tapReader(activity, field(activity, 0));
		shadowOf(activity).receiveResult(read.intent, Activity.RESULT_OK, result("SCAN_RESULT", "789100010010"));
		assertEquals("0789100010010", text(activity, 0));
		await(activity::isFinishing);
		// The answer is also saved to field_historical, with the zero already added.
		assertEquals("0789100010010", dataBaseManager.queryFirst(FieldAnswer.class, "SELECT value FROM field_historical WHERE fieldId = 1000").getValue());
	}

	@Test
	public void aQRCodeFieldReadsThroughQRDroidWhenItsToggleIsOn() throws Exception {
		// With this toggle the Label field starts QR Droid's scan action, using request code 2.
		db.execSQL("INSERT INTO feature_toggle (useQRDroidAppToReadQRCode) VALUES (1)");
		ActivityFields activity = openFields(100).get();

		ShadowActivity.IntentForResult read = tapReader(activity, field(activity, 1));
		assertEquals("la.droid.qr.scan", read.intent.getAction());
		assertEquals(2, read.requestCode);
		// QR Droid's result comes back under its own extra name, and the value lands unchanged.
		shadowOf(activity).receiveResult(read.intent, Activity.RESULT_OK, result("la.droid.qr.result", "LOT 2024-77"));
		assertEquals("LOT 2024-77", text(activity, 1));
	}

	@Test
	public void theCameraScannerReadsABarcodeImageIntoTheField() throws Exception {
		db.execSQL("INSERT INTO feature_toggle (enableSolvilioAsBarcodeReader) VALUES (1)");
		// Camera permission is granted up front, so the tap goes straight to the scanner instead
		// of asking for permission.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		ActivityFields activity = openFields(100).get();

		ShadowActivity.IntentForResult read = tapReader(activity, field(activity, 0));
		// The toggle makes the Serial field start the in-app scanner by class name instead of the
		// ZXing action.
		assertEquals(ActivitySolvilioScanner.class.getName(), read.intent.getComponent().getClassName());
		// A 600x160 CODE_128 image of "SN-48213", fed as a single preview frame.
		ActivityController<ActivitySolvilioScanner> scanner = scan(read.intent, frame(BarcodeFormat.CODE_128, "SN-48213", 600, 160));
		await(scanner.get()::isFinishing);
		// The scanner and the fields screen are separate controllers, so the scanner's recorded
		// result code and intent are delivered to the fields screen by hand.
		shadowOf(activity).receiveResult(read.intent, shadowOf(scanner.get()).getResultCode(), shadowOf(scanner.get()).getResultIntent());
		close(scanner);
		assertEquals("SN-48213", text(activity, 0));
	}

	@Test
	public void aQRCodeFieldOnTheCameraScannerIgnoresBarcodesAndReadsTheQRCode() throws Exception {
		db.execSQL("INSERT INTO feature_toggle (enableSolvilioAsBarcodeReader) VALUES (1)");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		ActivityFields activity = openFields(100).get();

		ShadowActivity.IntentForResult read = tapReader(activity, field(activity, 1));
		ActivityController<ActivitySolvilioScanner> scanner = scan(read.intent, frame(BarcodeFormat.CODE_128, "SN-48213", 600, 160));
		// The same CODE_128 frame that fills the Serial field leaves the scanner open when it was
		// started for the QR field.
		assertFalse(scanner.get().isFinishing());
		// The camera is still open because the scanner did not finish, so a 300x300 QR frame can
		// follow on it.
		shadowOf(camera.CameraManager.get().getCamera()).invokePreviewCallback(frame(BarcodeFormat.QR_CODE, "LOT 2024-77", 300, 300));
		await(scanner.get()::isFinishing);
		// The scanner returns the decoded text under the solvilioResult extra.
		assertEquals("LOT 2024-77", shadowOf(scanner.get()).getResultIntent().getStringExtra("solvilioResult"));
		close(scanner);
	}

	@Test
	public void withTheCameraRefusedNothingIsReadAndTheFieldStaysAsItWas() throws Exception {
		db.execSQL("INSERT INTO feature_toggle (enableSolvilioAsBarcodeReader) VALUES (1)");
		ActivityFields activity = openFields(100).get();

		// Without a granted permission, the tap asks for CAMERA with request code 1, which
		// Robolectric records as a started REQUEST_PERMISSIONS intent.
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", tapReader(activity, field(activity, 0)).intent.getAction());
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(1, request.requestCode);
		assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
		// The refusal is delivered by calling the callback directly; the scanner must not start
		// and the field stays empty.
		activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
		assertEquals("", text(activity, 0));
	}

	/**
	 * Runs the NFC waiting screen from the intent the caller started, then touches it with a tag
	 * whose id is the given bytes.
	 */
	private static void touchTag(Intent waiting, byte... id) {
		ActivityController<WaitingNFCActivity> controller = Robolectric.buildActivity(WaitingNFCActivity.class, waiting).setup();
		// Tag has no public constructor, so its hidden static createMockTag builds one from the
		// id, no tech lists, no extras and 0 for its long argument.
		Tag tag = ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag", ClassParameter.from(byte[].class, id),
				ClassParameter.from(int[].class, new int[0]), ClassParameter.from(Bundle[].class, new Bundle[0]), ClassParameter.from(long.class, 0L));
		shadowOf(NfcAdapter.getDefaultAdapter(controller.get())).dispatchTagDiscovered(tag);
		// Reading a tag must end the waiting screen with RESULT_OK.
		assertTrue(controller.get().isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
	}

	@Test
	public void anNfcTagFillsTheField() throws Exception {
		ActivityFields activity = openFields(100).get();

		ShadowActivity.IntentForResult read = tapReader(activity, field(activity, 2));
		assertEquals(WaitingNFCActivity.class.getName(), read.intent.getComponent().getClassName());
		assertEquals(3, read.requestCode);
		touchTag(read.intent, (byte) 0x04, (byte) 0xA2, (byte) 0x3B, (byte) 0x1C);
		// The result carries no data, yet the field shows the id as upper-case hex (bytes 04 A2 3B
		// 1C give "04A23B1C"), and the application's collected NFC value is null afterwards.
		shadowOf(activity).receiveResult(read.intent, Activity.RESULT_OK, null);
		assertEquals("04A23B1C", text(activity, 2));
		assertNull(((UMovApplication) RuntimeEnvironment.getApplication()).getNFCCollectedValue());
	}

	private ActivityTasks openTasksWithReader(int searchType) {
		// The barcodeScannerModeTaskSearch value passed in chooses the reader the extra search
		// button starts. taskExhibitionField1 puts the task description on each row, which is the
		// text the assertions look for.
		db.execSQL("INSERT INTO system_parameters (searchTasksMode, barcodeScannerModeTaskSearch, taskExhibitionField1) VALUES (2, ?, 'description')", new Object[]{searchType});
		ActivityTasks activity = Robolectric.buildActivity(ActivityTasks.class).setup().get();
		idle();
		// The extra search starts its reader for a result with request code 0, as both search
		// tests check.
		activity.findViewById(R.id.additionalSearch).performClick();
		return activity;
	}

	@Test
	public void anNfcTagRunsTheTaskSearch() throws Exception {
		// Mode 5 starts the NFC waiting screen.
		ActivityTasks activity = openTasksWithReader(5);

		ShadowActivity.IntentForResult read = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(0, read.requestCode);
		touchTag(read.intent, (byte) 0x04, (byte) 0xA2, (byte) 0x3B, (byte) 0x1C);
		shadowOf(activity).receiveResult(read.intent, Activity.RESULT_OK, null);
		// The tag id becomes the search text, and only the task whose description contains it
		// stays listed.
		await(() -> shown(activity).contains("Results for '04A23B1C'"));
		assertEquals("04A23B1C", activity.<EditText>findViewById(R.id.searchValue).getText().toString());
		assertTrue(shown(activity).contains("Check pump 04A23B1C"));
		assertFalse(shown(activity).contains("Deliver order 1021"));
	}

	@Test
	public void aDataMatrixFromTheScannerAppRunsTheTaskSearch() throws Exception {
		// Mode 3 asks the ZXing app for DATA_MATRIX_MODE.
		ActivityTasks activity = openTasksWithReader(3);

		ShadowActivity.IntentForResult read = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("DATA_MATRIX_MODE", read.intent.getStringExtra("SCAN_MODE"));
		assertEquals(0, read.requestCode);
		shadowOf(activity).receiveResult(read.intent, Activity.RESULT_OK, result("SCAN_RESULT", "PAL-7781"));
		await(() -> shown(activity).contains("Results for 'PAL-7781'"));
		assertTrue(shown(activity).contains("Return pallet PAL-7781"));
	}
}
