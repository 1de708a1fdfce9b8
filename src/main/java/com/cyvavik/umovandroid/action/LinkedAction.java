/*
 * Base of the app's chainable actions: subclasses do their work in doAction and report through the
 * one ActionResult each instance owns. execute starts a new thread for the constraints and the
 * work, then posts the result check to the UI thread; executeOnCurrentThread does all three on the
 * calling thread. An action whose work ends in a later callback calls runAndCheckResult from that
 * callback, which raises a flag so the immediate check is skipped and the result is handled when
 * the callback finishes.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.cyvavik.umovandroid.action.constraint.ActionConstraint;
import com.cyvavik.umovandroid.adapter.SimpleOptionAdapter;
import com.cyvavik.umovandroid.type.ActionMessageType;

import java.util.ArrayList;
import java.util.List;

/**
 * An action of the app. doAction does the work and fills the result; the result is then handled
 * on the UI thread, in this order: its message is shown and dismissed, then its option list shows,
 * the next action runs, the intent starts (only for an action that can navigate) and the activity
 * finishes. What is handled is taken off the result.
 */
public abstract class LinkedAction {

	private final Activity activity;
	private final boolean canNavigate;
	private final ActionResult result = new ActionResult();
	/**
	 * Written by runAndCheckResult on the callback's thread and read on the UI thread, hence
	 * volatile. It is never cleared, so later executions of the same instance also skip the
	 * automatic check.
	 */
	private volatile boolean resultCheckedByContinuation;
	private final List<ActionConstraint> constraints = new ArrayList<>();

	public LinkedAction(Activity activity) {
		this(activity, false);
	}

	public LinkedAction(Activity activity, boolean canNavigate) {
		this.activity = activity;
		this.canNavigate = canNavigate;
	}

	public abstract void doAction();

	public void undoAction() {
	}

	public void saveStateForRestore() {
	}

	public Activity getActivity() {
		return activity;
	}

	public ActionResult getResult() {
		return result;
	}

	/**
	 * Checked before doAction: the first that fails shows its message and the action does not run.
	 */
	public void addConstraint(ActionConstraint constraint) {
		constraints.add(constraint);
	}

	private boolean constraintsSatisfied() {
		// Constraints are checked in the order added; an empty list always passes.
		for (ActionConstraint constraint : constraints) {
			if (!constraint.isSatisfied(activity)) {
				result.setMessage(constraint.getMessage(activity));
				return false;
			}
		}
		return true;
	}

	/**
	 * Runs doAction on a background thread.
	 */
	public void execute() {
		execute(true);
	}

	/**
	 * Runs doAction on a background thread, or on this one.
	 */
	public void execute(boolean inBackground) {
		if (!inBackground) {
			// The result is handled on this thread too, so it must be one that can show dialogs.
			executeOnCurrentThread();
			return;
		}
		new Thread(() -> {
			if (constraintsSatisfied())
				doAction();
			// Posted even when a constraint failed, so that constraint's message is shown.
			activity.runOnUiThread(this::checkResultUnlessContinuationDid);
		}).start();
	}

	public void executeOnCurrentThread() {
		if (constraintsSatisfied())
			doAction();
		checkResultUnlessContinuationDid();
	}

	/**
	 * The continuation of an action whose work ends in a callback (a sync's end): runs it, then
	 * handles the result on the UI thread.
	 */
	protected void runAndCheckResult(Runnable continuation) {
		// Raised before the continuation runs, so the check that execute posts after doAction
		// skips if it has not run yet.
		resultCheckedByContinuation = true;
		continuation.run();
		// Posted after the continuation, so any UI work it posted runs first; on the UI thread
		// runOnUiThread runs at once, so the order holds there too.
		activity.runOnUiThread(this::checkResult);
	}

	private void checkResultUnlessContinuationDid() {
		if (!resultCheckedByContinuation)
			checkResult();
	}

	private void checkResult() {
		final ActionMessage message = result.getMessage();
		if (message == null) {
			afterMessage();
			return;
		}
		// Taken off before the dialog shows, so a second check of this result does not show it
		// again.
		result.setMessage((ActionMessage) null);
		final boolean confirm = message.getType() == ActionMessageType.CONFIRM;
		// An array so the button lambda can set it. A plain message counts as confirmed however it
		// closes; a confirm message counts as confirmed only through yes.
		final boolean[] confirmed = {!confirm};
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
				.setTitle(message.getTitle())
				.setMessage(message.getMessage())
				.setPositiveButton(confirm ? android.R.string.yes : android.R.string.ok, (d, which) -> confirmed[0] = true)
				.setOnDismissListener(d -> {
					if (message.getCallback() != null)
						message.getCallback().onMessageDismissed(confirmed[0]);
					afterMessage();
				});
		if (confirm)
			dialog.setNegativeButton(android.R.string.no, null);
		if (message.getCustomView() != null)
			dialog.setView(message.getCustomView().getCustomView());
		dialog.show();
	}

	private void afterMessage() {
		final SimpleOptionAdapter options = result.getSimpleOptionAdapter();
		if (options != null) {
			String title = result.getSimpleOptionTitle();
			boolean cancelable = result.isSimpleOptionCancelable();
			// Taken off before showing, like the message.
			result.setSimpleOptionAdapter(null, null, false);
			new AlertDialog.Builder(activity)
					.setTitle(title)
					.setCancelable(cancelable)
					.setAdapter(options, (dialog, which) -> options.getItem(which).getAction().execute())
					.show();
		}
		LinkedAction nextAction = result.getNextAction();
		Intent intent = result.getIntent();
		boolean finishActivity = result.isFinishActivity();
		// Read first and then cleared, so a repeated check of this result neither starts the
		// action again nor reopens the intent.
		result.setNextAction(null);
		result.setIntent(null);
		result.setFinishActivity(false);
		// The next action starts at once, without waiting for an open option dialog.
		if (nextAction != null)
			nextAction.execute();
		// Without canNavigate the intent is dropped.
		if (intent != null && canNavigate)
			activity.startActivity(intent);
		if (finishActivity)
			activity.finish();
	}
}
