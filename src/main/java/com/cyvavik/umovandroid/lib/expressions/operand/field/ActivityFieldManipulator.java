/*
 * Reads field definitions and answers for formulas from the database through DataBaseManager. The
 * task and activity task come from the TaskExecutionManager, and that manager's current components
 * are searched so that a page's unsaved answer wins over the stored one. Lookups of a single field
 * go through getField and fail with code 1. The list read goes through queryField and returns an
 * empty list instead.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.field;

import android.content.Context;

import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.FieldAnswer;
import com.cyvavik.umovandroid.model.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields of the activity task in progress as formulas read them. The current item's answer of
 * a field on the page shown is the one on the page, otherwise the stored one. Values take their
 * field's type: N and RN with decimals DECIMAL, without INTEGER, D DATE, T TIME, the others text.
 */
public class ActivityFieldManipulator {

	private final Context context;
	private final TaskExecutionManager taskExecutionManager;

	public ActivityFieldManipulator(Context context, TaskExecutionManager taskExecutionManager) {
		this.context = context;
		this.taskExecutionManager = taskExecutionManager;
	}

	/**
	 * Code 1 when there is no such field.
	 */
	public String getFieldDescription(long fieldId) throws FieldManipulationException {
		return getField(fieldId).getDescription();
	}

	/**
	 * The answer for the current item, "" for none.
	 */
	public ExpressionValue getFieldValue(long fieldId) throws FieldManipulationException {
		// Looked up first, so a missing field fails with code 1 before any answer is read.
		Field field = getField(fieldId);
		TTComponent shown = getShownComponent(fieldId);
		// With no component shown, the first row the query returns for the current item is used;
		// with no current item, rows with itemId 0 are read.
		String answer = shown != null ? shown.getAnswer() : getStoredAnswers(fieldId, "itemId = ?", getCurrentItemId()).stream().findFirst().orElse("");
		return new ExpressionValue(getType(field), answer);
	}

	/**
	 * The answers of every item, those empty or not of the field's type left out; none for a field
	 * that does not exist.
	 */
	public List<ExpressionValue> getAllValuesFromFieldId(long fieldId) {
		List<ExpressionValue> values = new ArrayList<>();
		Field field = queryField(fieldId);
		if (field == null)
			return values;
		TTComponent shown = getShownComponent(fieldId);
		// When the field is shown, the current item's stored row is left out so that the page's
		// answer replaces it. Otherwise -1 is passed, which keeps every row whose itemId is not
		// -1.
		List<String> answers = getStoredAnswers(fieldId, "itemId != ?", shown == null ? -1 : getCurrentItemId());
		if (shown != null)
			answers.add(shown.getAnswer());
		for (String answer : answers) {
			ExpressionValue value = new ExpressionValue(getType(field), answer);
			// For a numeric field with decimals, answers "3.5", "" and "abc" give one value, 3.5;
			// a text field keeps every non-empty answer.
			if (answer != null && !answer.isEmpty() && isOfItsType(value))
				values.add(value);
		}
		return values;
	}

	private static boolean isOfItsType(ExpressionValue value) {
		try {
			// Double.parseDouble's NumberFormatException is an IllegalArgumentException, so one
			// catch covers bad numbers as well as the dates toDate refuses.
			if (value.isDecimalValue())
				Double.parseDouble(value.toString());
			else if (value.isYearMonthDayValue() || value.isTimeValue())
				value.toDate();
			return true;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	private Field queryField(long fieldId) {
		return DataBaseManager.getInstance(context).queryFirst(Field.class, "SELECT * FROM field WHERE id = ?", String.valueOf(fieldId));
	}

	private Field getField(long fieldId) throws FieldManipulationException {
		Field field = queryField(fieldId);
		if (field == null)
			throw new FieldManipulationException(1);
		return field;
	}

	/**
	 * Needs a current task and a current activity task on the manager; itemCondition is one of
	 * this class's own conditions, bound to itemId.
	 */
	private List<String> getStoredAnswers(long fieldId, String itemCondition, long itemId) {
		List<String> answers = new ArrayList<>();
		for (FieldAnswer answer : DataBaseManager.getInstance(context).query(FieldAnswer.class,
				"SELECT value FROM field_historical WHERE taskId = ? AND activityTaskId = ? AND fieldId = ? AND " + itemCondition,
				String.valueOf(taskExecutionManager.getCurrentTask().getId()), String.valueOf(taskExecutionManager.getCurrentActivityTask().getId()),
				String.valueOf(fieldId), String.valueOf(itemId)))
			answers.add(answer.getValue());
		return answers;
	}

	private TTComponent getShownComponent(long fieldId) {
		// Returns the first component on the page whose field has this id; the empty list left
		// after the page is cleared finds none.
		for (TTComponent component : taskExecutionManager.getCurrentComponents()) {
			if (component.getSectionField().getId() == fieldId)
				return component;
		}
		return null;
	}

	private long getCurrentItemId() {
		Item item = taskExecutionManager.getCurrentItem();
		return item == null ? 0 : item.getId();
	}

	private static String getType(Field field) {
		switch (field.getFieldType()) {
			case "N":
			case "RN":
				// An N field with decimal size 2 gives DECIMAL and one with size 0 gives INTEGER;
				// both count as decimal values in the type checks.
				return field.getDecimalSize() > 0 ? ExpressionValue.DECIMAL : ExpressionValue.INTEGER;
			case "D":
				return ExpressionValue.DATE;
			case "T":
				return ExpressionValue.TIME;
			default:
				return ExpressionValue.TEXT;
		}
	}
}
