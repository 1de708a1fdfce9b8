/*
 * Turns each edit of a TTTextBox into at most one mask call and two value-change notifications,
 * all run from afterTextChanged; the other two TextWatcher callbacks do nothing. The bypass flag
 * is state shared with whoever calls setByPassBeforeTextChanged, and it silences the watcher until
 * it is set back to false.
 */
package com.cyvavik.umovandroid.component.textwatcher;

import android.text.Editable;
import android.text.TextWatcher;

import com.cyvavik.umovandroid.component.TTTextBox;
import com.cyvavik.umovandroid.model.Field;

/**
 * Follows what is typed in a text field: the field's mask rewrites the text, and the change is
 * told to the component. A change made by the app itself (bypassed) is neither masked nor told.
 */
public class EditTextTextWatcher implements TextWatcher {

	private final TTTextBox textBox;
	private boolean byPassBeforeTextChanged;

	public EditTextTextWatcher(TTTextBox textBox) {
		this.textBox = textBox;
	}

	public void setByPassBeforeTextChanged(boolean byPassBeforeTextChanged) {
		this.byPassBeforeTextChanged = byPassBeforeTextChanged;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable editable) {
		// Returns before the field is read, so while bypassed the box's section field is not
		// consulted at all.
		if (byPassBeforeTextChanged)
			return;
		Field field = textBox.getSectionField();
		String text = editable.toString();
		if (textBox.hasMaskListener()) {
			// The checks run in this order and only the first match is used, so a currency mask
			// wins over a decimal or phone mask.
			if (field.useMonetaryMask() || field.isApplyMaskUSCurrency())
				textBox.onTextChangedMaskCurrency(text);
			else if (field.useDecimalNumericMask())
				textBox.onTextChangedMaskDecimal(text);
			else if (field.isApplyPhoneMask() && (text.length() == 14 || text.length() == 15))
				textBox.appyPhoneMaskLenght(text, false);
			else
				textBox.onTextChangedMask(text);
		}
		// Runs after the mask call, whether or not one was made; the user notification always
		// comes before the general one.
		if (textBox.isDoNotifyValueChangedOnTextChanged()) {
			textBox.notifyValueChangedByUser();
			textBox.notifyValueChanged(true);
		}
	}
}
