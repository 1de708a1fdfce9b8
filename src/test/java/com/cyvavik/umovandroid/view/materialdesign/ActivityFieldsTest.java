/*
 * Runs ActivityFields against rows written straight into the app database and checks paging,
 * masks, required fields, size limits, rating inputs, consultation sections, value formulas and
 * the validation that follows a read. setUp inserts one task with one activity task and two
 * sections: 100 holds four text and number fields, the last on page 1, and 101 holds three 'Q'
 * fields that differ only by inputMethod. It then calls executing(1, 1). Saved answers are read
 * back from field_historical through storedAnswer, and live components through
 * TaskExecutionManager.
 */
package com.cyvavik.umovandroid.view.materialdesign;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.LayerDrawable;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.cyvavik.toptrade.R;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.FieldAnswer;
import com.cyvavik.umovandroid.service.CustomThemeService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.cyvavik.umovandroid.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityFieldsTest {

	/**
	 * Writable handle the tests use to change rows before opening a screen.
	 */
	private SQLiteDatabase db;
	private DataBaseManager dataBaseManager;

	@Before
	public void setUp() {
		dataBaseManager = DataBaseManager.getInstance(RuntimeEnvironment.getApplication());
		db = dataBaseManager.getWritableDatabase();
		db.execSQL("INSERT INTO location (id, description) VALUES (1, 'Central Market')");
		db.execSQL("INSERT INTO task (id, description, locationId) VALUES (1, 'Deliver order 1021', 1)");
		db.execSQL("INSERT INTO activity_task (id, taskId, activityId, description) VALUES (1, 1, 10, 'Deliver')");
		db.execSQL("INSERT INTO section (id, activityId, description) VALUES (100, 10, 'Delivery'), (101, 10, 'Survey')");
		// On page 0, Received by has acceptNull 0, Weight has two decimals and Phone has applyMask
		// 3; Note alone sits on page 1, so section 100 opens with a next-page button.
		db.execSQL("INSERT INTO field (id, sectionId, orderIndex, page, description, fieldType, fieldSize, decimalSize, applyMask, acceptNull) VALUES"
				+ " (1000, 100, 1, 0, 'Received by', 'A', 10, 0, 0, 0), (1001, 100, 2, 0, 'Weight', 'N', 5, 2, 0, 1), (1002, 100, 3, 0, 'Phone', 'A', 15, 0, 3, 1),"
				+ " (1003, 100, 4, 1, 'Note', 'A', 50, 0, 0, 1)");
		// Each listData entry pairs a stored code with its label, as 'd=Good'; the emoji case
		// expects the answer "d" and the external value "Good".
		db.execSQL("INSERT INTO field (id, sectionId, orderIndex, description, fieldType, inputMethod, listData) VALUES"
				+ " (2000, 101, 1, 'Service', 'Q', 0, '1=Bad;2=Fair;3=Good'), (2001, 101, 2, 'Mood', 'Q', 1, 'a=Awful;b=Bad;c=Fine;d=Good;e=Great'), (2002, 101, 3, 'Scale', 'Q', 2, '1=One;2=Two;3=Three;4=Four')");
		executing(1, 1);
	}

	private static List<TTComponent> components() {
		return TaskExecutionManager.getInstance().getCurrentComponents();
	}

	/**
	 * The index is the position of a field's view in the current page's components layout, whose
	 * child holds a ttTextBoxEditText.
	 */
	private static EditText editText(ActivityFields activity, int index) {
		LinearLayout fields = activity.findViewById(R.id.activity_fields_components);
		return fields.getChildAt(index).findViewById(R.id.ttTextBoxEditText);
	}

	/**
	 * Reads the first field_historical value for the field whatever its task or item; null when no
	 * row exists, which the tests use to show that nothing was saved.
	 */
	private static String storedAnswer(long fieldId) {
		FieldAnswer answer = DataBaseManager.getInstance(RuntimeEnvironment.getApplication()).queryFirst(FieldAnswer.class, "SELECT value FROM field_historical WHERE fieldId = ?", String.valueOf(fieldId));
		return answer == null ? null : answer.getValue();
	}

	/**
	 * The next page the screen asked for, delivered to it as Android does for a singleTop screen.
	 */
	private static void deliverNextPage(ActivityController<ActivityFields> controller) throws Exception {
		controller.newIntent(awaitStarted());
		idle();
	}

	@Test
	public void theAnswersOfAPageAreKeptFromPageToPageAndWhenTheItemIsReopened() throws Exception {
		// lineBreak on Note is checked after moving to page 1, where its text box must be
		// multi-line.
		db.execSQL("UPDATE field SET lineBreak = 1 WHERE id = 1003");
		ActivityController<ActivityFields> controller = openFields(100);
		ActivityFields activity = controller.get();
		// On page 0 of a two-page section only the next-page button shows; save, previous page and
		// the item header stay hidden.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.activityFieldsMDNextPageButton).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.activityFieldsMDSaveButton).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.activityFieldsMDPreviousPageButton).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.fields_fragment_item_header).getVisibility());

		editText(activity, 0).setText("Rita");
		editText(activity, 1).setText("12.5");
		activity.findViewById(R.id.activityFieldsMDNextPageButton).performClick();
		deliverNextPage(controller);
		assertEquals("Rita", storedAnswer(1000));
		// "12.5" typed into Weight, which has two decimals, is saved as "12.50" when the page
		// changes.
		assertEquals("12.50", storedAnswer(1001));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.activityFieldsMDSaveButton).getVisibility());
		assertEquals("Delivery", ((androidx.appcompat.widget.Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
		// On page 1 index 0 is Note, the only field on that page.
		assertTrue((editText(activity, 0).getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0);

		editText(activity, 0).setText("Left at the door");
		activity.findViewById(R.id.activityFieldsMDSaveButton).performClick();
		// Save finishes the activity; await waits for isFinishing before the saved answer is read.
		await(activity::isFinishing);
		assertEquals("Left at the door", storedAnswer(1003));

		ActivityFields reopened = openFields(100).get();
		// Reopening the section shows the page-0 answer saved earlier.
		assertEquals("Rita", editText(reopened, 0).getText().toString());
	}

	@Test
	public void maskedFieldsShowTheirMaskAndStoreTheValue() throws Exception {
		db.execSQL("INSERT INTO section (id, activityId, description) VALUES (102, 10, 'Payment')");
		db.execSQL("INSERT INTO field (id, sectionId, orderIndex, description, fieldType, fieldSize, decimalSize, applyMask) VALUES"
				+ " (3000, 102, 1, 'Phone', 'A', 15, 0, 3), (3001, 102, 2, 'Price', 'N', 7, 2, 5)");
		ActivityFields activity = openFields(102).get();

		EditText phone = editText(activity, 0);
		// Each box gets focus before its text is set, as when a user types into it.
		phone.requestFocus();
		phone.setText("5133334444");
		assertEquals("(51) 3333-4444", phone.getText().toString());

		EditText price = editText(activity, 1);
		price.requestFocus();
		price.setText("1234");
		// The last two digits of "1234" become decimals, and the price is saved as 12.34 without
		// the symbol while the phone keeps its punctuation.
		assertEquals("R$ 12.34", price.getText().toString());

		activity.findViewById(R.id.activityFieldsMDSaveButton).performClick();
		await(activity::isFinishing);
		assertEquals("(51) 3333-4444", storedAnswer(3000));
		assertEquals("12.34", storedAnswer(3001));
	}

	@Test
	public void aFieldThatNeedsAnAnswerStopsThePage() throws Exception {
		ActivityFields activity = openFields(100).get();

		// Received by is empty and does not accept null, so asking for the next page shows a
		// dialog naming it and Weight is not saved.
		activity.findViewById(R.id.activityFieldsMDNextPageButton).performClick();
		awaitDialog();
		assertEquals("Answer the field Received by.", latestDialogMessage());
		assertNull(storedAnswer(1001));
	}

	@Test
	public void aValueLongerThanTheFieldIsRefusedAndClearsIt() throws Exception {
		// Only the components are needed, so the controller is not kept.
		openFields(100);
		TTComponent receivedBy = components().get(0);
		// fieldSize is 10: "Ana" fits, while the 17-character value throws with code 3 and leaves
		// the answer empty instead of "Ana".
		receivedBy.setAnswer("Ana");
		try {
			receivedBy.setAnswer("Ana Beatriz Souza");
			fail();
		} catch (FieldManipulationException e) {
			assertEquals(3, e.getCode());
		}
		assertEquals("", receivedBy.getAnswer());
	}

	@Test
	public void aRatingIsAnsweredInEachModeAndCleared() throws Exception {
		ActivityFields activity = openFields(101).get();
		LinearLayout fields = activity.findViewById(R.id.activity_fields_components);

		RatingBar stars = fields.getChildAt(0).findViewById(R.id.ttQualification);
		int primary = new CustomThemeService(activity).getCustomTheme().getComponentsPrimaryColor();
		// The stars' first layer is tinted with the theme's primary color through an SRC_IN
		// filter.
		assertEquals(new PorterDuffColorFilter(primary, PorterDuff.Mode.SRC_IN), ((LayerDrawable) stars.getProgressDrawable()).getDrawable(0).getColorFilter());
		stars.setRating(2);
		// Two stars give the code "2" from the list data, and the clear button empties it.
		assertEquals("2", components().get(0).getAnswer());
		fields.getChildAt(0).findViewById(R.id.ttQualificationClearButton).performClick();
		assertEquals("", components().get(0).getAnswer());

		fields.getChildAt(1).findViewById(R.id.goodEmojiContainer).performClick();
		assertEquals("d", components().get(1).getAnswer());
		assertEquals("Good", components().get(1).getAnswerExternalValue());

		// The scale list has four entries, so choosing the third gives "3" and the fifth value
		// container stays hidden.
		fields.getChildAt(2).findViewById(R.id.linearScaleRadioButton3).performClick();
		assertEquals("3", components().get(2).getAnswer());
		assertEquals(View.GONE, fields.getChildAt(2).findViewById(R.id.linearScaleContainerValue5).getVisibility());
	}

	@Test
	public void aConsultationSectionShowsOkAndTheTrashCanClearsTheItemsAnswers() throws Exception {
		// A consultation section shows the done button instead of save and hides the trash can.
		db.execSQL("UPDATE section SET consultationSection = 1 WHERE id = 101");
		ActivityFields consultation = openFields(101).get();
		assertEquals(View.VISIBLE, consultation.findViewById(R.id.activityFieldsMDConsultationDoneButton).getVisibility());
		assertEquals(View.GONE, consultation.findViewById(R.id.activityFieldsMDSaveButton).getVisibility());
		assertEquals(View.GONE, consultation.findViewById(R.id.activityFieldsMDTrashCanButton).getVisibility());

		// With a saved answer for item 0, the trash can shows on the normal section, and tapping
		// it deletes the answer and finishes the screen.
		db.execSQL("INSERT INTO field_historical (taskId, activityTaskId, fieldId, itemId, value) VALUES (1, 1, 1000, 0, 'Rita')");
		ActivityFields activity = openFields(100).get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.activityFieldsMDTrashCanButton).getVisibility());
		activity.findViewById(R.id.activityFieldsMDTrashCanButton).performClick();
		await(activity::isFinishing);
		assertNull(storedAnswer(1000));
	}

	@Test
	public void valueFormulasGiveTheirFieldsAnswersWhenThePageOpens() throws Exception {
		db.execSQL("INSERT INTO section (id, activityId, description) VALUES (103, 10, 'Totals')");
		// Both formula fields are not editable; the first refers to Weight and the second to 999,
		// a field with no row.
		db.execSQL("INSERT INTO field (id, sectionId, orderIndex, description, fieldType, decimalSize, editable, valueExpression) VALUES"
				+ " (3100, 103, 1, 'Heaviest', 'N', 2, 0, 'M(SECTION_FIELD_MAX, 1001)'), (3101, 103, 2, 'Lightest', 'N', 2, 0, 'M(SECTION_FIELD_MIN, 999)')");
		// Code has fieldSize 3 and its formula yields a six-character literal.
		db.execSQL("INSERT INTO field (id, sectionId, orderIndex, description, fieldType, fieldSize, valueExpression) VALUES (3102, 103, 3, 'Code', 'A', 3, '\"ABCDEF\"')");
		// Weight has saved values 12.50 and 30.25 for items 1 and 2; the first formula field is
		// expected to show 30.25, and the second stays empty while a toast names the unknown
		// field.
		db.execSQL("INSERT INTO field_historical (taskId, activityTaskId, fieldId, itemId, value) VALUES (1, 1, 1001, 1, '12.50'), (1, 1, 1001, 2, '30.25')");
		ActivityFields activity = openFields(103).get();

		assertEquals("30.25", editText(activity, 0).getText().toString());
		assertEquals("", editText(activity, 1).getText().toString());
		assertEquals("The formula names a field that does not exist (999) (unknown field)", ShadowToast.getTextOfLatestToast());
		// A formula value too long for its field is refused, and what the user then types counts.
		assertEquals("", editText(activity, 2).getText().toString());
		editText(activity, 2).setText("AB");
		assertTrue(components().get(2).isValueChanged());
	}

	@Test
	public void aValidationAfterAReadRollsBackWarnsOrGoesOn() throws Exception {
		// Weight is given inputMethod 1, the flag to move to the next page after an answer is
		// received, and a rule that it be at most 50.
		db.execSQL("UPDATE field SET inputMethod = 1, mustGoFowardOnFieldsScreenAfterToReceiveAnswer = 1, validationExpression = 'F(1001) <= 50',"
				+ " validationMessage = 'At most 50 kg.' WHERE id = 1001");
		ActivityController<ActivityFields> controller = openFields(100);
		ActivityFields activity = controller.get();
		editText(activity, 0).setText("Rita");

		// Reads come back through onActivityResult with request code 2 and a SCAN_RESULT extra; 60
		// breaks the rule, so its message shows and the answer goes back to empty.
		activity.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "60"));
		assertEquals("At most 50 kg.", latestDialogMessage());
		assertEquals("", components().get(1).getAnswer());

		// With validationFlow 2 the message still shows but 70 is kept, formatted as 70.00.
		db.execSQL("UPDATE field SET validationFlow = 2, validationMessage = 'Over 50 kg: tell the store.' WHERE id = 1001");
		activity.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "70"));
		assertEquals("Over 50 kg: tell the store.", latestDialogMessage());
		assertEquals("70.00", components().get(1).getAnswer());

		activity.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "40"));
		// 40 passes; after three reads the Weight box must still have exactly one TextWatcher, and
		// the next page the screen then asks for saves 40.00.
		assertEquals(1, shadowOf(editText(activity, 1)).getWatchers().size());
		deliverNextPage(controller);
		assertEquals("40.00", storedAnswer(1001));
	}
}
