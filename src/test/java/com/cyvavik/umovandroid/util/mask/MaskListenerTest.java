/*
 * Exercises MaskListener on a real EditText under Robolectric: fixed patterns, money and decimal
 * input typed one key at a time, sign insertion, clearing, the static applyMask used for stored
 * values, and the upper- and lowercase input filters. Each test runs with pt-BR as the default
 * locale and puts the device locale back afterwards, so the change does not reach later tests. The
 * public field helper is also used by UMovUtilsTest, so both classes build fields the same way.
 */
package com.cyvavik.umovandroid.util.mask;

import android.text.InputFilter;
import android.widget.EditText;

import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.model.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MaskListenerTest {

	/**
	 * Captured when the instance is created, before setUp changes the default, so restoreLocale
	 * can put back the locale the JVM started with.
	 */
	private final Locale deviceLocale = Locale.getDefault();
	private EditText editText;

	/**
	 * A field as the app's database mapping reads it.
	 */
	public static Field field(int applyMask, int decimalSize, int fieldSize) {
		// The query selects only literals, so queryFirst maps the columns onto a Field exactly as
		// it maps stored rows; financialSymbol is "$" only for applyMask 7 and "R$" for every
		// other mask.
		return DataBaseManager.getInstance(RuntimeEnvironment.getApplication()).queryFirst(Field.class,
				"SELECT ? AS applyMask, ? AS decimalSize, ? AS fieldSize, ? AS financialSymbol",
				String.valueOf(applyMask), String.valueOf(decimalSize), String.valueOf(fieldSize), applyMask == 7 ? "$" : "R$");
	}

	@Before
	public void setUp() {
		Locale.setDefault(new Locale("pt", "BR"));
		// A fresh EditText per test keeps text, filters and selection from leaking between tests.
		editText = new EditText(RuntimeEnvironment.getApplication());
	}

	@After
	public void restoreLocale() {
		Locale.setDefault(deviceLocale);
	}

	/**
	 * Types each key at the end of an empty text, as the screen passes it on, and returns each text
	 * shown.
	 */
	private List<String> typeCurrency(Field field, String keys) {
		// Clearing first makes each call start from empty text even when an earlier call in the
		// same test typed into the shared EditText.
		editText.setText("");
		MaskListener listener = new MaskListener(editText, field);
		List<String> shown = new ArrayList<>();
		for (char key : keys.toCharArray()) {
			// Each key is appended to what the EditText now shows, so the listener gets the
			// previous formatted text plus one raw character: "R$ 0,05" + "1" arrives as "R$
			// 0,051" and is shown as "R$ 0,51". The false flag asks for no sign change.
			listener.onTextChangedMaskCurrency(editText.getText().toString() + key, field, false);
			shown.add(editText.getText().toString());
		}
		return shown;
	}

	@Test
	public void aPatternTakesTheDigitsAndWritesItsCharactersBetweenThem() {
		MaskListener cpf = new MaskListener(MaskListener.CPF_MASK, editText, false);
		cpf.onTextChangedMask("123");
		assertEquals("123", editText.getText().toString());
		cpf.onTextChangedMask("1234");
		assertEquals("123.4", editText.getText().toString());
		// Digits beyond the pattern are dropped: the twelve digits here fill the eleven slots of
		// the pattern, giving "123.456.789-01", and the cursor ends at 14, the end of the text.
		cpf.onTextChangedMask("123.456.789-012");
		assertEquals("123.456.789-01", editText.getText().toString());
		assertEquals(14, editText.getSelectionStart());

		// The digits are laid out again from scratch, so eleven digits typed over a ten-digit
		// phone text move the hyphen: "(51) 3333-44445" becomes "(51) 33334-4445".
		new MaskListener("(##) #####-####", editText, false).onTextChangedMask("(51) 3333-44445");
		assertEquals("(51) 33334-4445", editText.getText().toString());
	}

	@Test
	public void moneyFillsFromTheRightGroupsThousandsAndShowsTheSymbol() {
		// Money fills from the right: each new digit shifts the earlier ones one decimal place
		// left, and with applyMask 5 a point groups thousands once the value reaches 5.123,45.
		assertEquals(List.of("R$ 0,05", "R$ 0,51", "R$ 5,12", "R$ 51,23", "R$ 512,34", "R$ 5.123,45"),
				typeCurrency(field(5, 2, 7), "512345"));
		// With applyMask 7 the symbol is "$", the point separates decimals and the comma groups
		// thousands.
		assertEquals(List.of("$ 0.01", "$ 0.12", "$ 1.23", "$ 12.34", "$ 123.45", "$ 1,234.56"),
				typeCurrency(field(7, 2, 7), "123456"));

		Field decimal = field(6, 0, 7);
		new MaskListener(editText, decimal).onTextChangedMaskDecimal("1234567", decimal, false);
		// With applyMask 6 and no decimals, no symbol is shown and points group every three
		// digits.
		assertEquals("1.234.567", editText.getText().toString());
	}

	@Test
	public void aSignIsInsertedOnRequestAndKeptWhileTyping() {
		Field money = field(5, 2, 7);
		MaskListener listener = new MaskListener(editText, money);
		listener.onTextChangedMaskCurrency("R$ 0,51", money, true);
		// A true flag inserts the minus sign between the symbol and the digits.
		assertEquals("R$ -0,51", editText.getText().toString());
		listener.onTextChangedMaskCurrency("R$ -0,512", money, false);
		// The sign is kept while the extra typed digit shifts the value: "R$ -0,512" becomes "R$
		// -5,12".
		assertEquals("R$ -5,12", editText.getText().toString());

		Field decimal = field(6, 2, 7);
		listener = new MaskListener(editText, decimal);
		listener.onTextChangedMaskDecimal("", decimal, true);
		// Asking for a sign on empty text gives a negative zero at the field's two decimals.
		assertEquals("-0,00", editText.getText().toString());
		listener.onTextChangedMaskDecimal("-0,005", decimal, false);
		assertEquals("-0,05", editText.getText().toString());
	}

	@Test
	public void noDigitsOrClearingEmptiesTheField() {
		Field money = field(5, 2, 7);
		MaskListener listener = new MaskListener(editText, money);
		listener.onTextChangedMaskCurrency("R$ ", money, false);
		// Text holding only the symbol empties the field, while an explicit zero value stays
		// shown.
		assertEquals("", editText.getText().toString());
		listener.onTextChangedMaskCurrency("R$ 0,00", money, false);
		assertEquals("R$ 0,00", editText.getText().toString());
		listener.clearEditText();
		assertEquals("", editText.getText().toString());
	}

	@Test
	public void theFormattedDecimalValueIsWhatTheScreenMeasures() {
		MaskListener listener = new MaskListener(editText, field(5, 2, 7));
		// All digits are read as one run and the last two become decimals, so the extra digit
		// shifts the value up instead of being rounded: 1234567895 becomes 12.345.678,95, and
		// "-0.015" becomes "-0,15".
		assertEquals("12.345.678,95", listener.getFormattedDecimalValue("R$ 1.234.567,895"));
		assertEquals("-0,15", listener.getFormattedDecimalValue("-0.015"));
	}

	@Test
	public void aStoredValueIsShownInItsPatternOnlyWhenItFits() {
		// The pattern is applied only when the digits fill it and the result fits fieldSize: 11
		// digits with size 14 are formatted, size 11 leaves them raw, 10 digits stay raw, already
		// formatted text is kept, text with letters is kept and applyMask 0 changes nothing.
		assertEquals("123.456.789-01", MaskListener.applyMask(field(1, 0, 14), "12345678901"));
		assertEquals("123.456.789-01", MaskListener.applyMask(field(1, 0, 14), "123.456.789-01"));
		assertEquals("12345678901", MaskListener.applyMask(field(1, 0, 11), "12345678901"));
		assertEquals("1234567890", MaskListener.applyMask(field(1, 0, 14), "1234567890"));
		assertEquals("12.345.678/0001-99", MaskListener.applyMask(field(2, 0, 18), "12345678000199"));
		assertEquals("(51) 3333-4444", MaskListener.applyMask(field(3, 0, 15), "5133334444"));
		assertEquals("(51) 93333-4444", MaskListener.applyMask(field(3, 0, 15), "51933334444"));
		assertEquals("CPF 12345678901", MaskListener.applyMask(field(1, 0, 20), "CPF 12345678901"));
		assertEquals("12345678901", MaskListener.applyMask(field(0, 0, 20), "12345678901"));
	}

	@Test
	public void theCaseMasksChangeWhatIsTyped() {
		// Filters run on setText, so accented letters pass through them as well.
		editText.setFilters(new InputFilter[]{new MaskUppercase()});
		editText.setText("São Paulo");
		assertEquals("SÃO PAULO", editText.getText().toString());
		editText.setFilters(new InputFilter[]{new MaskLowercase()});
		editText.setText("São Paulo");
		assertEquals("são paulo", editText.getText().toString());
	}
}
