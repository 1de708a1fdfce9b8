package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;

import com.cyvavik.toptrade.R;

/**
 * An action of the app. doAction does the work and fills the result; the result is then handled
 * on the UI thread, in this order: its message is shown and dismissed, then the next action runs,
 * the intent starts (only for an action that can navigate) and the activity finishes.
 */
public abstract class LinkedAction {

	private final Activity activity;
	private final boolean canNavigate;
	private final ActionResult result = new ActionResult();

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
		execute(false);
	}

	/**
	 * Runs doAction on a background thread, with a progress dialog while it runs when asked.
	 */
	public void execute(boolean showProgress) {
		final ProgressDialog progressDialog = showProgress ? ProgressDialog.show(activity, null, activity.getString(R.string.wait), true) : null;
		new Thread(() -> {
			doAction();
			activity.runOnUiThread(() -> {
				if (progressDialog != null)
					progressDialog.dismiss();
				checkResult();
			});
		}).start();
	}

	public void executeOnCurrentThread() {
		doAction();
		checkResult();
	}

	private void checkResult() {
		String message = result.getMessage();
		if (message == null) {
			afterMessage();
			return;
		}
		result.setMessage(null);
		new AlertDialog.Builder(activity)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.setOnDismissListener(dialog -> afterMessage())
				.show();
	}

	private void afterMessage() {
		if (result.getNextAction() != null)
			result.getNextAction().execute();
		if (result.getIntent() != null && canNavigate)
			activity.startActivity(result.getIntent());
		if (result.isFinishActivity())
			activity.finish();
	}
}
