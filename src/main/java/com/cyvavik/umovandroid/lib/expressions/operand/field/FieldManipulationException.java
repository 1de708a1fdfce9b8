/*
 * A checked exception whose numeric code tells callers which of the listed cases occurred; the
 * message ends with the same code.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.field;

/**
 * An answer a field can't take: code 0 a value that is not a number, 3 a value longer than the
 * field; code 1 a formula's field that does not exist.
 */
public class FieldManipulationException extends Exception {

	private final int code;

	public FieldManipulationException(int code) {
		super("Field manipulation error " + code);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
