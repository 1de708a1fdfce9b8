package com.cyvavik.umovandroid.action.lib;

import android.app.Activity;

import com.cyvavik.umovandroid.action.LinkedAction;

/**
 * An action whose work is run().
 */
public abstract class ActionBehavior extends LinkedAction {

	public ActionBehavior(Activity activity, boolean canNavigate) {
		super(activity, canNavigate);
	}

	public abstract void run();

	@Override
	public void doAction() {
		run();
	}
}
