/*
 * Wraps a formula result as a text plus a type tag, and turns it into a Date, a JSON string or
 * display text on request. The type is fixed at construction, while the text can be replaced. The
 * type checks compare the tag only and never the text, so a DECIMAL whose text is "abc" still
 * answers true to isDecimalValue.
 */
package com.cyvavik.umovandroid.lib.expressions.operand;

import com.cyvavik.umovandroid.lib.util.DateFormatter;

import org.json.JSONObject;

import java.text.ParseException;
import java.util.Date;

/**
 * The value a formula gives: a text, or a value of the type of the field it comes from (a number
 * with decimals, an integer, a date "yyyy-MM-dd", a time "HH:mm"). An invalid value is what a
 * formula gives when it cannot be worked out.
 */
public class ExpressionValue {

	public static final String TEXT = "";
	public static final String DECIMAL = "DECIMAL";
	public static final String INTEGER = "INTEGER";
	public static final String DATE = "DATE";
	public static final String TIME = "TIME";

	private final String type;
	private String value;
	private boolean invalid;
	private boolean linearDistanceAlreadyCalculated;

	public ExpressionValue(String value) {
		this(TEXT, value);
	}

	public ExpressionValue(String type, String value) {
		this.type = type;
		this.value = value;
	}

	/**
	 * Built through the text constructor; only this factory sets the invalid flag.
	 */
	public static ExpressionValue createInvalidValue() {
		ExpressionValue invalidValue = new ExpressionValue("");
		invalidValue.invalid = true;
		return invalidValue;
	}

	public boolean isInvalidValue() {
		return invalid;
	}

	public void setStringValue(String value) {
		this.value = value;
	}

	/**
	 * A distance worked out, or only the coordinates to work it out from.
	 */
	public void setLinearDistanceAlreadyCalculated(boolean linearDistanceAlreadyCalculated) {
		this.linearDistanceAlreadyCalculated = linearDistanceAlreadyCalculated;
	}

	/**
	 * A number: an integer is a decimal value too.
	 */
	public boolean isDecimalValue() {
		return DECIMAL.equals(type) || isIntegerValue();
	}

	public boolean isIntegerValue() {
		return INTEGER.equals(type);
	}

	public boolean isYearMonthDayValue() {
		return DATE.equals(type);
	}

	public boolean isTimeValue() {
		return TIME.equals(type);
	}

	/**
	 * A date value at its day's start, a time value today; IllegalArgumentException for a text
	 * that is not one.
	 */
	public Date toDate() {
		// Only a time value goes to createDateFromTime; every other type, text and numbers
		// included, is read as a strict yyyy-MM-dd date, so a text "12:30" fails here.
		try {
			DateFormatter dateFormatter = new DateFormatter();
			return isTimeValue() ? dateFormatter.createDateFromTime(value) : dateFormatter.convertStringDBFormatToDate(value, false, false);
		} catch (ParseException e) {
			// The checked ParseException becomes an unchecked IllegalArgumentException carrying
			// the text, so a caller such as a type check can catch one type.
			throw new IllegalArgumentException(value, e);
		}
	}

	public String toJsonString() {
		return JSONObject.quote(value);
	}

	@Override
	public String toString() {
		// A null text is shown as an empty string rather than as "null".
		return value == null ? "" : value;
	}
}
