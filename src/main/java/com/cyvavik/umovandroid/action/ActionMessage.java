/*
 * Holds what the dialog at the end of an action shows: an optional title, the text and the type,
 * plus the callback run when it is dismissed. All of these are fixed at construction. A custom
 * view may be attached afterwards, as ActionResult.setMessage does.
 */
package com.cyvavik.umovandroid.action;

import com.cyvavik.umovandroid.type.ActionMessageType;

/**
 * A message an action shows when it ends, and what to do once it is dismissed.
 */
public class ActionMessage {

	public interface ActionMessageCallback {
		/**
		 * isConfirmed carries the agent's answer; ActionFinalizeActivityTask1PrePhotos goes on
		 * only when it is true.
		 */
		void onMessageDismissed(boolean isConfirmed);
	}

	private final String title;
	private final String message;
	private final ActionMessageType type;
	/**
	 * May be null; ActionResult.setMessage(String) passes null.
	 */
	private final ActionMessageCallback callback;
	private CustomViewOnMessageDialogInterface customView;

	public ActionMessage(String title, String message, ActionMessageType type, ActionMessageCallback callback) {
		this.title = title;
		this.message = message;
		this.type = type;
		this.callback = callback;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public ActionMessageType getType() {
		return type;
	}

	public CustomViewOnMessageDialogInterface getCustomView() {
		return customView;
	}

	public void setCustomView(CustomViewOnMessageDialogInterface customView) {
		this.customView = customView;
	}

	public ActionMessageCallback getCallback() {
		return callback;
	}
}
