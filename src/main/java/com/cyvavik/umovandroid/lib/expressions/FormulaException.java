/*
 * A checked exception whose message says why a formula's text was refused.
 */
package com.cyvavik.umovandroid.lib.expressions;

/**
 * A formula's text that does not follow the grammar (README), or names no operand the app has.
 */
public class FormulaException extends Exception {

	public FormulaException(String message) {
		super(message);
	}
}
