/*
 * Turns inserted text to lower case as it is typed, using the default locale's case rules.
 */
package com.cyvavik.umovandroid.util.mask;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * The lower case mask: what is typed into the field is turned to lower case.
 */
public class MaskLowercase implements InputFilter {

	/**
	 * Null keeps text already in lower case as typed.
	 */
	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		// Only the inserted range start to end is looked at; text already in the field is not
		// touched.
		String typed = source.subSequence(start, end).toString();
		String lower = typed.toLowerCase();
		// In the InputFilter contract, returning null accepts the source as it is, and any other
		// return value replaces the inserted range.
		return lower.equals(typed) ? null : lower;
	}
}
