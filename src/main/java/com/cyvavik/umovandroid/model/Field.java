/*
 * Serializable definition of one field of a section, read through getters. Its int codes for input
 * method and mask are decoded by small predicate methods. The defaults make an unconfigured field
 * an editable, nullable text field of size 50, with validation flow 3.
 */
package com.cyvavik.umovandroid.model;

import java.io.Serializable;

/**
 * A field of a section, filled in on the fields screen, on its page.
 * Types: A text, N number, RA/RN text/number read by a reader only, Q rating, and the others the
 * fields screen names (B D L T M C I VD DC R AR).
 * Input methods: 0 keyboard, 1 barcode, 2 QR code, 3 any code, 4 NFC, 5 reading device; for a
 * rating, 0 stars, 1 emojis, 2 linear scale; for a chronometer, 1 starts by itself.
 * Masks (applyMask): 0 none, 1 CPF, 2 CNPJ, 3 phone, 4 password, 5 monetary, 6 decimal,
 * 7 US currency, 8 upper case, 9 lower case.
 */
public class Field implements Serializable {

	private long id;
	private long sectionId;
	private int orderIndex;
	private int page;
	private String description;
	private String fieldType = "A";
	private String subType;
	private int fieldSize = 50;
	/**
	 * Defaults to 0, so a number field has no decimal places unless the server sets some.
	 */
	private int decimalSize;
	private int applyMask;
	private String financialSymbol = "R$";
	private boolean editable = true;
	private boolean acceptNull = true;
	private boolean keepsLeadingZeros;
	private boolean roundingNumericField;
	private boolean lineBreak;
	/**
	 * Example: "1=Yes;2=No" holds two options, with identifiers 1 and 2.
	 */
	private String listData;
	private int inputMethod;
	private int showOnItemsList;
	private boolean hasEditPhoto;
	private boolean mustGoFowardOnFieldsScreenAfterToReceiveAnswer;
	private String valueExpression;
	private String validationExpression;
	/**
	 * Defaults to 3, so a failed validation rolls the value back unless the server asks for 2.
	 */
	private int validationFlow = 3;
	private String validationMessage;
	private String url;

	public long getId() {
		return id;
	}

	public int getOrderIndex() {
		return orderIndex;
	}

	public int getPage() {
		return page;
	}

	public String getDescription() {
		return description;
	}

	public String getFieldType() {
		return fieldType;
	}

	public String getSubType() {
		return subType;
	}

	public int getFieldSize() {
		return fieldSize;
	}

	public int getDecimalSize() {
		return decimalSize;
	}

	public int getApplyMask() {
		return applyMask;
	}

	public String getFinancialSymbol() {
		return financialSymbol;
	}

	public boolean isEditable() {
		return editable;
	}

	public boolean isAcceptNull() {
		return acceptNull;
	}

	public boolean isKeepsLeadingZeros() {
		return keepsLeadingZeros;
	}

	public boolean isRoundingNumericField() {
		return roundingNumericField;
	}

	public boolean isLineBreak() {
		return lineBreak;
	}

	/**
	 * The options of a list or rating field: "identifier=text" pairs separated by ";".
	 */
	public String getListData() {
		return listData;
	}

	public int getInputMethod() {
		return inputMethod;
	}

	/**
	 * How the items list shows the field: 0 not, 1 read only, 2 an editable number, 3 an editable
	 * yes/no.
	 */
	public int getShowOnItemsList() {
		return showOnItemsList;
	}

	public boolean isHasEditPhoto() {
		return hasEditPhoto;
	}

	public boolean isMustGoFowardOnFieldsScreenAfterToReceiveAnswer() {
		return mustGoFowardOnFieldsScreenAfterToReceiveAnswer;
	}

	/**
	 * What a multimedia field (M) shows: the URL of its image (subtype I) or page (U), or its HTML
	 * (X).
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * These compare the raw code, so 3 (any code) matches neither the QR code check nor the
	 * barcode check.
	 */
	public boolean inputMethodWithOnlyQRCode() {
		return inputMethod == 2;
	}

	public boolean isInputMethodWithOnlyBarcode() {
		return inputMethod == 1;
	}

	/**
	 * isInputMethodWithOnlyBarcode and isEmojiQualificationInputMethodType also return true for
	 * this field, because all three test the same code 1. Only the field type tells them apart.
	 */
	public boolean isInputMethodWithDraw() {
		return "I".equals(fieldType) && inputMethod == 1;
	}

	/**
	 * Meaningful only for a rating field (Q); the type is not checked here.
	 */
	public boolean isEmojiQualificationInputMethodType() {
		return inputMethod == 1;
	}

	/**
	 * A text or number field read by a code reader, whose answer may move the screen on.
	 */
	public boolean isComponentCompatibleWithGoFowardAfterBarcodeReader() {
		// Example: type N with method 4 (NFC) qualifies. Type A with method 0 or 6 does not, and
		// neither does a rating with method 1.
		return inputMethod >= 1 && inputMethod <= 5 && ("A".equals(fieldType) || "N".equals(fieldType) || "RA".equals(fieldType) || "RN".equals(fieldType));
	}

	/**
	 * A reader-only field (RA, RN) with a reader: it is not typed.
	 */
	public boolean fieldWithSomeBarcodeScannerInputMethodButNoManualInput() {
		// Unlike the check above, any positive method counts, with no upper bound of 5. RA with
		// method 0 gives false.
		return inputMethod >= 1 && ("RA".equals(fieldType) || "RN".equals(fieldType));
	}

	public boolean isApplyCPFMask() {
		return applyMask == 1;
	}

	public boolean isApplyCNPJMask() {
		return applyMask == 2;
	}

	public boolean isApplyPhoneMask() {
		return applyMask == 3;
	}

	public boolean isApplyPasswordMask() {
		return applyMask == 4;
	}

	public boolean useMonetaryMask() {
		return applyMask == 5;
	}

	public boolean useDecimalNumericMask() {
		return applyMask == 6;
	}

	public boolean isApplyMaskUSCurrency() {
		return applyMask == 7;
	}

	/**
	 * True for the monetary, decimal and US currency masks.
	 */
	public boolean useMonetaryOrDecimalMask() {
		return applyMask == 5 || applyMask == 6 || applyMask == 7;
	}

	public boolean isApplyUppercaseMask() {
		return applyMask == 8;
	}

	public boolean isApplyLowercaseMask() {
		return applyMask == 9;
	}

	/**
	 * Codes above 9 are not 0, so they match neither this check nor any named mask.
	 */
	public boolean isNotApplyMask() {
		return applyMask == 0;
	}

	/**
	 * The formula whose value the field takes when its page opens; null for none.
	 */
	public String getValueExpression() {
		return valueExpression;
	}

	/**
	 * The formula that must give "1" after a value is read into the field; null for none.
	 */
	public String getValidationExpression() {
		return validationExpression;
	}

	/**
	 * When the validation formula does not give "1": 2 keeps the value read and shows the message, 3
	 * rolls it back and shows the message.
	 */
	public int getValidationFlow() {
		return validationFlow;
	}

	public String getValidationMessage() {
		return validationMessage;
	}
}
