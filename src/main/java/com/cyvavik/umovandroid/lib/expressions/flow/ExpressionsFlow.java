/*
 * An immutable result telling the fields screen which of the three flows to take, which message to
 * show and whether to show it as a toast.
 */
package com.cyvavik.umovandroid.lib.expressions.flow;

/**
 * How the fields screen goes on after a field's validation formulas: 1 goes on, 2 keeps the answer
 * and shows the message, 3 rolls the answer back and shows the message.
 */
public class ExpressionsFlow {

	private final int flow;
	private final boolean showMessageAsToast;
	private final String message;

	/**
	 * Nothing is checked here: the flow number and the message are kept as given, null included.
	 */
	public ExpressionsFlow(int flow, boolean showMessageAsToast, String message) {
		this.flow = flow;
		this.showMessageAsToast = showMessageAsToast;
		this.message = message;
	}

	public int getFlow() {
		return flow;
	}

	public boolean isShowMessageAsToast() {
		return showMessageAsToast;
	}

	public String getMessage() {
		return message;
	}
}
