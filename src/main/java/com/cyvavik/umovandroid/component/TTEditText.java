package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.os.Parcel;
import android.view.View;

import com.cyvavik.toptrade.R;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;

/**
 * The text and number field: TTTextBox on its layout, with a button that clears it.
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
		View view = super.createView(activity);
		editText = view.findViewById(R.id.ttTextBoxEditText);
		clearValueButton = view.findViewById(R.id.ttTextBoxClearButton);
		uMovReaderConfirmButton = view.findViewById(R.id.ttTextBoxReaderConfirmButton);
		reloadValueImage = view.findViewById(R.id.ttTextBoxReloadValue);
		uMovReaderConfirmButton.setVisibility(isReaderField() ? View.VISIBLE : View.GONE);
		reloadValueImage.setVisibility(isMustShowReloadValue() ? View.VISIBLE : View.GONE);
		clearValueButton.setVisibility(isEditable() ? View.VISIBLE : View.GONE);
		clearValueButton.setOnClickListener(button -> {
			setAnswerWithoutSectionField("");
			notifyValueChangedByUser();
		});
		editTextSettings(activity, focus);
		updateEditText();
		if (focus)
			editText.requestFocus();
		return view;
	}
}
