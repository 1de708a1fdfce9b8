/*
 * Produces the tracking URL of the task currently being executed. It joins the management panel
 * URL from the system parameters with the current task's token. If either the parameters or the
 * task is missing, the result is an empty value.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.function;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandFirstArgFilter;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.SystemParametersService;

import java.util.List;

@FormulaOperandFirstArgFilter("TASK_TRACKING_URL")
@FormulaOperandToken("M")
public class TaskTrackingFunctionOperand extends Operand {

	/**
	 * Stored by calculateValue after the getter builds it; the getter only creates one when this
	 * field is still null.
	 */
	private SystemParameters systemParameters;

	/**
	 * Taken once from the TaskExecutionManager singleton and reused on later calculations.
	 */
	private Task currentTask;

	@Override
	public List<Long> getReferencedFieldIds() {
		return null;
	}

	@Override
	public ExpressionValue calculateValue() {
		this.systemParameters = getSystemParameters();
		this.currentTask = this.getCurrentTask();

		// Either missing input gives an empty value instead of a partial URL.
		if ((this.systemParameters == null) || (this.currentTask == null)) {
			return new ExpressionValue("");
		}

		return new ExpressionValue(getUrlTrackingTask(
				this.systemParameters.getManagementPanelUrl(),
				this.currentTask.getTaskToken()));

	}

	/**
	 * For a panel URL P and token T this returns "P/tracking/task/T", by plain concatenation with
	 * no trimming of slashes.
	 */
	private String getUrlTrackingTask(String managementPanelUrl, String taskToken) {
		return managementPanelUrl + "/tracking/task/" + taskToken;
	}

	public Task getCurrentTask() {
		if (this.currentTask == null) {
			this.currentTask = TaskExecutionManager.getInstance()
					.getCurrentTask();
		}

		return this.currentTask;
	}

	/**
	 * While the field is null it returns fresh parameters from a new service without storing them;
	 * calculateValue does the storing.
	 */
	public SystemParameters getSystemParameters() {
		if (this.systemParameters == null) {
			SystemParametersService systemParametersService = new SystemParametersService(
					getContext());
			return systemParametersService.getSystemParameters();
		}

		return this.systemParameters;
	}

	@Override
	public String getOperandDescription() {
		return null;
	}
}
