/*
 * Finalizes the current activity task after confirmation and can extend that finalization to other
 * tasks grouped with the current one. doAction reads the current task, activity task, type and
 * historical from the TaskExecutionManager singleton and loads the grouped tasks. It then either
 * shows a checkbox dialog, whose confirmation narrows the batch list, or calls finalizeProcess
 * directly. finalizeProcess updates media counts and traveled distance, then works inside one
 * database transaction: it copies historicals to the batch tasks, moves them to ready-to-be-sent
 * and runs the remaining steps for each task. The finalizeProcessSuccess flag then decides whether
 * the ECA follow-up action or an error message that leads back to the task list is set on the
 * result.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cyvavik.toptrade.R;
import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.GeoPositionHistorical;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.WhatsAppMessageData;
import com.cyvavik.umovandroid.model.hidebyexpressionvalidation.EntityHideByValidationExpression;
import com.cyvavik.umovandroid.service.ActivityHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.service.ActivityHistoricalService;
import com.cyvavik.umovandroid.service.ActivityTaskBatchExecutionService;
import com.cyvavik.umovandroid.service.ActivityTaskCycleExecutionHistoricalService;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.AudioPlayerAndRecorderService;
import com.cyvavik.umovandroid.service.ExecutionStateService;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.FlowFinalizeByExecutionTypeByExpression;
import com.cyvavik.umovandroid.service.GeoPositionHistoricalService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.LocationService;
import com.cyvavik.umovandroid.service.MediaHistoricalService;
import com.cyvavik.umovandroid.service.RealimentationService;
import com.cyvavik.umovandroid.service.RetroalimentationRollbackService;
import com.cyvavik.umovandroid.service.SuspendedActivityAndTaskService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.TaskActivityTaskRelationshipService;
import com.cyvavik.umovandroid.service.TaskExecutionHistoricalService;
import com.cyvavik.umovandroid.service.TaskExecutionManagerStorableService;
import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.service.TimeWorkIntervalsService;
import com.cyvavik.umovandroid.service.TraveledDistanceService;
import com.cyvavik.umovandroid.service.ValueExpressionService;
import com.cyvavik.umovandroid.service.retroalimentation.RetroalimentationService;
import com.cyvavik.umovandroid.util.AppRuntime;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Ações a serem tomadas quando uma Activity Task for efetivamente finalizada.
 */
public class ActionFinalizeActivityTask5PostConfirmation extends LinkedAction {
    /**
     * The current-* fields are filled from TaskExecutionManager at the start of doAction, and
     * every later method reads them, so none of the private steps can run before doAction.
     */
    private ActivityTask currentActivityTask;
    private ActivityHistorical currentActivityHistorical;
    /**
     * Starts as a failure result. processWithBatchExecution replaces it once per running
     * historical, so the result for the last historical in the list is the one handed to the ECA
     * action.
     */
    private DataResult<Task> finishResult = new DataResult<>(false, "unexpected error", null);
    private ActivityType currentActivityType;
    /**
     * Set by executeStructuralFunctionsFromActivityTask and forwarded unchanged to the ECA action;
     * stays null if finalization fails before that step.
     */
    private WhatsAppMessageData whatsAppMessageData;
    /**
     * Only forwarded to the ECA action, so it must be set before doAction to have any effect.
     */
    private boolean activityTaskFinalizationFromPaymentSuccess;
    /**
     * Set to true at the start of finalizeProcess and switched to false only by onError; read
     * after the transaction has ended.
     */
    private boolean finalizeProcessSuccess;
    private Task currentTask;
    /**
     * Keeps the dialog view built in getCustomView so the confirmation callback can read the
     * checkbox states back from it.
     */
    private View viewFromTasksOnBatchExecution;
    /**
     * Other tasks that share the grouping with the current task; null unless
     * loadTasksForBatchExecution loads them. After the dialog it is replaced by only the checked
     * tasks, which may be an empty list.
     */
    private List<Task> tasksOnBatchExecution;
    /**
     * Rebuilt inside the transaction with the current task at index 0, followed by the batch
     * tasks.
     */
    private List<Task> allRunningTasks;
    /**
     * The current historical at index 0, followed by one copied historical per batch task.
     */
    private List<ActivityHistorical> allRunningActivityHistoricals;
    private final TaskService taskService;
    private final ActivityTaskService activityTaskService;
    private final TaskActivityTaskRelationshipService taskActivityTaskRelationshipService;
    private final AudioPlayerAndRecorderService audioPlayerAndRecorderService;
    /**
     * Read once at construction; supplies the base URL for the public task link.
     */
    private final SystemParameters systemParameters;

    private final ActivityHistoricalReadyToBeSentService activityHistoricalReadyToBeSentService;
    private final MediaHistoricalService mediaHistoricalService;
    private final ActivityHistoricalService activityHistoricalService;
    private final TimeWorkIntervalsService timeWorkIntervalsService;
    private final ActivityTaskBatchExecutionService activityTaskBatchExecutionService;
    private final GeoPositionHistoricalService geoPositionHistoricalService;

    private final FieldHistoricalService fieldHistoricalService;
    private final TaskExecutionHistoricalService taskExecutionHistoricalService;
    private final ActivityTaskCycleExecutionHistoricalService activityTaskCycleExecutionHistoricalService;
    private final AgentService agentService;

    /**
     * Registers the availability and downtime constraints, then creates each service against the
     * host Activity, so one instance serves a single finalization run.
     */
    public ActionFinalizeActivityTask5PostConfirmation(Activity activity) {
        super(activity, true);
        this.addConstraint(new TaskAndActivityAvailabilityConstraint());
        this.addConstraint(new DowntimeConstraint(this.getActivity()));
        this.taskService = new TaskService(activity);
        this.activityTaskService = new ActivityTaskService(activity);
        this.taskActivityTaskRelationshipService = new TaskActivityTaskRelationshipService(activity);
        this.audioPlayerAndRecorderService = new AudioPlayerAndRecorderService(this.getActivity());
        this.systemParameters = new SystemParametersService(this.getActivity()).getSystemParameters();
        this.activityHistoricalReadyToBeSentService = new ActivityHistoricalReadyToBeSentService(activity);
        this.mediaHistoricalService = new MediaHistoricalService(activity);
        this.activityHistoricalService = new ActivityHistoricalService(this.getActivity());
        this.timeWorkIntervalsService = new TimeWorkIntervalsService(this.getActivity());
        this.activityTaskBatchExecutionService = new ActivityTaskBatchExecutionService(this.getActivity());
        this.geoPositionHistoricalService = new GeoPositionHistoricalService(this.getActivity());

        this.fieldHistoricalService = new FieldHistoricalService(this.getActivity());
        this.taskExecutionHistoricalService = new TaskExecutionHistoricalService(this.getActivity());
        this.activityTaskCycleExecutionHistoricalService = new ActivityTaskCycleExecutionHistoricalService(this.getActivity());
        this.agentService = new AgentService(this.getActivity());
    }

    /**
     * Both branches leave the current historical at index 0: appending to an empty list and
     * inserting at the head give the same position, so this list has the same order as
     * allRunningTasks.
     */
    private void addMainActivityHistoricalOnList(List<ActivityHistorical> activityHistoricals) {
        if (activityHistoricals.isEmpty()) {
            activityHistoricals.add(currentActivityHistorical); //activity task principal - posta no final da lista
        } else {
            activityHistoricals.add(0, currentActivityHistorical); //activity task principal - posta no início da lista
        }
    }

    /**
     * The feature toggle decides whether the checkbox shows the task observation or its
     * description.
     */
    private void addTaskDescriptionOnCheckBox(FeatureToggle featureToggle, CheckBox checkBox, Task task) {
        if (featureToggle.isEnableTaskObsAsDescriptionOnBatchExecutionList()) {
            checkBox.setText(task.getObservation());
        } else {
            checkBox.setText(task.getDescription());
        }

    }

    /**
     * Returns an empty list when there are no batch tasks, so only the current historical will be
     * finalized. Otherwise it creates begin historicals for the batch tasks.
     * activityHistoricalService then fills the list with one copy per task, and the field, geo
     * position and cycle copies all read that filled list, so the activity historical copy must
     * run first.
     */
    private List<ActivityHistorical> copyHistoricalsToTasksOnBatchExecution() {
        List<ActivityHistorical> activityHistoricals = new ArrayList<>();
        if (tasksOnBatchExecution != null && tasksOnBatchExecution.size() > 0) {
            this.taskExecutionHistoricalService.createTaskBatchExecutionBeginHistoricals(this.tasksOnBatchExecution);
            this.activityHistoricalService.copyTasksBatchExecution(this.currentActivityHistorical, tasksOnBatchExecution, activityHistoricals);
            this.fieldHistoricalService.copyTasksBatchExecution(this.currentActivityHistorical, activityHistoricals);
            this.geoPositionHistoricalService.copyTasksBatchExecution(this.currentActivityHistorical, activityHistoricals);
            this.activityTaskCycleExecutionHistoricalService.copyTasksBatchExecution(activityHistoricals, this.taskActivityTaskRelationshipService, this.agentService.getCurrentAgent());
        }
        return activityHistoricals;
    }

    /**
     * The checkbox is inflated without a parent and appended to the container, so its child
     * position matches the creation order, and the same index is used as its id. It starts
     * checked, so every task counts as selected unless the user unticks it.
     */
    private CheckBox createTaskBatchExecutionCheckBox(LayoutInflater layoutInflater, LinearLayoutCompat tasksContainer, int index, FeatureToggle featureToggle, Task task, boolean enabled) {
        CheckBox checkBox = (CheckBox) layoutInflater.inflate(R.layout.simple_checkbox, null);
        checkBox.setEnabled(enabled);
        checkBox.setId(index);
        addTaskDescriptionOnCheckBox(featureToggle, checkBox, task);
        checkBox.setChecked(true);
        tasksContainer.addView(checkBox);
        return checkBox;
    }

    /**
     * Runs inside the finalize transaction, before othersFinalizeProcess.
     */
    private void executeFlowFinalizeByExecutionTypeByExpression() {
        FlowFinalizeByExecutionTypeByExpression flowFinalizeByExecutionTypeByExpression = new FlowFinalizeByExecutionTypeByExpression(this.getActivity(), this.currentActivityTask, TaskExecutionManager.getInstance());
        flowFinalizeByExecutionTypeByExpression.executeFlow();
    }

    private void executeRetroalimentationsOnFinalizeActivityTask() {
        //Executando Retroalimentação externa
        RetroalimentationService retroalimentationService = new RetroalimentationService(getActivity());
        // External retroalimentation runs first for the current activity task and historical. The
        // rollback rows saved for that historical are deleted only afterwards.
        retroalimentationService.executeRetroalimentations(
                this.currentActivityTask,
                this.currentActivityHistorical,
                1,
                TaskExecutionManager.getInstance());

        //Deleta os dados que foram salvados na tabela de roll back para execução da retroalimentação externa
        RetroalimentationRollbackService retroalimentationRollbackService = new RetroalimentationRollbackService(getActivity());
        retroalimentationRollbackService.deleteByActivityHistorical(currentActivityHistorical.getId());
    }

    /**
     * Efetua execução das funções estruturais do ActivityTask
     */
    private void executeStructuralFunctionsFromActivityTask(ActivityTask activityTask, ActivityHistorical activityHistorical, Task task) {
        // The structural functions run in a fixed order: check-in, then SMS sending, then updating
        // whether the agent is active on a start or end of working journey.
        this.activityTaskService.executeCheckInStructuralFunctionFromActivityTask(activityTask, task);
        this.activityTaskService.executeSendSmsStructuralFunctionFromActivityTask(activityTask, activityHistorical);
        this.activityTaskService.updateAgentActiveToWorkOnExecuteStartOrEndWorkingJourneyFromStructuralFunction(activityTask, activityHistorical);
        // Kept in a field so finalizeProcess can pass it to the ECA action after the transaction.
        whatsAppMessageData = activityTaskService.getWhatsAppMessageData(activityTask);
    }

    private void finalizeProcess() {
        // The media count, traveled distance, distance sums and cycle historical are written
        // before the transaction begins.
        updateTotalMediasOnActivityHistorical(this.currentActivityHistorical);
        processAndUpdateGeopositionHistoricalOnTraveledDistance();
        this.timeWorkIntervalsService.loadSumOfDistancesFromTask(this.currentTask.getId());
        this.activityTaskCycleExecutionHistoricalService.createActivityTaskCycleHistorical(this.taskActivityTaskRelationshipService, this.currentTask, this.currentActivityTask, this.currentActivityHistorical, this.agentService.getCurrentAgent());
        DataBaseManager manager = DataBaseManager.getInstance(this.getActivity());
        // Optimistic default; any failure path below goes through onError, which clears it.
        finalizeProcessSuccess = true;
        try {
            manager.beginDatabaseTransaction();
            // Tasks and historicals are loaded inside the transaction, so the batch copies are
            // created within the same transaction as the rest of the finalization work.
            this.loadAllRunningTasks();
            this.loadAllRunningActivityHistoricals();
            Boolean moveDataHistoricalsSuccess = this.activityHistoricalReadyToBeSentService.moveDataHistoricalsToReadyToBeSentAndCompleteOthersHistoricalsTypes(this.allRunningActivityHistoricals);
            // The Boolean returned by the service is unboxed here.
            if (moveDataHistoricalsSuccess) {
                try {
                    this.executeFlowFinalizeByExecutionTypeByExpression();
                    this.othersFinalizeProcess();
                    // Reached only when the flow and othersFinalizeProcess complete without
                    // throwing.
                    manager.setTransactionSuccessful();
                } catch (Exception ex) {
                    // Exceptions from these steps are recorded in Crashlytics and turned into the
                    // error message instead of being rethrown.
                    FirebaseCrashlytics.getInstance().recordException(ex);
                    onError();
                }
            } else {
                onError();
            }
        } finally {
            // Runs on every path, including an exception thrown by the move step, which is not
            // caught in this method.
            manager.endDataBaseTransaction();
        }

        // The post-finalization steps run only on success: marking the activity task finalized,
        // side-menu bookkeeping, clearing the hide-expression instance, stopping audio recording
        // and chaining the ECA action.
        if (finalizeProcessSuccess) {
            new TaskExecutionManagerStorableService(getActivity())
                    .setActivityTaskAsFinalized();

            setMandatoryAsFirstExecutionSideMenuActivityTaskAsExecuted();

            EntityHideByValidationExpression.clearInstance();

            audioPlayerAndRecorderService.onlyStopActivityTaskAudioRecordService();
            ActionExecuteEcaAfterFinalizeActivity executeEcaAfterFinalizeActivity = new ActionExecuteEcaAfterFinalizeActivity(this.getActivity(), this.finishResult, this.allRunningActivityHistoricals);
            executeEcaAfterFinalizeActivity.setActivityTaskFinalizationFromPaymentSuccess(activityTaskFinalizationFromPaymentSuccess);
            executeEcaAfterFinalizeActivity.setWhatsAppMessageData(this.whatsAppMessageData);
            executeEcaAfterFinalizeActivity.setPublicLinkUrlFromTask(this.getPublicLinkUrlFromTask());
            this.getResult().setNextAction(executeEcaAfterFinalizeActivity);
        }
    }

    /**
     * A link is built only when the share data type equals 3 and the task has a non-empty token;
     * otherwise null is passed on to the ECA action.
     */
    private String getPublicLinkUrlFromTask() {
        if (this.currentActivityTask.getShareDataType() == 3 && !TextUtils.isEmpty(this.currentTask.getTaskToken())) {
            return this.taskService.getPublicLinkUrlFromTask(this.systemParameters.getUrlBaseFromHistoricals(), this.currentTask.getId(), this.currentTask.getTaskToken());
        } else {
            return null;
        }
    }

    /**
     * Linear search by id that returns the first matching running task, or null when no task has
     * the historical's task id.
     */
    private Task getTaskFromRunningActivityHistorical(ActivityHistorical activityHistorical) {
        Task foundedTask = null;
        for (Task task : this.allRunningTasks) {
            if (task.getId() == activityHistorical.getTaskId()) {
                foundedTask = task;
                break;
            }
        }
        return foundedTask;
    }

    /**
     * Builds the dialog body. The counter starts at the batch size plus one because the current
     * task is always counted; for example, three batch tasks show 4.
     */
    private View getViewFromTasksOnBatchExecution(List<Task> tasksOnBatchExecution) {
        LayoutInflater layoutInflater = this.getActivity().getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.tasks_on_batch_execution, null);
        TextView dialogMessage = (TextView) view.findViewById(R.id.batchExecutionTasksMessage);
        TextView dialogSelectedCounter = (TextView) view.findViewById(R.id.tasksSelectedCounter);
        dialogMessage.setText(LanguageService.getValue(getActivity(), "message.batchExecutionOnFinishingActivityTask"));
        dialogSelectedCounter.setText(LanguageService.getValue(getActivity(), "message.selectedBatchExecutionTasksCounter") + ": " + (tasksOnBatchExecution.size() + 1));
        LinearLayoutCompat tasksContainer = (LinearLayoutCompat) view.findViewById(R.id.tasksContainer);
        FeatureToggle featureToggle = new FeatureToggleService(getActivity()).getFeatureToggle();

        List<CheckBox> searchTaskCheckboxViews = new ArrayList<>(tasksOnBatchExecution.size());
        // The current task takes child 0 and is disabled, so it can never be unticked.
        createTaskBatchExecutionCheckBox(layoutInflater, tasksContainer, 0, featureToggle, this.currentTask, false); //Nunca poderá ser desmarcado

        // Because idx is pre-incremented, the batch tasks get children 1 to n, which
        // loadSelectedTasksForBatchExecutionAndFinalizeProcess relies on.
        int idx = 0;
        for (Task task : tasksOnBatchExecution) {
            CheckBox checkBox = createTaskBatchExecutionCheckBox(layoutInflater, tasksContainer, ++idx, featureToggle, task, true);
            searchTaskCheckboxViews.add(checkBox);
            // Each click recounts every batch checkbox and adds one for the current task. For
            // example, with three batch boxes and one unticked the label shows 2 + 1 = 3.
            checkBox.setOnClickListener(clicked -> {
                int selectedCounter = 0;
                for (CheckBox cb : searchTaskCheckboxViews) {
                    if (cb.isChecked()) {
                        selectedCounter++;
                    }
                    dialogSelectedCounter.setText(LanguageService.getValue(getActivity(), "message.selectedBatchExecutionTasksCounter") + ": " + (selectedCounter + 1));
                }
            });
        }

        return view;
    }

    /**
     * The batch copies are created first and the current historical is then put at the front, so
     * the order matches allRunningTasks.
     */
    private void loadAllRunningActivityHistoricals() {
        this.allRunningActivityHistoricals = this.copyHistoricalsToTasksOnBatchExecution();
        addMainActivityHistoricalOnList(this.allRunningActivityHistoricals);
    }

    /**
     * Locations are attached to the batch tasks before the list is built, and the current task
     * always ends up at index 0.
     */
    private void loadAllRunningTasks() {
        this.allRunningTasks = new ArrayList<>();
        this.loadLocationOnTasksOnBatchExecution();
        if (this.tasksOnBatchExecution == null || this.tasksOnBatchExecution.size() == 0) {
            //Adiciona apenas a taskPrincipal (current)
            this.allRunningTasks.add(this.currentTask);
        } else {
            this.allRunningTasks.addAll(this.tasksOnBatchExecution);
            this.allRunningTasks.add(0, this.currentTask);//A current deve ficar no início da lista
        }
    }

    /**
     * Sets each batch task's location from the first result of a lookup by its location id.
     */
    private void loadLocationOnTasksOnBatchExecution() {
        if (this.tasksOnBatchExecution != null && this.tasksOnBatchExecution.size() > 0) {
            LocationService locationService = new LocationService(this.getActivity());
            for (Task task : this.tasksOnBatchExecution) {
                task.setLocation(locationService.retrieveByCentralId(task.getLocationId()).getFirstElementFromQueryResult());
            }
        }
    }

    /**
     * Child 0 is the current task, so child idx maps to tasksOnBatchExecution.get(idx - 1). For
     * example, with children 0 to 3 and only child 2 checked, the selection is batch task 1. The
     * selection replaces the batch list before finalizing.
     */
    private void loadSelectedTasksForBatchExecutionAndFinalizeProcess() {
        List<Task> selectedTasks = new ArrayList<>();
        LinearLayoutCompat tasksOnBatchExecutionList = (LinearLayoutCompat) viewFromTasksOnBatchExecution.findViewById(R.id.tasksContainer);
        int tasksChildCount = tasksOnBatchExecutionList.getChildCount();

        for (int idx = 1; idx < tasksChildCount; idx++) { //Começo no idx=1 porque o 0 é a task principal - que já é considerada como tendo sido marcada/selecionada
            CheckBox checkBox = (CheckBox) tasksOnBatchExecutionList.getChildAt(idx);
            if (checkBox.isChecked()) {
                selectedTasks.add(tasksOnBatchExecution.get(idx - 1));
            }
        }
        this.tasksOnBatchExecution = selectedTasks;
        finalizeProcess();
    }

    /**
     * When the service says not to load, tasksOnBatchExecution keeps its previous value.
     */
    private void loadTasksForBatchExecution() {
        if (this.activityTaskBatchExecutionService.mustLoadTasksForBatchExecution(this.currentTask, this.currentActivityTask)) {
            this.tasksOnBatchExecution = this.activityTaskBatchExecutionService.getTasksWithSameGrouping(this.currentTask, this.currentActivityTask.getId());
        }
    }

    /**
     * Because of short-circuit evaluation, the list size is read only after the service's check
     * passes.
     */
    private boolean mustShowBatchExecutionTaskList() {
        return this.activityTaskBatchExecutionService.mustShowBatchExecutionMessageOnSelectOrFinishActivityTask(this.currentTask, this.currentActivityTask)
                && this.tasksOnBatchExecution.size() > 0;
    }

    /**
     * Marks the run as failed and shows the transaction error message; its callback sets
     * ActionShowTasks as the next action, so no ECA action is chained.
     */
    private void onError() {
        finalizeProcessSuccess = false;
        getResult().setMessage(
                getActivity().getResources().getString(R.string.activityhistorical_transaction_error_message), (result) -> {
                    getResult().setNextAction(new ActionShowTasks(getActivity()));
                }
        );
    }

    private void othersFinalizeProcess() {

        // These steps run inside the finalize transaction, in order. processWithBatchExecution
        // runs last because it relies on allRunningActivityHistoricals and overwrites
        // finishResult.
        timeWorkIntervalsService.manageTimeWorkIntervals(TaskExecutionManager.getInstance());

        new ExecutionStateService(this.getActivity()).clearIncompleteActivityInformation();
        // Removes any suspended mark for this activity task on the current task.
        new SuspendedActivityAndTaskService(getActivity())
                .removeActivityAsSuspended(this.currentActivityTask, this.currentTask);

        executeStructuralFunctionsFromActivityTask(this.currentActivityTask, this.currentActivityHistorical, this.currentTask);
        executeRetroalimentationsOnFinalizeActivityTask();

        // Geo position capture continues for a while after the activity ends, tied to the current
        // task and historical.
        geoPositionHistoricalService.captureAfterActivityFinishForSomeMoreTime(this.currentTask, this.currentActivityHistorical);

        // Entities are updated from the data collected in the current historical.
        new RealimentationService(getActivity()).updateEntitiesByCollectedData(
                currentTask,
                currentActivityTask,
                currentActivityHistorical,
                null,
                true,
                TaskExecutionManager.getInstance()
        );

        // Photo historicals are released after realimentation has read the collected data.
        mediaHistoricalService.releasePhotosHistoricals();

        processWithBatchExecution();
    }

    /**
     * Does nothing when no geo position historical matches the current historical's identifier.
     * Otherwise the traveled distance service fills that historical and it is saved. When a
     * checkout-distance operand exists, the field historical also receives
     * getDistanceLastExecution as a string.
     */
    private void processAndUpdateGeopositionHistoricalOnTraveledDistance() {
        GeoPositionHistorical geoPositionHistoricalTdist = this.geoPositionHistoricalService.retrieveByIdentifier(this.currentActivityHistorical.getIdentifier());
        if (geoPositionHistoricalTdist != null) {
            TraveledDistanceService.getInstance(this.getActivity()).onGetGeoCoordinatesFromActivityTaskOnFinishActivityTask(
                    this.currentActivityType,
                    this.currentActivityTask,
                    this.currentActivityHistorical,
                    geoPositionHistoricalTdist
            );

            this.geoPositionHistoricalService.update(geoPositionHistoricalTdist);

            ValueExpressionService valueExpressionService = new ValueExpressionService(this.getActivity());
            if (valueExpressionService.hasCheckoutDistanceOperand()) {//Se a Activity atual possui um campo com valor expression - checkout distance
                this.fieldHistoricalService.updateValueOnFieldWithCheckoutDistanceOperandValueExpression(String.valueOf(geoPositionHistoricalTdist.getDistanceLastExecution()), this.currentActivityHistorical.getId());
            }
        }
    }

    private void processWithBatchExecution() {

        // Handles the current historical and each batch copy, pairing each with its task by task
        // id; the same current activity task is passed for all of them.
        for (ActivityHistorical activityHistorical : this.allRunningActivityHistoricals) {
            Task task = getTaskFromRunningActivityHistorical(activityHistorical);
            // The mandatory flag is recomputed from the non-finalized activities related to the
            // task and saved before afterActivityTaskFinish reads the task.
            List<Long> taskIdsRelatedToTaskExecutionWorkFlow = this.taskActivityTaskRelationshipService.retrieveNonFinalizedActivitiesIdsRelatedToTask(task);
            boolean haveMandatoryActivityTask = activityTaskService.thereIsMandatoryActivityForIds(taskIdsRelatedToTaskExecutionWorkFlow);
            task.setHasMandatoryActivity(haveMandatoryActivityTask);
            this.taskService.update(task);

            this.finishResult = taskService.afterActivityTaskFinish(
                    task,
                    this.currentActivityTask,
                    activityHistorical,
                    com.cyvavik.umovandroid.manager.TaskExecutionManager.getInstance()
            );

            // Runs after afterActivityTaskFinish for the same task and historical.
            activityHistoricalReadyToBeSentService.setChangeStatusToReturnedFromFieldIfNeeded(
                    task,
                    this.currentActivityTask,
                    activityHistorical,
                    com.cyvavik.umovandroid.manager.TaskExecutionManager.getInstance()
            );

        }
    }

    /**
     * Applies only to side-menu activity tasks. The mandatory-as-first-execution flag takes
     * precedence; otherwise, for the first-action-on-day case, today's date is stored in ISO
     * date-only format.
     */
    private void setMandatoryAsFirstExecutionSideMenuActivityTaskAsExecuted() {
        AppRuntime appRuntime = new AppRuntime(this.getActivity());
        if (currentActivityTask.isSideMenu()) {
            if (currentActivityTask.isSideMenuMandatoryAsFirstExecution()) {
                appRuntime.setMandatorySideMenuActivityTaskAsExecuted(true);
            } else if (currentActivityTask.isSideMenuMandatoryExecutionOnFirstActionOnDay()) {
                Date currentDate = new Date();
                appRuntime.setDateLastExecutionActivityTaskSideMenuOnFirstOnDay(new DateFormatter().parseDateToOnlyDateISOFormat(currentDate));
            }
        }
    }

    /**
     * Finalization waits for confirmation: the dialog has empty message text and a custom view.
     * The view is built inside getCustomView and kept in viewFromTasksOnBatchExecution, which the
     * confirmation callback then reads.
     */
    private void showBatchExecutionTaskList() {
        getResult().setMessage("", (confirmed) -> loadSelectedTasksForBatchExecutionAndFinalizeProcess(),
                new CustomViewOnMessageDialogInterface() {
                    @Override
                    public View getCustomView() {
                        viewFromTasksOnBatchExecution = getViewFromTasksOnBatchExecution(tasksOnBatchExecution);
                        return viewFromTasksOnBatchExecution;
                    }
                }
        );
    }

    /**
     * The count comes from the media historicals stored for this historical's id and is saved
     * right away.
     */
    private void updateTotalMediasOnActivityHistorical(ActivityHistorical activityHistorical) {
        activityHistorical.setMediaHistoricalCount(this.mediaHistoricalService.getTotalMediasFromActivityHistorical(activityHistorical.getId()));
        activityHistoricalService.update(activityHistorical);
    }

    @Override
    public void doAction() {
        // Field counts and components are cleared before the current entities are read from the
        // manager.
        TaskExecutionManager.getInstance().clearCurrentFieldsCountAndComponents();
        this.currentTask = TaskExecutionManager.getInstance().getCurrentTask();
        this.currentActivityType = TaskExecutionManager.getInstance().getCurrentActivityType();
        this.currentActivityTask = TaskExecutionManager.getInstance().getCurrentActivityTask();
        this.currentActivityHistorical = TaskExecutionManager.getInstance().getCurrentActivityHistorical();

        // The batch tasks must be loaded before the check below, which reads their size.
        this.loadTasksForBatchExecution();

        if (this.mustShowBatchExecutionTaskList()) {
            showBatchExecutionTaskList();
        } else {
            finalizeProcess();
        }

    }

    @Override
    public void undoAction() {

    }

    @Override
    public void saveStateForRestore() {

    }

    /**
     * Must be called before doAction; the value is only forwarded to the ECA action after a
     * successful finalization.
     */
    public void setActivityTaskFinalizationFromPaymentSuccess(boolean activityTaskFinalizationFromPaymentSuccess) {
        this.activityTaskFinalizationFromPaymentSuccess = activityTaskFinalizationFromPaymentSuccess;
    }

}
