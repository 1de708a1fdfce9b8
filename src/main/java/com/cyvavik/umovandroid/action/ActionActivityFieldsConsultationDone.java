/*
 * Closes the fields screen once a consultation item has been seen, saving nothing; the item
 * argument is not kept.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.model.Item;

/**
 * The item of a consultation section was seen: the fields screen closes.
 */
public class ActionActivityFieldsConsultationDone extends LinkedAction {

	public ActionActivityFieldsConsultationDone(Activity activity, Item item) {
		super(activity);
	}

	@Override
	public void doAction() {
		getResult().setFinishActivity(true);
	}
}
