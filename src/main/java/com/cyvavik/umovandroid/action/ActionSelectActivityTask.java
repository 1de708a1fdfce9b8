/*
 * Selects an activity for the task currently held by TaskExecutionManager and starts it. run first
 * checks whether other tasks share the current task's grouping; if so it shows a batch-execution
 * message whose callback continues into selectActivityTask, otherwise it selects directly.
 * Selection validates the activity and the suspended-activity rule, then stores the activity type
 * and activity task in TaskExecutionManager and fires the after-start ECA event with this object
 * as its flow behavior. The doBackupOfPreviousState and doRollback hooks save and restore the
 * current activity task around that, and doActionFlow continues into ActionExecuteActivityTask.
 * Every failure goes through rollBack.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import br.com.trevisantecnologia.umov.eca.connector.context.output.Result;

import com.cyvavik.toptrade.R;
import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.eca.business.EcaFlowBehavior;
import com.cyvavik.umovandroid.eca.business.EcaManager;
import com.cyvavik.umovandroid.eca.event.EcaPlatformEventAfterStartActivity;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.ValidationResult;
import com.cyvavik.umovandroid.service.ActivityTaskBatchExecutionService;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.ActivityTypeService;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.SuspendedActivityAndTaskService;
import com.cyvavik.umovandroid.util.AppRuntime;

import java.util.List;
import java.util.Set;

public class ActionSelectActivityTask extends ActionBehavior implements EcaFlowBehavior {

	/**
	 * The activity being selected; its id is excluded from the grouped-task lookup and accepted by
	 * the suspended-activity check.
	 */
	private final ActivityTask activityTask;
	/**
	 * Filled by doBackupOfPreviousState and written back by doRollback, so it stays null if no
	 * backup was taken.
	 */
	private ActivityTask backupOfCurrentActivityTask;
	/**
	 * Assigned only when the service says the batch message applies, otherwise left null.
	 */
	private List<Task> tasksForBatchExecution;

    private final FeatureToggle featureToggle;
    private final ActivityTypeService activityTypeService;
    private final ActivityTaskBatchExecutionService activityTaskBatchExecutionService;

	/**
	 * Kept only for ask-mode failures so that onConfirmMessageYes can later run the result's yes
	 * action.
	 */
	private ValidationResult validationResult;

	public ActionSelectActivityTask(Activity activity, ActivityTask activityTask) {
		super(activity, true);
		addConstraint(new DowntimeConstraint(getActivity()));
		this.activityTask = activityTask;
        // The toggle is read once here, so this instance keeps the flags as they were when it was
        // built.
        featureToggle = new FeatureToggleService().getFeatureToggle();
        activityTypeService = new ActivityTypeService(getContext());
        activityTaskBatchExecutionService = new ActivityTaskBatchExecutionService(getContext());
	}

	private void addBatchExecutionMessageTaskDescription(StringBuilder msgBuilder, Task task) {
		// With the toggle on, each line of the batch list shows the task observation instead of
		// its description.
		if (featureToggle.isEnableTaskObsAsDescriptionOnBatchExecutionList()) {
			msgBuilder.append(task.getObservation());
		} else {
			msgBuilder.append(task.getDescription());
		}
	}

	private void loadTasksForBatchExecution(Task currentTask) {
		if (activityTaskBatchExecutionService.mustShowBatchExecutionMessageOnSelectOrFinishActivityTask(currentTask, activityTask)) {
			tasksForBatchExecution = activityTaskBatchExecutionService.getTasksWithSameGrouping(currentTask, activityTask.getId());
		}
	}

	/**
	 * The service check must come first: when it is false the list was never loaded, and
	 * short-circuiting keeps size() from being read on null.
	 */
	private boolean mustShowBatchExecutionMessage(Task currentTask) {
		return activityTaskBatchExecutionService.mustShowBatchExecutionMessageOnSelectOrFinishActivityTask(currentTask, activityTask)
				&& (tasksForBatchExecution.size() > 0);
	}
	
	private void resetTimeWorkVariables(){
		// Only runs for working-journey activities while the feature is enabled; a stored work
		// date from another day, or none at all, clears the time-work variables.
		if (featureToggle.isEnableWorkingJourney() && activityTask.isTimeWorkIntervalsJourneyControl()){
			DateFormatter dateFormatter = new DateFormatter();
			AppRuntime appRuntime = new AppRuntime(getContext());
			String todayISOFormat = dateFormatter.parseTodayAsISOFormat();
			String workDate = appRuntime.getTimeWorkDate();
			if (TextUtils.isEmpty(workDate)) {
				// With no stored work date, the agent's last situation date is used; if reading or
				// parsing it throws, the error is only printed and workDate keeps its empty value,
				// which then forces a reset.
				try {
					workDate = dateFormatter.parseDateToOnlyDateISOFormat(dateFormatter.convertStringDBFormatToDate(new AgentService(getContext())
							.getCurrentAgent().getLastDateSituation(), true, false));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// equals is called on today's value, so a null workDate simply compares unequal and
			// triggers the reset.
			if (!todayISOFormat.equals(workDate)) {
				appRuntime.resetTimeWorkVariables();
			}
		}
	}

	/**
	 * The message style follows the validation result (callback, ask mode or plain), but
	 * rollbackAction runs after every branch, even before an ask-mode answer arrives.
	 */
	private void rollBack(String validationMessage, ValidationResult validationResult) {
			if (validationResult != null && validationResult.isCallback()) {

				// Callback failures attach ActionDownloadSendSMSService as the action tied to the
				// message.
				this.showMessage(validationMessage, new ActionDownloadSendSMSService(getActivity()));

			} else if (validationResult != null && validationResult.isAskMode()) {

				this.validationResult = validationResult;
				this.showConfirmMessage(validationMessage);

			} else {

				this.showMessage(validationMessage);
			}

		rollbackAction();
	}
	
	private void selectActivityTask(Task currentTask) {
		ActivityTaskService activityTaskService = new ActivityTaskService(getActivity());
		// The time-work reset happens before validation, so it takes effect even when selection is
		// then refused.
		resetTimeWorkVariables();
		ValidationResult validationResult = activityTaskService.canExecuteActivity(activityTask, currentTask, getActivity());
		if (validationResult.getStatus()) {
			// Reached only after canExecuteActivity succeeded; on failure the fixed resource
			// message is shown, but that successful result still decides whether callback or ask
			// mode applies.
			if (validateActivityWithFinisherExecutionWhenThereAreOthersActivitiesSuspendedForTheSameTask(activityTask, currentTask)) {
				TaskExecutionManager.getInstance().setCurrentActivityType(
						activityTypeService.retrieveById(activityTask.getActivityTypeId()));
				TaskExecutionManager.getInstance().setCurrentActivityTask(this.activityTask);
				// The event receives this object as EcaFlowBehavior, which is how the flow returns
				// to doActionFlow.
				new EcaManager(getActivity()).run(new EcaPlatformEventAfterStartActivity(this), getActivity());
			} else {
				String errorMessage = getActivity().getResources().getString(R.string.activityWithFinisherExecutionWhenThereAreOthersActivitiesSuspendedForTheSameTask);
				rollBack(errorMessage, validationResult);
			}
		} else {
			// Accelerated activities roll back with a null result, so they always get the plain
			// message.
			if (activityTask.isAccelerated()) {
				acceleratedActivityRollBack(validationResult.getMessage());
			} else {
				rollBack(validationResult.getMessage(), validationResult);
			}
		}
	}

	private void showBatchExecutionMessage(final Task currentTask) {
		StringBuilder msgBuilder = new StringBuilder(LanguageService.getValue(getContext(), "message.batchExecutionOnSelectActivityTask"));
		msgBuilder.append("\n\n");
		msgBuilder.append(LanguageService.getValue(getContext(), "message.batchExecutionTasksCounter") +
				": " + (tasksForBatchExecution.size() + 1));
		msgBuilder.append("\n\n");
		addBatchExecutionMessageTaskDescription(msgBuilder, currentTask);
		for (Task task : tasksForBatchExecution) {
			msgBuilder.append("\n");
			addBatchExecutionMessageTaskDescription(msgBuilder, task);
		}
		// The callback ignores its confirmed argument, so selection proceeds whatever answer it
		// receives.
		getResult().setMessage(msgBuilder.toString(), confirmed -> selectActivityTask(currentTask));
	}

	private boolean validateActivityWithFinisherExecutionWhenThereAreOthersActivitiesSuspendedForTheSameTask(ActivityTask activityTask,
			Task currentTask) {
		// Only execution type 1 is checked; it passes when no activity is suspended for the task
		// or the single suspended one is this activity, e.g. ids {7} with this id 7 pass, {7, 9}
		// fail.
		if (activityTask.getExecutionType() == 1) {
			SuspendedActivityAndTaskService suspendedActivityAndTaskService = new SuspendedActivityAndTaskService(getActivity());
			Set<Long> activitiesTaskIds = suspendedActivityAndTaskService.retrieveActivitiesTaskIdsByTask(currentTask);
			return activitiesTaskIds.isEmpty() || (activitiesTaskIds.size() == 1 && activitiesTaskIds.contains(activityTask.getId()));
		}
		return true;
	}

	/**
	 * Protected hook for accelerated activities; by default it is a plain rollBack without a
	 * validation result.
	 */
	protected void acceleratedActivityRollBack(String validationMessage) {
		rollBack(validationMessage, null);
	}

	@Override
	public void doActionFlow(Result result, boolean cancelled) {
		flow();			
	}
	
	@Override
	public void doBackupOfPreviousState() {
		backupOfCurrentActivityTask = TaskExecutionManager.getInstance().getCurrentActivityTask();		
	}

	@Override
	public void doRollback() {
		TaskExecutionManager.getInstance().setCurrentActivityTask(backupOfCurrentActivityTask);
	}
	
	/**
	 * Wraps the chaining to ActionExecuteActivityTask in runAndCheckResult, which is the step
	 * after the ECA event.
	 */
	protected void flow() {
		this.runAndCheckResult(new Runnable() {			
			@Override
			public void run() {
				executeProxyAction(new ActionExecuteActivityTask(getActivity()));					
			}
		});
	}

	public Context getContext() {
		return getActivity();
	}

	/**
	 * Does nothing unless an ask-mode result was stored and it carries a yes action, which then
	 * runs on the calling thread.
	 */
	@Override
	public void onConfirmMessageYes() {
		if (validationResult != null) {
			LinkedAction askModeAction = validationResult.getAskModeYesAction();
			if (askModeAction != null) {
				askModeAction.executeOnCurrentThread();
			}
		}

	}

	@Override
	public void run() {
		// The grouped-task list is loaded before the check that reads it.
		Task currentTask = TaskExecutionManager.getInstance().getCurrentTask();
		loadTasksForBatchExecution(currentTask);
		if (mustShowBatchExecutionMessage(currentTask)) {
			showBatchExecutionMessage(currentTask);
		} else {
			selectActivityTask(currentTask);
		}
	}

	@Override
	public ActionBehavior getAction() {
		return this;
	}

}
