/*
 * Checks how NumberFormatter reads numbers written with either a comma or a point as separator and
 * writes them back. toString with false gives the database form, with a point and no grouping.
 * With true it gives the screen form in the default locale. A third argument chooses rounding half
 * up over cutting extra decimals.
 */
package com.cyvavik.umovandroid.lib.util;

import org.junit.After;
import org.junit.Test;

import java.util.Locale;

import static org.junit.Assert.assertEquals;

public class NumberFormatterTest {

	/**
	 * Locale.setDefault changes the whole JVM, so the starting default is saved here and restored
	 * after each test.
	 */
	private final Locale deviceLocale = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(deviceLocale);
	}

	private static String db(String value, int decimals) {
		return new NumberFormatter(value).toString(decimals, false);
	}

	@Test
	public void theLastOfCommaAndPointIsTheDecimalSeparatorUnlessItRepeats() {
		// When both separators appear, the last one is the decimal separator. When one repeats, as
		// in 1.234.567, every occurrence is a thousands separator.
		assertEquals("1234.56", db("1.234,56", 2));
		assertEquals("1234.56", db("1,234.56", 2));
		assertEquals("1234.50", db("1234.5", 2));
		assertEquals("1234.50", db("1234,5", 2));
		assertEquals("1.500", db("1.500", 3));
		assertEquals("1234567.00", db("1.234.567", 2));
		assertEquals("-12.50", db(" -12,5 ", 2));
	}

	@Test
	public void withNoDecimalsThreeDigitsAfterALoneSeparatorAreThousands() {
		// With no decimals wanted, 1.234 reads as 1234, while 1.5 and 1.2345 keep only the integer
		// part, 1.
		assertEquals("1234", db("1.234", 0));
		assertEquals("1234", db("1,234", 0));
		assertEquals("1", db("1.5", 0));
		assertEquals("1", db("1.2345", 0));
	}

	@Test
	public void extraDecimalsAreCutOrRoundedHalfUp() {
		// With false, digits past the second are cut, so 2.349 gives 2.34. With true, 2.345 rounds
		// to 2.35 and -2.345 to -2.35, away from zero.
		assertEquals("3.14", new NumberFormatter("3.14159").toString(2, false, false));
		assertEquals("2.34", new NumberFormatter("2.349").toString(2, false, false));
		assertEquals("2.35", new NumberFormatter("2.345").toString(2, false, true));
		assertEquals("-2.35", new NumberFormatter("-2.345").toString(2, false, true));
	}

	@Test
	public void theScreenFormatUsesTheDeviceLocale() {
		Locale.setDefault(new Locale("pt", "BR"));
		assertEquals("1.234,50", new NumberFormatter("1234.5").toString(2, true));
		assertEquals("-1.234.567", new NumberFormatter("-1234567").toString(0, true));
		// The database form ignores the locale, so under Brazilian Portuguese 1.234.567 still
		// reads as thousands.
		assertEquals("1234567", db("1.234.567", 0));
		Locale.setDefault(Locale.US);
		assertEquals("1,234.50", new NumberFormatter("1234.5").toString(2, true));
		assertEquals("1234.50", db("1,234.50", 2));
	}

	@Test
	public void unreadableTextIsEmpty() {
		// Any text that is not wholly a number gives an empty string, including a lone minus, an
		// empty string and null.
		assertEquals("", db("abc", 2));
		assertEquals("", db("12a", 2));
		assertEquals("", db("-", 2));
		assertEquals("", db("", 2));
		assertEquals("", db(null, 2));
	}
}
