/*
 * Robolectric tests of each media field on the fields screen: photo from camera or gallery, photo
 * edited after capture, drawing, video, document, address and audio, plus full-screen multimedia
 * pages. Setup seeds section 300 with seven fields of activity task 1 and marks that task
 * executing. open builds the screen through openFields and keeps it in the activity field for the
 * helpers. A field is driven by clicking its button, catching the intent it started for a result,
 * playing the other app's part and feeding the result back. The answer is then read from the
 * component, the screen and the media_historical and field_historical tables.
 */
package com.cyvavik.umovandroid.component;

import static com.cyvavik.umovandroid.Screens.*;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.cyvavik.toptrade.R;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.imageloader.ImageLoader;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.FieldAnswer;
import com.cyvavik.umovandroid.model.MediaHistorical;
import com.cyvavik.umovandroid.view.ActivityAddress;
import com.cyvavik.umovandroid.view.ActivityDrawNew;
import com.cyvavik.umovandroid.view.ActivityEditPhoto;
import com.cyvavik.umovandroid.view.materialdesign.ActivityFields;
import com.github.gcacace.signaturepad.views.SignaturePad;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import server.SyncServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The media fields of the fields screen, each answered as another app or screen would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaFieldsTest {

	/**
	 * Indexes into both the component list and the layout rows, matching orderIndex 1 to 7 of
	 * fields 3000 to 3006.
	 */
	private static final int PHOTO = 0, EDITED_PHOTO = 1, DRAWING = 2, VIDEO = 3, DOCUMENT = 4, ADDRESS = 5, AUDIO = 6;

	private DataBaseManager dataBaseManager;
	private ActivityFields activity;

	@Before
	public void setUp() {
		// Camera and audio recording are granted so the buttons start capture without asking.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
		// FileProvider keeps the files folder of its first use; each test has another.
		ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
		dataBaseManager = DataBaseManager.getInstance(RuntimeEnvironment.getApplication());
		SQLiteDatabase db = dataBaseManager.getWritableDatabase();
		db.execSQL("INSERT INTO location (id, description) VALUES (1, 'Central Market')");
		db.execSQL("INSERT INTO task (id, description, locationId) VALUES (1, 'Deliver order 1021', 1)");
		db.execSQL("INSERT INTO activity_task (id, taskId, activityId, description) VALUES (1, 1, 10, 'Deliver')");
		db.execSQL("INSERT INTO section (id, activityId, description) VALUES (300, 10, 'Proof of delivery')");
		// Field 3001 has hasEditPhoto 1, which opens the photo editor after capture; field 3002
		// has inputMethod 1, which the drawing test shows as a field without a camera button.
		db.execSQL("INSERT INTO field (id, sectionId, orderIndex, description, fieldType, inputMethod, hasEditPhoto) VALUES"
				+ " (3000, 300, 1, 'Front door', 'I', 0, 0), (3001, 300, 2, 'Package', 'I', 0, 1), (3002, 300, 3, 'Signature', 'I', 1, 0),"
				+ " (3003, 300, 4, 'Unloading', 'VD', 0, 0), (3004, 300, 5, 'Invoice', 'DC', 0, 0), (3005, 300, 6, 'Delivered at', 'R', 0, 0),"
				+ " (3006, 300, 7, 'Note', 'AR', 0, 0)");
		executing(1, 1);
	}

	private ActivityController<ActivityFields> open(long sectionId) throws Exception {
		ActivityController<ActivityFields> controller = openFields(sectionId);
		activity = controller.get();
		return controller;
	}

	private static TTComponent component(int index) {
		// The components TaskExecutionManager holds for the open page, in field order.
		return TaskExecutionManager.getInstance().getCurrentComponents().get(index);
	}

	private View field(int index) {
		// The field's row in the components container, assuming one child per component in the
		// same order.
		return ((LinearLayout) activity.findViewById(R.id.activity_fields_components)).getChildAt(index);
	}

	/**
	 * Taps the button of the field; what it started, for a result.
	 */
	private ShadowActivity.IntentForResult tap(int index, int buttonId) {
		// Clicks the button, then takes the intent started for a result, which is null if the
		// click started none.
		field(index).findViewById(buttonId).performClick();
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	private void answer(ShadowActivity.IntentForResult started, int resultCode, Intent result) {
		// The result is delivered for the same intent so the screen can match it to the field that
		// asked; idling runs what the handler posted.
		shadowOf(activity).receiveResult(started.intent, resultCode, result);
		idle();
	}

	private static byte[] jpeg(int color) {
		// A plain 400 by 300 image of one colour; encoding it is repeatable, so tests compare a
		// stored file with a fresh call byte for byte.
		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return out.toByteArray();
	}

	/**
	 * What the camera app does: writes the photo to the file of the Uri it was given.
	 */
	private void takePhoto(int index, int color) throws Exception {
		ShadowActivity.IntentForResult camera = tap(index, R.id.ttImageCameraButton);
		File file = ((TTImageNew) component(index)).getCameraFile();
		// The camera receives a FileProvider content Uri under the fields path, named like the
		// component's camera file.
		assertEquals("content://com.cyvavik.toptrade.fileprovider/fields/" + file.getName(), camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString());
		// Writing the file and returning RESULT_OK without data mirrors a camera that saved to
		// EXTRA_OUTPUT.
		Files.write(file.toPath(), jpeg(color));
		answer(camera, Activity.RESULT_OK, null);
	}

	private static Bitmap image(String path) throws Exception {
		byte[] bytes = Files.readAllBytes(new File(path).toPath());
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	private Uri picked(String uri, byte[] content) {
		// Registers the bytes for the Uri so the content resolver opens them as the picked item's
		// content.
		shadowOf(activity.getContentResolver()).registerInputStream(Uri.parse(uri), new ByteArrayInputStream(content));
		return Uri.parse(uri);
	}

	private LinearLayout photoList(int index) {
		return field(index).findViewById(R.id.ttImageHistoricalList);
	}

	private static List<MediaHistorical> medias(long fieldId) {
		return DataBaseManager.getInstance(RuntimeEnvironment.getApplication()).query(MediaHistorical.class, "SELECT * FROM media_historical WHERE taskId = 1 AND activityTaskId = 1 AND fieldId = ?", String.valueOf(fieldId));
	}

	private static String storedAnswer(long fieldId) {
		FieldAnswer answer = DataBaseManager.getInstance(RuntimeEnvironment.getApplication()).queryFirst(FieldAnswer.class, "SELECT value FROM field_historical WHERE fieldId = ?", String.valueOf(fieldId));
		// Null when the field has no stored answer.
		return answer == null ? null : answer.getValue();
	}

	private static void drawLine(SignaturePad pad) {
		long now = SystemClock.uptimeMillis();
		// A horizontal stroke across the middle of the pad, from x 0 to its width in 10 pixel
		// steps with rising event times; a pad 1000 wide gets 100 move events.
		float y = pad.getHeight() / 2f;
		pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, y, 0));
		for (int x = 10; x <= pad.getWidth(); x += 10)
			pad.dispatchTouchEvent(MotionEvent.obtain(now, now + x, MotionEvent.ACTION_MOVE, x, y, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 2000, MotionEvent.ACTION_UP, pad.getWidth(), y, 0));
	}

	@Test
	public void aPhotoFromTheCameraIsTheAnswerListedAndSaved() throws Exception {
		open(300);

		takePhoto(PHOTO, Color.RED);

		String answer = component(PHOTO).getAnswer();
		// The answer is a file path whose bytes equal the encoded red image, so the photo is
		// stored unchanged.
		assertArrayEquals(jpeg(Color.RED), Files.readAllBytes(new File(answer).toPath()));
		assertEquals(1, medias(3000).size());
		assertEquals(new File(answer).getName(), ((TextView) photoList(PHOTO).getChildAt(0)).getText().toString());
		// Saving finishes the screen, after which the answer is in field_historical.
		activity.findViewById(R.id.activityFieldsMDSaveButton).performClick();
		await(activity::isFinishing);
		assertEquals(answer, storedAnswer(3000));
	}

	@Test
	public void aPhotoFromTheGalleryIsTheAnswer() throws Exception {
		open(300);

		ShadowActivity.IntentForResult gallery = tap(PHOTO, R.id.ttImageGalleryButton);
		// The gallery is asked with ACTION_PICK, and the picked content is copied into the answer
		// file.
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		answer(gallery, Activity.RESULT_OK, new Intent().setData(picked("content://media/external/images/media/7", jpeg(Color.BLUE))));

		assertArrayEquals(jpeg(Color.BLUE), Files.readAllBytes(new File(component(PHOTO).getAnswer()).toPath()));
		assertEquals(1, medias(3000).size());
	}

	@Test
	public void aCancelledCameraOrGalleryLeavesTheAnswerAsItWas() throws Exception {
		open(300);
		takePhoto(PHOTO, Color.RED);
		String answer = component(PHOTO).getAnswer();

		// Cancelled results from both buttons keep the earlier answer and the media count.
		answer(tap(PHOTO, R.id.ttImageCameraButton), Activity.RESULT_CANCELED, null);
		answer(tap(PHOTO, R.id.ttImageGalleryButton), Activity.RESULT_CANCELED, null);

		assertEquals(answer, component(PHOTO).getAnswer());
		assertEquals(1, medias(3000).size());
	}

	@Test
	public void aPhotoIsEditedByDrawingOnItThenShownAgainAndBackedUpToTheGallery() throws Exception {
		open(300);
		takePhoto(EDITED_PHOTO, Color.WHITE);
		// For a field with hasEditPhoto, the editor starts right after the photo.
		ShadowActivity.IntentForResult editing = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(ActivityEditPhoto.class.getName(), editing.intent.getComponent().getClassName());

		ActivityEditPhoto editor = Robolectric.buildActivity(ActivityEditPhoto.class, editing.intent).setup().get();
		// Menu items are chosen by id, and the thick dash is picked before drawing.
		shadowOf(editor).clickMenuItem(1);
		editor.findViewById(R.id.dashDrawThickType).performClick();
		layout(editor);
		drawLine(editor.findViewById(R.id.signaturePadDrawEditPhoto));
		shadowOf(editor).clickMenuItem(2);
		shadowOf(editor).clickMenuItem(2);
		assertTrue(editor.isFinishing());
		answer(editing, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

		Bitmap photo = image(component(EDITED_PHOTO).getAnswer());
		// The middle row, where the stroke runs, is dark, while a point 100 pixels above stays
		// white.
		assertTrue(Color.red(photo.getPixel(200, 150)) < 128);
		assertTrue(Color.red(photo.getPixel(200, 50)) > 200);
		// The first insert into the content resolver puts the edited photo into the external
		// images collection.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getUri());
	}

	@Test
	public void aDrawingIsTheAnswerOfADrawingField() throws Exception {
		open(300);
		// A drawing field hides the camera button.
		assertEquals(View.GONE, field(DRAWING).findViewById(R.id.ttImageCameraButton).getVisibility());

		ShadowActivity.IntentForResult drawing = tap(DRAWING, R.id.ttImageDrawButton);
		ActivityDrawNew screen = Robolectric.buildActivity(ActivityDrawNew.class, drawing.intent).setup().get();
		// The drawing screen's title is the field description.
		assertEquals("Signature", screen.getSupportActionBar().getTitle().toString());
		layout(screen);
		SignaturePad pad = screen.findViewById(R.id.signaturePad);
		drawLine(pad);
		shadowOf(screen).clickMenuItem(1);
		answer(drawing, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());

		Bitmap answer = image(component(DRAWING).getAnswer());
		// The saved drawing keeps the pad's width, and its centre carries the stroke.
		assertEquals(pad.getWidth(), answer.getWidth());
		assertTrue(Color.red(answer.getPixel(pad.getWidth() / 2, pad.getHeight() / 2)) < 128);
	}

	@Test
	public void aRecordedVideoIsStoredAsRecordedWhereThereIsNoCodec() throws Exception {
		open(300);

		ShadowActivity.IntentForResult camera = tap(VIDEO, R.id.mediaButton);
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.intent.getAction());
		answer(camera, Activity.RESULT_OK, new Intent().setData(picked("content://media/external/video/media/9", "a video".getBytes())));

		// The copy completes after the result is handled, so the test waits for a non-empty
		// answer.
		await(() -> !component(VIDEO).getAnswer().isEmpty());
		// The video is stored byte for byte as it was recorded.
		assertEquals("a video", new String(Files.readAllBytes(new File(component(VIDEO).getAnswer()).toPath())));
		assertEquals(1, medias(3003).size());
	}

	@Test
	public void aPickedDocumentIsCopiedUnderItsName() throws Exception {
		open(300);

		ShadowActivity.IntentForResult picker = tap(DOCUMENT, R.id.mediaButton);
		// Documents are requested with ACTION_OPEN_DOCUMENT.
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
		answer(picker, Activity.RESULT_OK, new Intent().setData(picked("content://com.example.documents/document/invoice.pdf", "%PDF".getBytes())));

		File document = new File(component(DOCUMENT).getAnswer());
		// The copy is named with a prefix, an underscore and the document's last path segment.
		assertTrue(document.getName().endsWith("_invoice.pdf"));
		assertEquals("%PDF", new String(Files.readAllBytes(document.toPath())));
		assertEquals(document.getName(), ((TextView) field(DOCUMENT).findViewById(R.id.mediaAnswer)).getText().toString());
	}

	@Test
	public void anAddressTypedOnTheAddressScreenIsShownAndIsTheAnswer() throws Exception {
		open(300);

		ShadowActivity.IntentForResult typing = tap(ADDRESS, R.id.mediaButton);
		ActivityAddress screen = Robolectric.buildActivity(ActivityAddress.class, typing.intent).setup().get();
		((EditText) screen.findViewById(R.id.addressStreet)).setText("12 Harbour Road");
		((EditText) screen.findViewById(R.id.addressCity)).setText("Porto Alegre");
		((EditText) screen.findViewById(R.id.addressZipCode)).setText("90010-000");
		screen.findViewById(R.id.addressOkButton).performClick();
		answer(typing, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());

		// Street, city and zip code are joined with a comma and a space, and the result is also
		// shown under the field.
		assertEquals("12 Harbour Road, Porto Alegre, 90010-000", component(ADDRESS).getAnswer());
		assertEquals("12 Harbour Road, Porto Alegre, 90010-000", ((TextView) field(ADDRESS).findViewById(R.id.mediaAnswer)).getText().toString());
	}

	@Test
	public void anAudioIsRecordedAndPlayedInPortraitAndStopsWhenTheScreenIsLeft() throws Exception {
		ActivityController<ActivityFields> controller = open(300);
		// The fields screen locks itself to portrait.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		Button record = field(AUDIO).findViewById(R.id.mediaButton);
		Button play = field(AUDIO).findViewById(R.id.ttAudioPlayButton);

		// The first click starts recording and turns the button into Stop; the second stops it and
		// sets the .m4a recording as the answer.
		record.performClick();
		assertEquals("Stop", record.getText().toString());
		record.performClick();
		String recording = component(AUDIO).getAnswer();
		assertTrue(recording.endsWith(".m4a"));
		assertEquals(1, medias(3006).size());

		// ShadowMediaPlayer needs media info for a data source before it can play it; 5000 is the
		// duration in milliseconds.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.fromFile(new File(recording))), new ShadowMediaPlayer.MediaInfo(5000, 0));
		play.performClick();
		assertEquals("Stop", play.getText().toString());
		// Leaving the screen stops playback and the button reads Play again.
		controller.pause().stop();
		assertEquals("Play", play.getText().toString());
	}

	@Test
	public void aPhotoOfTheListIsShownAndDeleted() throws Exception {
		open(300);
		takePhoto(PHOTO, Color.RED);
		String first = component(PHOTO).getAnswer();
		takePhoto(PHOTO, Color.BLUE);
		String second = component(PHOTO).getAnswer();
		assertEquals(2, photoList(PHOTO).getChildCount());

		// Tapping a listed photo opens a dialog whose negative button deletes it.
		photoList(PHOTO).getChildAt(0).performClick();
		awaitDialog();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		// The list updates after the deletion: the file is removed, the other photo becomes the
		// answer and one media row remains.
		await(() -> photoList(PHOTO).getChildCount() == 1);
		assertFalse(new File(first).exists());
		assertEquals(second, component(PHOTO).getAnswer());
		assertEquals(1, medias(3000).size());
	}

	@Test
	public void aResultForNoFieldOfThePageIsDropped() throws Exception {
		open(300);

		// Request code 99 belongs to no field, so the result is dropped and every answer stays
		// empty.
		activity.onActivityResult(99, Activity.RESULT_OK, new Intent().setData(picked("content://media/external/images/media/7", jpeg(Color.BLUE))));

		for (TTComponent component : TaskExecutionManager.getInstance().getCurrentComponents())
			assertEquals("", component.getAnswer());
	}

	@Test
	public void aMultimediaPageOrHtmlAloneOnItsPageIsShownFullScreen() throws Exception {
		// Sections 301 and 302 each hold a single multimedia field, one with a URL and one with
		// HTML.
		dataBaseManager.getWritableDatabase().execSQL("INSERT INTO section (id, activityId, description) VALUES (301, 10, 'Instructions'), (302, 10, 'Terms')");
		dataBaseManager.getWritableDatabase().execSQL("INSERT INTO field (id, sectionId, orderIndex, description, fieldType, subType, url) VALUES"
				+ " (3010, 301, 1, 'Manual', 'M', 'U', 'http://127.0.0.1:8085/manual'), (3020, 302, 1, 'Terms', 'M', 'X', '<p>Handle with care</p>')");

		ActivityController<ActivityFields> controller = open(301);
		WebView page = activity.findViewById(R.id.webViewFullScreen);
		// The lone page fills the screen with a WebView loading the URL, and the bottom bar is
		// hidden.
		assertEquals("http://127.0.0.1:8085/manual", shadowOf(page).getLastLoadedUrl());
		assertEquals(View.GONE, activity.findViewById(R.id.activityFieldsBottomBar).getVisibility());
		// Left and come back to: the page stopped on leaving is loaded again.
		controller.pause().stop().restart().start().resume();
		// After leaving and returning, the WebView still has a client set.
		assertTrue(shadowOf(page).getWebViewClient() != null);

		open(302);
		// HTML is loaded as data rather than from a URL.
		assertEquals("<p>Handle with care</p>", shadowOf((WebView) activity.findViewById(R.id.webViewFullScreen)).getLastLoadData().data);
	}

	@Test
	public void aMultimediaImageOfATaskThatSharesNoDataIsNotShared() throws Exception {
		dataBaseManager.getWritableDatabase().execSQL("INSERT INTO section (id, activityId, description) VALUES (303, 10, 'Shelf')");
		dataBaseManager.getWritableDatabase().execSQL("INSERT INTO field (id, sectionId, orderIndex, description, fieldType, subType, url) VALUES (3030, 303, 1, 'Planogram', 'M', 'I', 'http://127.0.0.1:8085/media/item.png')");
		open(303);
		// The activity task leaves the share flag unset, so the long click is not handled and
		// returns false.
		assertFalse(activity.findViewById(R.id.multimediaImageViewFullScreen).performLongClick());
	}

	@Test
	public void aMultimediaImageAloneIsShownFullScreenFromTheServerWithRetryViewAndShare() throws Exception {
		// Sets the ImageLoader memory cache size before any image loads.
		ImageLoader.setMemoryCacheSize(30);
		SQLiteDatabase db = dataBaseManager.getWritableDatabase();
		db.execSQL("UPDATE activity_task SET shareDataWithUMovApps = 1");
		// The current activity task is reread so the share flag set above is seen.
		TaskExecutionManager.getInstance().setCurrentActivityTask(dataBaseManager.queryFirst(ActivityTask.class, "SELECT * FROM activity_task WHERE id = 1"));
		db.execSQL("INSERT INTO section (id, activityId, description) VALUES (303, 10, 'Shelf')");
		db.execSQL("INSERT INTO field (id, sectionId, orderIndex, description, fieldType, subType, url) VALUES (3030, 303, 1, 'Planogram', 'M', 'I', 'http://127.0.0.1:8085/media/item.png')");
		// The server stand-in has no media at first, then the image.
		Path media = Files.createTempDirectory("server").resolve("media");
		// The server serves from the temporary folder, whose data file is never created here.
		SyncServer server = SyncServer.start(8085, media.resolveSibling("agent-data.json"), Files.createTempDirectory("received"), "demo", "agent");
		ImageView image;
		try {
			open(303);
			image = activity.findViewById(R.id.multimediaImageViewFullScreen);
			View retry = activity.findViewById(R.id.multimediaImageRetryFullScreen);
			await(() -> retry.getVisibility() == View.VISIBLE);

			Files.createDirectories(media);
			// The image is in place before the retry, so the second load succeeds.
			Files.copy(Paths.get("stubs/server/media/item.png"), media.resolve("item.png"));
			retry.performClick();
			// Loaded once the retry view is gone, a click listener is set and the bitmap is 20
			// pixels wide, the width the test expects of the stub image.
			await(() -> retry.getVisibility() == View.GONE && image.hasOnClickListeners() && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 20);
		} finally {
			// Stopped before the view and share taps, which use the image already loaded.
			server.stop();
		}

		image.performClick();
		// The started intent wraps the view intent in EXTRA_INTENT, and its data is the
		// FileProvider Uri of the media file.
		Intent view = awaitStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("content://com.cyvavik.toptrade.fileprovider/media/item.png", view.getData().toString());
		// With sharing allowed, a long click starts a wrapped send intent the same way.
		image.performLongClick();
		Intent send = awaitStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
	}
}
