/*
 * Stand-in for the Manatee Works result parser (GS1 and other formats into JSON). It parses
 * nothing: null, so the scanner keeps the code's text.
 */
package com.manateeworks;

public class MWParser {

	public static String MWPgetJSON(int parserMask, byte[] data) {
		return null;
	}
}
