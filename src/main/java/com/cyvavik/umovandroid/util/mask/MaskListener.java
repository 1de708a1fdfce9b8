/*
 * Formats an EditText's text each time it changes. A pattern instance puts the digits into a '#'
 * mask. A field instance turns the digits into a number with the field's decimals and writes it
 * back with sign, grouping and an optional symbol. Every handler writes the result back through
 * show, which also puts the cursor at the end. applyMask is static and formats a stored CPF, CNPJ
 * or phone value for display without an instance.
 */
package com.cyvavik.umovandroid.util.mask;

import android.widget.EditText;

import com.cyvavik.umovandroid.lib.util.StringUtils;
import com.cyvavik.umovandroid.model.Field;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Rewrites a text field's input as it is typed: a pattern mask, where each '#' takes a digit and
 * the other characters are written between the digits ("(51) 3333-4444"), or a monetary or decimal
 * mask, which fills the number from the right ("0,05", "0,51", "5,12"), groups thousands and, for
 * money, puts the symbol and a space in front ("R$ 1.234,56", "R$ -5,00").
 * <p>
 * Monetary (mask 5) and decimal (mask 6) values use the device locale's separators and the field's
 * financial symbol; US currency (mask 7) uses it with US separators whatever the locale.
 */
public class MaskListener {

	public static final String CPF_MASK = "###.###.###-##";
	public static final String CNPJ_MASK = "##.###.###/####-##";
	public static final String PHONE_MASK = "(##) ####-####";
	/**
	 * Used only for phones with 11 digits; a 10-digit phone uses PHONE_MASK.
	 */
	private static final String PHONE_MASK_NINE_DIGITS = "(##) #####-####";

	private final EditText editText;
	private final String mask;
	private final Field field;

	/**
	 * A pattern mask; the third argument has no effect (the screen always passes false).
	 */
	public MaskListener(String mask, EditText editText, boolean unused) {
		this.mask = mask;
		this.editText = editText;
		// With no field, isUseMonetaryOrDecimalMask is false for a pattern instance.
		this.field = null;
	}

	/**
	 * The monetary or decimal mask of the field.
	 */
	public MaskListener(EditText editText, Field field) {
		// With no mask, onTextChangedMask works only on a pattern instance.
		this.mask = null;
		this.editText = editText;
		this.field = field;
	}

	/**
	 * The digits of value as the decimal mask shows them, without a currency symbol but with its
	 * sign; the screen measures it against the field's length.
	 */
	public String getFormattedDecimalValue(String value) {
		// StringUtils.valueHasASign decides whether the result gets a leading "-".
		return formatDecimal(value, field, StringUtils.valueHasASign(value));
	}

	public void onTextChangedMask(CharSequence cs) {
		// The text is rebuilt from its digits on every change, so "5133334444" under PHONE_MASK
		// shows as "(51) 3333-4444".
		show(format(mask, cs.toString()));
	}

	/**
	 * Shows the typed digits as money; the value is negative when insertSign is set or it already
	 * has a "-".
	 */
	public void onTextChangedMaskCurrency(String cs, Field field, boolean insertSign) {
		showDecimal(currencySymbol(field) + " ", cs, field, insertSign);
	}

	/**
	 * As onTextChangedMaskCurrency, without a symbol.
	 */
	public void onTextChangedMaskDecimal(String cs, Field field, boolean insertSign) {
		showDecimal("", cs, field, insertSign);
	}

	public void clearEditText() {
		show("");
	}

	public boolean isUseMonetaryOrDecimalMask() {
		return field != null && field.useMonetaryOrDecimalMask();
	}

	/**
	 * A stored value as a CPF, CNPJ or phone field shows it: put in the pattern when it holds only
	 * digits and the pattern's characters, has as many digits as the pattern (a phone has 10 or 11)
	 * and the pattern fits in the field; any other value, or field, is shown as stored.
	 */
	public static String applyMask(Field field, String value) {
		// Only digits, spaces, dots, parentheses, slashes and hyphens qualify; a value holding
		// letters is returned unchanged.
		if (value == null || !value.matches("[0-9 .()/-]*"))
			return value;
		int digits = value.replaceAll("[^0-9]", "").length();
		// For a phone, the digit count picks the pattern: 11 digits use the nine-digit mask, any
		// other count uses the 10-digit mask. The count check below then rejects counts that match
		// neither.
		String mask = field.isApplyCPFMask() ? CPF_MASK
				: field.isApplyCNPJMask() ? CNPJ_MASK
				: field.isApplyPhoneMask() ? (digits == 11 ? PHONE_MASK_NINE_DIGITS : PHONE_MASK)
				: null;
		// The pattern must fit the field's size and hold exactly as many '#' as the value has
		// digits. CPF_MASK is 14 characters with 11 '#', so "12345678901" in a field of 14 or more
		// becomes "123.456.789-01".
		if (mask == null || mask.length() > field.getFieldSize() || mask.replaceAll("[^#]", "").length() != digits)
			return value;
		return format(mask, value);
	}

	/**
	 * The digits of text put in the pattern, each of its other characters written only when a
	 * digit follows; digits beyond the pattern are dropped.
	 */
	private static String format(String mask, String text) {
		// Anything that is not a digit, including characters of an earlier formatting, is thrown
		// away and written again from the pattern.
		String digits = text.replaceAll("[^0-9]", "");
		StringBuilder result = new StringBuilder();
		int next = 0;
		// Stopping when the digits run out keeps trailing pattern characters out. "513" under
		// PHONE_MASK gives "(51) 3", not "(51) 3333-".
		for (int i = 0; i < mask.length() && next < digits.length(); i++) {
			char c = mask.charAt(i);
			result.append(c == '#' ? digits.charAt(next++) : c);
		}
		return result.toString();
	}

	private static String currencySymbol(Field field) {
		return field.getFinancialSymbol();
	}

	/**
	 * The digits of value read as a number with the field's decimals (5 with 2 decimals is 0,05),
	 * grouped by thousands.
	 */
	private static String formatDecimal(String value, Field field, boolean negative) {
		// Symbol, separators and sign are all dropped, and the number is built only from the
		// digits.
		String digits = value.replaceAll("[^0-9]", "");
		// movePointLeft fills from the right: "12345" with 2 decimals gives 123.45, and no digits
		// give zero. The scale then always equals the field's decimals, so the format below never
		// rounds.
		BigDecimal number = digits.isEmpty() ? BigDecimal.ZERO
				: new BigDecimal(digits).movePointLeft(field.getDecimalSize());
		Locale locale = field.isApplyMaskUSCurrency() ? Locale.US : Locale.getDefault();
		// "#,##0" groups by thousands and always keeps one integer digit, so 0.05 shows as "0,05"
		// rather than ",05" in a locale with a decimal comma.
		DecimalFormat format = new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(locale));
		format.setMinimumFractionDigits(field.getDecimalSize());
		format.setMaximumFractionDigits(field.getDecimalSize());
		// The sign is added back by hand because only digits went into the number. A sign with no
		// digits shows as "-0,00".
		return (negative ? "-" : "") + format.format(number);
	}

	/**
	 * Text without digits or sign clears the field; a sign alone shows as a negative zero, so the
	 * digits typed next are negative.
	 */
	private void showDecimal(String prefix, String cs, Field field, boolean insertSign) {
		// The sign comes either from the caller's flag or from a "-" already in the text.
		boolean negative = insertSign || StringUtils.valueHasASign(cs);
		// Text with neither digits nor sign, such as "R$ " left after deleting, clears the field
		// instead of showing a zero.
		boolean empty = !negative && cs.replaceAll("[^0-9]", "").isEmpty();
		show(empty ? "" : prefix + formatDecimal(cs, field, negative));
	}

	private void show(String text) {
		editText.setText(text);
		// Putting the cursor at the end makes the next digit typed go to the right of the number.
		editText.setSelection(text.length());
	}
}
