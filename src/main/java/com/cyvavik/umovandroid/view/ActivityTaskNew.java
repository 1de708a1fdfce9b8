/*
 * Lists the current task's custom fields, those of its location first, then the task's own, as
 * "label: value" rows. A button runs ActionSelectTask to start the task.
 */
package com.cyvavik.umovandroid.view;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvavik.toptrade.R;
import com.cyvavik.umovandroid.action.ActionSelectTask;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.CustomField;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import java.util.List;

/**
 * The details of the current task: the custom fields of its location and its own, then the start
 * of its execution.
 */
public class ActivityTaskNew extends TTActionBarActivity {

	/**
	 * Both extras carry serialized lists of CustomField, read with an unchecked cast below.
	 */
	public static final String EXTRA_CUSTOM_FIELDS_FROM_LOCATION = "com.cyvavik.umovandroid.view.ActivityTaskNew.customFieldsFromLocation";
	public static final String EXTRA_CUSTOM_FIELDS_FROM_TASK = "com.cyvavik.umovandroid.view.ActivityTaskNew.customFieldsFromTask";

	@Override
	@SuppressWarnings("unchecked")
	public void onCreateBusiness(Bundle savedInstanceState) {
		setContentView(R.layout.activity_task_new);
		// The task comes from the TaskExecutionManager singleton, not from the Intent, so a
		// current task must already be set when this screen opens.
		final Task task = TaskExecutionManager.getInstance().getCurrentTask();
		setActionBarBackButton(task.getDescription(), new LinkedAction(this) {
			@Override
			public void doAction() {
				// The back button only marks the action's result to finish this screen.
				getResult().setFinishActivity(true);
			}
		});
		LinearLayout customFields = findViewById(R.id.customFields);
		// Location fields are added before the task's own, so they appear on top.
		addCustomFields(customFields, (List<CustomField>) getIntent().getSerializableExtra(EXTRA_CUSTOM_FIELDS_FROM_LOCATION));
		addCustomFields(customFields, (List<CustomField>) getIntent().getSerializableExtra(EXTRA_CUSTOM_FIELDS_FROM_TASK));
		findViewById(R.id.startTaskExecution).setOnClickListener(view -> {
			ActionSelectTask actionSelectTask = new ActionSelectTask(this, task, false, false);
			// The flag is set before execute, so the action runs with it already off.
			actionSelectTask.setAllowShowTaskDetailsScreen(false);
			actionSelectTask.execute();
		});
	}

	private void addCustomFields(LinearLayout customFields, List<CustomField> fields) {
		for (CustomField field : fields) {
			// Inflating with the parent gives the row its layout parameters; attachToRoot is false
			// because addView adds it.
			TextView row = (TextView) getLayoutInflater().inflate(R.layout.custom_field_row, customFields, false);
			// A field labelled "Client" with value 42 shows as "Client: 42".
			row.setText(field.getLabel() + ": " + field.getValue());
			customFields.addView(row);
		}
	}
}
