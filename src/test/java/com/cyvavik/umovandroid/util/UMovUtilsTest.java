/*
 * Checks how UMovUtils turns masked field text into BigDecimal values, how scanned text loses its
 * control characters, and how AnswerUtils trims answers. The parse helper builds each Field
 * through MaskListenerTest.field, so every case runs with the mask, decimal count and size read
 * back through the database mapping. It returns the number as a string so expected values compare
 * with their scale, as "1234.50" rather than "1234.5".
 */
package com.cyvavik.umovandroid.util;

import com.cyvavik.umovandroid.util.mask.MaskListenerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class UMovUtilsTest {

	private final UMovUtils uMovUtils = new UMovUtils(RuntimeEnvironment.getApplication());

	private String parse(int applyMask, int decimalSize, int fieldSize, String value) {
		BigDecimal number = uMovUtils.parseToBigDecimal(MaskListenerTest.field(applyMask, decimalSize, fieldSize), value);
		// A null result stays null rather than failing on toString, so the tests can assert that
		// no number was read.
		return number == null ? null : number.toString();
	}

	@Test
	public void aMaskedNumberIsReadWithoutSymbolAndThousandsWithTheFieldsDecimals() {
		assertEquals("1234.56", parse(5, 2, 7, "R$ 1.234,56"));
		assertEquals("1234.56", parse(5, 2, 7, "1.234,56"));
		assertEquals("-12.50", parse(5, 2, 7, "R$ -12,50"));
		assertEquals("-12.50", parse(6, 2, 7, "-12,50"));
		// With applyMask 6 and two decimals, "1234.5" comes back as 1234.50: the point is read as
		// the decimal separator and the scale is raised to the field's two places.
		assertEquals("1234.50", parse(6, 2, 7, "1234.5"));
		assertEquals("1234.56", parse(7, 2, 7, "$ 1,234.56"));
		assertEquals("1234", parse(5, 0, 7, "R$ 1.234"));
		assertEquals("0.00", parse(5, 2, 7, "R$ 0,00"));
	}

	@Test
	public void aValueTooLongKeepsItsExtraDigitAndTextWithoutDigitsIsNull() {
		// The field size is 1, yet "R$ 1,532" keeps all three decimal digits and yields 1.532, so
		// neither the size nor the decimal count cuts the value here.
		assertEquals("1.532", parse(5, 2, 1, "R$ 1,532"));
		assertNull(parse(5, 2, 7, "R$ "));
		assertNull(parse(5, 2, 7, "abc"));
		assertNull(parse(5, 2, 7, null));
	}

	@Test
	public void scannedTextKeepsOnlyPrintableCharactersEnterTabAndReturn() {
		assertEquals("0101\t23\r\n", UMovUtils.removeUnprintableCharactersButKeepEnterTabAndReturn("01\u001D01\t2\u00853\r\n"));
		assertNull(UMovUtils.removeUnprintableCharactersButKeepEnterTabAndReturn(null));
	}

	@Test
	public void anAnswerLosesOnlyItsTrailingLineBreaks() {
		assertEquals("", AnswerUtils.INSTANCE.formatAnswer(null));
		assertEquals(" 12 ab", AnswerUtils.INSTANCE.formatAnswer(" 12 ab\r\n"));
		assertEquals("a\nb", AnswerUtils.INSTANCE.formatAnswer("a\nb"));
	}
}
