package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.app.AlertDialog;

import com.cyvavik.umovandroid.adapter.SimpleOptionAdapter;

/**
 * An action of the app. doAction does the work and fills the result; the result is then handled
 * on the UI thread, in this order: its message is shown and dismissed, then its option list shows,
 * the next action runs, the intent starts (only for an action that can navigate) and the activity
 * finishes.
 */
public abstract class LinkedAction {

	private final Activity activity;
	private final boolean canNavigate;
	private final ActionResult result = new ActionResult();
	private volatile boolean resultCheckedByContinuation;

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
			executeOnCurrentThread();
			return;
		}
		new Thread(() -> {
			doAction();
			activity.runOnUiThread(this::checkResultUnlessContinuationDid);
		}).start();
	}

	public void executeOnCurrentThread() {
		doAction();
		checkResultUnlessContinuationDid();
	}

	/**
	 * The continuation of an action whose work ends in a callback (a sync's end): runs it, then
	 * handles the result on the UI thread.
	 */
	protected void runAndCheckResult(Runnable continuation) {
		resultCheckedByContinuation = true;
		continuation.run();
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
		result.setMessage((ActionMessage) null);
		new AlertDialog.Builder(activity)
				.setTitle(message.getTitle())
				.setMessage(message.getMessage())
				.setPositiveButton(android.R.string.ok, null)
				.setOnDismissListener(dialog -> {
					if (message.getCallback() != null)
						message.getCallback().onMessageDismissed(true);
					afterMessage();
				})
				.show();
	}

	private void afterMessage() {
		final SimpleOptionAdapter options = result.getSimpleOptionAdapter();
		if (options != null) {
			result.setSimpleOptionAdapter(null, null, false);
			new AlertDialog.Builder(activity)
					.setTitle(result.getSimpleOptionTitle())
					.setCancelable(result.isSimpleOptionCancelable())
					.setAdapter(options, (dialog, which) -> options.getItem(which).getAction().execute())
					.show();
		}
		if (result.getNextAction() != null)
			result.getNextAction().execute();
		if (result.getIntent() != null && canNavigate)
			activity.startActivity(result.getIntent());
		if (result.isFinishActivity())
			activity.finish();
	}
}
