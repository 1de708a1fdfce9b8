package com.cyvavik.umovandroid.lib.expressions.operand;

import org.json.JSONObject;

/**
 * The value a formula gives.
 */
public class ExpressionValue {

	private final String value;

	public ExpressionValue(String value) {
		this.value = value;
	}

	public String toJsonString() {
		return JSONObject.quote(value);
	}

	@Override
	public String toString() {
		return value == null ? "" : value;
	}
}
