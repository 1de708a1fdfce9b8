/*
 * LinkedAction calls isSatisfied before doAction, and getMessage only after a failure.
 */
package com.cyvavik.umovandroid.action.constraint;

import android.content.Context;

/**
 * A condition an action needs before it runs; when it fails, its message is shown instead.
 */
public interface ActionConstraint {

	boolean isSatisfied(Context context);

	String getMessage(Context context);
}
