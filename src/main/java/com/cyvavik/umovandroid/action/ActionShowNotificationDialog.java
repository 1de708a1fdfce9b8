/*
 * Shows the push notification text passed in the launching intent, under a localized notification
 * title.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.text.TextUtils;

import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.type.ActionMessageType;

/**
 * Shows the message of the push notification that opened the screen (EXTRA_PUSH_NOTIFICATION_MESSAGE).
 */
public class ActionShowNotificationDialog extends LinkedAction {

	/**
	 * The intent extra key under which the launching intent must carry the text.
	 */
	public static final String EXTRA_PUSH_NOTIFICATION_MESSAGE = "pushNotificationMessage";

	public ActionShowNotificationDialog(Activity activity) {
		super(activity);
	}

	@Override
	public void doAction() {
		String message = getActivity().getIntent().getStringExtra(EXTRA_PUSH_NOTIFICATION_MESSAGE);
		// A missing or empty text sets no message, so no dialog appears.
		if (!TextUtils.isEmpty(message))
			getResult().setMessage(new ActionMessage(LanguageService.getValue(getActivity(), "general.notification"), message, ActionMessageType.SIMPLE, null));
	}
}
