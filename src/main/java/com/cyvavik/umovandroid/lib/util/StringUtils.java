/*
 * A static check for a minus sign, used by number parsing to set the sign.
 */
package com.cyvavik.umovandroid.lib.util;

/**
 * Checks on text values shared by the fields screen.
 */
public class StringUtils {

	/**
	 * Whether the value carries a minus sign anywhere; null has none.
	 */
	public static boolean valueHasASign(String value) {
		return value != null && value.contains("-");
	}
}
