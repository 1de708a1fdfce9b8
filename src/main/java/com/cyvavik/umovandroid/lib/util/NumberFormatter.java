/*
 * Parses one loosely written number text into a BigDecimal, scales it, then writes it either
 * plainly for storage or grouped with the default locale's symbols. parse chooses the decimal
 * separator from where the last separator sits and from the requested decimals. The same text can
 * therefore read differently: "1.234" is 1234 with 0 decimals but 1.23 with 2.
 */
package com.cyvavik.umovandroid.lib.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Turns a number typed, stored or computed into the database format ("1234.50") or the screen
 * format of the device's locale ("1.234,50" in pt-BR, "1,234.50" in en-US).
 * <p>
 * Reading rule: spaces are ignored and a "-" anywhere makes the number negative. Of "," and ".",
 * the last one in the text is the decimal separator, unless the same character comes earlier too
 * ("1.234.567") or, with 0 decimals, exactly three digits follow it ("1.234"): then every
 * separator groups thousands. Any other character, or no digit, makes the text unreadable, and
 * it is formatted as "".
 */
public class NumberFormatter {

	private final String value;

	public NumberFormatter(String value) {
		this.value = value;
	}

	/**
	 * The number with the given decimals, cut (not rounded) when it has more.
	 */
	public String toString(int decimals, boolean screenFormat) {
		return toString(decimals, screenFormat, false);
	}

	/**
	 * The number with the given decimals, rounded half up when rounding is set and cut otherwise;
	 * screenFormat groups thousands with the default Locale's separators.
	 */
	public String toString(int decimals, boolean screenFormat, boolean rounding) {
		BigDecimal number = parse(decimals);
		if (number == null)
			return "";
		// DOWN cuts toward zero, so -1.239 with 2 decimals gives -1.23, while HALF_UP turns 2.345
		// into 2.35.
		number = number.setScale(decimals, rounding ? RoundingMode.HALF_UP : RoundingMode.DOWN);
		if (!screenFormat)
			return number.toPlainString();
		// The pattern only sets grouping; the fraction digits are fixed to decimals below, so 0
		// decimals writes no decimal separator.
		DecimalFormat format = new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.getDefault()));
		format.setMinimumFractionDigits(decimals);
		format.setMaximumFractionDigits(decimals);
		// The sign is written here, as some locales' own minus is not "-".
		return (number.signum() < 0 ? "-" : "") + format.format(number.abs());
	}

	private BigDecimal parse(int decimals) {
		// Both \s and Unicode space separators are removed, so a non-breaking space used for
		// grouping goes too.
		String text = value == null ? "" : value.replaceAll("[\\s\\p{Z}]", "");
		String unsigned = text.replace("-", "");
		// At least one digit is needed: "", "-" and "." all return null and format as "".
		if (!unsigned.matches("[0-9.,]*[0-9][0-9.,]*"))
			return null;
		int last = Math.max(unsigned.lastIndexOf('.'), unsigned.lastIndexOf(','));
		String integerPart = unsigned;
		String fraction = "";
		if (last >= 0) {
			char separator = unsigned.charAt(last);
			boolean grouping = unsigned.indexOf(separator) < last
					|| (decimals == 0 && unsigned.length() - last - 1 == 3);
			if (!grouping) {
				integerPart = unsigned.substring(0, last);
				fraction = unsigned.substring(last + 1);
			}
		}
		integerPart = integerPart.replaceAll("[.,]", "");
		// Java reads "12." and ".5"; the text has a digit on one side at least.
		BigDecimal number = new BigDecimal(integerPart + "." + fraction);
		return StringUtils.valueHasASign(text) ? number.negate() : number;
	}
}
