/*
 * Once an activity is finalized, it raises the after-finalize ECA event with this object as the
 * flow. doActionFlow then runs the final steps on the UI thread: it broadcasts that a task
 * finished and goes back to the task list, with the public link when set. It then opens a WhatsApp
 * message when one was set. The setters must be called before run to take effect.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.eca.business.EcaFlowBehavior;
import com.cyvavik.umovandroid.eca.business.EcaManager;
import com.cyvavik.umovandroid.eca.event.EcaPlatformEventAfterFinalizeActivity;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.WhatsAppMessageData;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;

import java.util.List;

import br.com.trevisantecnologia.umov.eca.connector.context.output.Result;

/**
 * After an activity is finalized: its ECA event, then back to the task list, told that a task
 * finished, with the task's public link to show when there is one, and the WhatsApp message to
 * send when the activity has one.
 */
public class ActionExecuteEcaAfterFinalizeActivity extends ActionBehavior implements EcaFlowBehavior {

	/**
	 * Local broadcast action sent each time doActionFlow runs; receivers register for this string.
	 */
	public static final String TASK_FINISHED_BROADCAST = "com.cyvavik.umovandroid.model.Task.TaskFinishedBroadcastNotificationAction";

	private final DataResult<Task> finishResult;
	private boolean activityTaskFinalizationFromPaymentSuccess;
	private WhatsAppMessageData whatsAppMessageData;
	private String publicLinkUrlFromTask;

	public ActionExecuteEcaAfterFinalizeActivity(Activity activity, DataResult<Task> finishResult, List<ActivityHistorical> activityHistoricals) {
		super(activity, true);
		this.finishResult = finishResult;
	}

	/**
	 * The activity was finalized by a payment app's success.
	 */
	public void setActivityTaskFinalizationFromPaymentSuccess(boolean activityTaskFinalizationFromPaymentSuccess) {
		this.activityTaskFinalizationFromPaymentSuccess = activityTaskFinalizationFromPaymentSuccess;
	}

	public void setWhatsAppMessageData(WhatsAppMessageData whatsAppMessageData) {
		this.whatsAppMessageData = whatsAppMessageData;
	}

	public void setPublicLinkUrlFromTask(String publicLinkUrlFromTask) {
		this.publicLinkUrlFromTask = publicLinkUrlFromTask;
	}

	@Override
	public void run() {
		// The event carries this object, whose doActionFlow holds the steps after the event.
		new EcaManager(getActivity()).run(new EcaPlatformEventAfterFinalizeActivity(this), getActivity());
	}

	@Override
	public void doActionFlow(Result result, boolean cancelled) {
		runAndCheckResult(() -> getActivity().runOnUiThread(() -> {
			// The broadcast goes out before the task list is started.
			LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(TASK_FINISHED_BROADCAST));
			// CLEAR_TOP with SINGLE_TOP brings back the existing task list and finishes the
			// screens above it.
			Intent taskList = new Intent(getActivity(), ActivityTasks.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			if (publicLinkUrlFromTask != null)
				taskList.putExtra(ActivityTasks.EXTRA_SHOW_PUBLIC_LINK_URL_FROM_TASK, publicLinkUrlFromTask);
			getActivity().startActivity(taskList);
			if (whatsAppMessageData != null)
				getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/" + whatsAppMessageData.getPhone() + "?text=" + Uri.encode(whatsAppMessageData.getMessage()))));
		}));
	}

	@Override
	public ActionBehavior getAction() {
		return this;
	}
}
