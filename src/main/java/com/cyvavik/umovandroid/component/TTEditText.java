/*
 * Builds the view of a typed text or number field on the tttextbox layout. createView binds the
 * layout's edit text and buttons to inherited fields, shows or hides each button from the field's
 * state, and attaches a reader chosen by the field's input method. That two-argument createView
 * assigns editText and the buttons, so it must run before anything uses them.
 */
package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.os.Parcel;
import android.view.View;
import android.widget.ImageButton;

import com.cyvavik.toptrade.R;
import com.cyvavik.umovandroid.component.input.AnyTypeInputMethod;
import com.cyvavik.umovandroid.component.input.BarCodeInputMethod;
import com.cyvavik.umovandroid.component.input.InputMethodInterface;
import com.cyvavik.umovandroid.component.input.NFCInputMethod;
import com.cyvavik.umovandroid.component.input.QRCodeInputMethod;
import com.cyvavik.umovandroid.component.input.ReadingDeviceInputMethod;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;

/**
 * The text and number field: TTTextBox on its layout, with a button that clears it and, for an
 * editable field read by a reader (input methods 1 to 5), the reader's button.
 */
public class TTEditText extends TTTextBox {

	public TTEditText(Field field, TaskExecutionManager taskExecutionManager) {
		super(field, R.layout.tttextbox, taskExecutionManager);
	}

	public TTEditText(Parcel in) {
		super(in);
	}

	@Override
	public View createView(Activity activity, boolean focus) {
		// The one-argument super.createView inflates the layout; the focus flag is handled here,
		// after the settings and value are applied.
		View view = super.createView(activity);
		editText = view.findViewById(R.id.ttTextBoxEditText);
		clearValueButton = view.findViewById(R.id.ttTextBoxClearButton);
		uMovReaderConfirmButton = view.findViewById(R.id.ttTextBoxReaderConfirmButton);
		reloadValueImage = view.findViewById(R.id.ttTextBoxReloadValue);
		uMovReaderConfirmButton.setVisibility(isReaderField() ? View.VISIBLE : View.GONE);
		reloadValueImage.setVisibility(isMustShowReloadValue() ? View.VISIBLE : View.GONE);
		clearValueButton.setVisibility(isEditable() ? View.VISIBLE : View.GONE);
		// Clearing sets an empty answer and reports it as a change by the user, so listeners react
		// as they would to a typed edit.
		clearValueButton.setOnClickListener(button -> {
			setAnswerWithoutSectionField("");
			notifyValueChangedByUser();
		});
		ImageButton inputMethodButton = view.findViewById(R.id.ttTextBoxInputMethodButton);
		// A non-editable field never gets a reader, so its input method button stays hidden; an
		// input method outside 1 to 5 also gives null and hides it.
		InputMethodInterface inputMethod = isEditable() ? createInputMethod(activity) : null;
		inputMethodButton.setVisibility(inputMethod == null ? View.GONE : View.VISIBLE);
		if (inputMethod != null) {
			inputMethod.setImageResource(inputMethodButton);
			inputMethod.setOnClickListener(inputMethodButton);
		}
		// Settings and the current value are applied only after every view is bound, since both
		// work on editText; focus is requested last.
		editTextSettings(activity, focus);
		updateEditText();
		if (focus)
			editText.requestFocus();
		return view;
	}

	/**
	 * Maps the field's input method to its reader: 1 barcode, 2 QR code, 3 any type, 4 NFC, 5
	 * reading device; any other value, such as 0, gives no reader.
	 */
	private InputMethodInterface createInputMethod(Activity activity) {
		switch (field.getInputMethod()) {
			case 1:
				return new BarCodeInputMethod(activity, field);
			case 2:
				return new QRCodeInputMethod(activity, field);
			case 3:
				return new AnyTypeInputMethod(activity, field);
			case 4:
				return new NFCInputMethod(activity, field);
			case 5:
				return new ReadingDeviceInputMethod(activity, field);
			default:
				return null;
		}
	}
}
