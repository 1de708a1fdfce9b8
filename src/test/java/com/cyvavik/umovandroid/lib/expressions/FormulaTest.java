/*
 * Runs the formula parser and evaluator against a seeded database and the task execution manager.
 * setUp stores a location, a task, an activity task, four fields and their historical values, then
 * points the manager at that task. Each test then only parses a text with Formula.parse and reads
 * getValue, or the description when the value is invalid. The tests cover section-field minimum
 * and maximum, field references, the tracking URL, the working-day check, the linear distance, and
 * texts the parser must reject.
 */
package com.cyvavik.umovandroid.lib.expressions;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import com.cyvavik.umovandroid.component.ComponentFactory;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.TaskService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class FormulaTest {

	private final Application context = RuntimeEnvironment.getApplication();
	private final TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
	private SQLiteDatabase db;

	@Before
	public void setUp() {
		db = DataBaseManager.getInstance(context).getWritableDatabase();
		db.execSQL("INSERT INTO location (id, description, latitude, longitude) VALUES (1, 'Central Market', -30.0346, -51.2177)");
		db.execSQL("INSERT INTO task (id, description, locationId, taskToken) VALUES (1, 'Deliver order 1021', 1, 'tk-1021')");
		db.execSQL("INSERT INTO activity_task (id, taskId, activityId, description) VALUES (1, 1, 10, 'Deliver')");
		// Field 1000 holds numbers and 1001 holds dates, which the max and min functions compare
		// differently. Field 1002 has no stored values and 1003 holds text.
		db.execSQL("INSERT INTO field (id, sectionId, description, fieldType, decimalSize) VALUES (1000, 100, 'Weight', 'N', 2), (1001, 100, 'Best before', 'D', 0),"
				+ " (1002, 100, 'Boxes', 'N', 0), (1003, 100, 'Note', 'A', 0)");
		// itemId tells apart the rows of one field, so field 1000 has three values to aggregate:
		// 12.50, 7 and 30.25.
		db.execSQL("INSERT INTO field_historical (taskId, activityTaskId, fieldId, itemId, value) VALUES (1, 1, 1000, 1, '12.50'), (1, 1, 1000, 2, '7'), (1, 1, 1000, 3, '30.25'),"
				+ " (1, 1, 1001, 1, '2024-06-15'), (1, 1, 1001, 2, '2024-04-20'), (1, 1, 1003, 0, 'Left at the door')");
		// The manager comes from getInstance, so each piece of state the formulas read is set
		// here, including a null item, a null section location and an empty component list,
		// instead of being left from an earlier test.
		taskExecutionManager.setCurrentTask(new TaskService(context).retrieveById(1));
		taskExecutionManager.setCurrentActivityTask(DataBaseManager.getInstance(context).queryFirst(ActivityTask.class, "SELECT * FROM activity_task WHERE id = 1"));
		taskExecutionManager.setCurrentItem(null);
		taskExecutionManager.setCurrentComponents(new ArrayList<>());
		taskExecutionManager.setSectionFieldsLocation(null);
	}

	/**
	 * Parses and evaluates in one step and returns the value as text, the form every assertion
	 * compares.
	 */
	private String value(String formula) throws FormulaException {
		return Formula.parse(formula, context, taskExecutionManager).getValue().toString();
	}

	@Test
	public void sectionFieldMaxOfNumbersAndOfDates() throws Exception {
		// Of 12.50, 7 and 30.25 the maximum is 30.25. For the date field the later date wins, so
		// dates are compared as dates and not as plain numbers.
		assertEquals("30.25", value("M(SECTION_FIELD_MAX, 1000)"));
		assertEquals("2024-06-15", value("M(SECTION_FIELD_MAX, 1001)"));
	}

	@Test
	public void sectionFieldMinOfNumbersDatesAndAFieldWithNoValues() throws Exception {
		// The stored text 7 comes back as 7.0, so the minimum is computed as a number. Field 1002
		// has no rows and yields 0 rather than an error.
		assertEquals("7.0", value("M(SECTION_FIELD_MIN, 1000)"));
		assertEquals("2024-04-20", value("M(SECTION_FIELD_MIN, 1001)"));
		assertEquals("0", value("M(SECTION_FIELD_MIN, 1002)"));
	}

	@Test
	public void aFunctionOfAFieldThatDoesNotExistIsInvalidAndSaysSo() throws Exception {
		// Field 999 is not in the field table. Parsing still succeeds, and the failure shows as an
		// invalid value with an explanatory description.
		Formula formula = Formula.parse("M(SECTION_FIELD_MAX, 999)", context, taskExecutionManager);
		assertTrue(formula.getValue().isInvalidValue());
		assertEquals("The formula names a field that does not exist (999) (unknown field)", formula.getDescription());
	}

	@Test
	public void aFieldReferenceReadsTheAnswerOnThePageOrElseTheStoredOne() throws Exception {
		// A true comparison yields 1. With no components on the page, the stored answer of field
		// 1003 is read.
		assertEquals("1", value("F(1003) = \"Left at the door\""));
		TTComponent note = ComponentFactory.create(context, DataBaseManager.getInstance(context).queryFirst(Field.class, "SELECT * FROM field WHERE id = 1003"), taskExecutionManager);
		// Once a component for the same field is on the page, its current answer takes precedence
		// over the stored one.
		note.setAnswer("Rang twice");
		taskExecutionManager.setCurrentComponents(Collections.singletonList(note));
		assertEquals("Rang twice", value("F(1003)"));
		// Comparisons also work on function results: 30.25 is greater than 9.5, which gives 1.
		assertEquals("1", value("M(SECTION_FIELD_MAX, 1000) > 9.5"));
	}

	@Test
	public void theTrackingUrlOfTheCurrentTaskAndNoneWithoutATask() throws Exception {
		db.execSQL("INSERT INTO system_parameters (managementPanelUrl) VALUES ('http://127.0.0.1:8085/panel')");
		// The result is the management panel address plus a tracking path ending in the task token
		// tk-1021.
		assertEquals("http://127.0.0.1:8085/panel/tracking/task/tk-1021", value("M(TASK_TRACKING_URL)"));
		taskExecutionManager.setCurrentTask(null);
		// With no current task, the function yields an empty string instead of failing.
		assertEquals("", value("M(TASK_TRACKING_URL)"));
	}

	@Test
	public void theWorkingDayIsOneInsideAShiftOfTodayAndZeroOutside() throws Exception {
		Calendar now = Calendar.getInstance();
		// DAY_OF_WEEK counts from 1 for Sunday, so subtracting 1 gives the 0-based day index this
		// test stores in the schedule.
		int today = now.get(Calendar.DAY_OF_WEEK) - 1;
		db.execSQL("INSERT INTO working_journey_schedule (dayOfWeek, startTime1, finishTime1) VALUES (?, '00:00', '23:59')", new Object[]{today});
		assertEquals("1", value("M(WORKING_DAY)"));

		SimpleDateFormat time = new SimpleDateFormat("HH:mm", Locale.US);
		// Moves the shift to start two minutes ago and end one minute ago, so the current time
		// falls just after it and the result is 0.
		now.add(Calendar.MINUTE, -2);
		String start = time.format(now.getTime());
		now.add(Calendar.MINUTE, 1);
		db.execSQL("UPDATE working_journey_schedule SET startTime1 = ?, finishTime1 = ?", new Object[]{start, time.format(now.getTime())});
		assertEquals("0", value("M(WORKING_DAY)"));
	}

	@Test
	public void theLinearDistanceToThePositionOfTheSectionFieldsOrTheTaskPlaceOutsideAnExecution() throws Exception {
		Location position = new Location("gps");
		position.setLatitude(-30.0277);
		position.setLongitude(-51.2287);
		taskExecutionManager.setSectionFieldsLocation(position);
		// With a section-fields position set, the result is a distance from it to the task
		// location, checked against 1.31 with a 0.01 tolerance.
		assertEquals(1.31, Double.parseDouble(value("M(LINEAR_DISTANCE)")), 0.01);

		// Without a current activity task, no distance is computed. The task location's latitude
		// and longitude are returned, joined by a comma.
		taskExecutionManager.setCurrentActivityTask(null);
		assertEquals("-30.0346,-51.2177", value("M(LINEAR_DISTANCE)"));
	}

	@Test
	public void textsThatAreNotFormulasAreRefused() {
		// The cases are an empty text, an unclosed parenthesis, an unknown function letter, an
		// unknown function name, a missing argument, an unclosed string, two operands with no
		// operator, and an operator with no right operand.
		for (String text : new String[]{"", "M(SECTION_FIELD_MAX, 1000", "X(1000)", "M(SUM, 1000)", "M(SECTION_FIELD_MAX)", "\"open", "F(1000) F(1001)", "F(1000) <="}) {
			try {
				Formula.parse(text, context, taskExecutionManager);
				fail(text);
			} catch (FormulaException e) {
				// Every rejection message must end with a colon, a space and the rejected text
				// itself.
				assertTrue(e.getMessage().endsWith(": " + text));
			}
		}
	}
}
