/*
 * Opens the address screen, titled with the field's description, when the field's button is
 * tapped. The address that comes back goes to setAddress, which stores its description as the
 * answer and reports the change as the user's.
 */
package com.cyvavik.umovandroid.component.address;

import android.content.Intent;

import com.cyvavik.toptrade.R;
import com.cyvavik.umovandroid.component.TTMediaComponent;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.view.ActivityAddress;

/**
 * An address field (type R): the address screen gives it a UMovAddress, whose description it
 * shows; that text is the answer.
 */
public class TTAddress extends TTMediaComponent {

	public TTAddress(Field field, TaskExecutionManager taskExecutionManager) {
		super(field, R.layout.ttaddress, taskExecutionManager);
	}

	@Override
	protected void setUpView() {
		view.findViewById(R.id.mediaButton).setOnClickListener(button ->
				startForResult(new Intent(activity, ActivityAddress.class).putExtra(Intent.EXTRA_TITLE, field.getDescription())));
	}

	/**
	 * An address with no parts gives an empty answer.
	 */
	public void setAddress(UMovAddress address) {
		setAnswer(address.getDescription());
		notifyValueChangedByUser();
	}

	@Override
	public boolean isMediaType() {
		// False, so the answer shows in full rather than by a file name.
		return false;
	}
}
