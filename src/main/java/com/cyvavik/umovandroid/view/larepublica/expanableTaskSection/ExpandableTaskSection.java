/*
 * Builds one collapsible group of a sectioned task list for a SectionedRecyclerViewAdapter.
 * Whether the group is open is stored per title in the shared ExpandOrCollapseAllTasksModel, and
 * the group reports zero rows while it is closed. Tapping the header flips that stored state and
 * redraws the whole adapter. Each bound row shows up to four exhibition values, the end date, a
 * chat icon and an executed marker. Tapping a row saves its adapter position through
 * TaskListState, makes the task current in TaskExecutionManager and runs ActionSelectTask.
 */
package com.cyvavik.umovandroid.view.larepublica.expanableTaskSection;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.toptrade.R;
import com.cyvavik.umovandroid.action.ActionSelectTask;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.larepublica.TaskViewType;
import com.cyvavik.umovandroid.util.ExpandOrCollapseAllTasksModel;
import com.cyvavik.umovandroid.util.TaskExhibitionFieldUtils;

import java.util.List;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

/**
 * A group of the task list: a header with its title, which folds and unfolds the group, and a row
 * per task with its exhibition fields, whose tap opens the task. A group without a title has no
 * header and stays unfolded.
 */
public class ExpandableTaskSection extends Section {

	/**
	 * The i-th view shows exhibitionFields[i], so any view type other than SIMPLE needs at least
	 * four exhibition fields; SIMPLE reads only index 0.
	 */
	private static final int[] FIELD_VIEWS = {R.id.taskExhibitionField1, R.id.taskExhibitionField2, R.id.taskExhibitionField3, R.id.taskExhibitionField4};

	private final Activity activity;
	private final List<Task> tasks;
	private final SectionedRecyclerViewAdapter sectionAdapter;
	/**
	 * Must not be null, since isEmpty is called on it. An empty title marks a group without a
	 * header, and the title is also the key of the group's open state, so groups with the same
	 * title open and close together.
	 */
	private final String title;
	private final TaskViewType taskViewType;
	private final boolean showDate;
	private final String[] exhibitionFields;

	ExpandableTaskSection(Activity activity, List<Task> tasks, SectionedRecyclerViewAdapter sectionAdapter, String title,
			TaskViewType taskViewType, boolean showDate, String[] exhibitionFields) {
		super(R.layout.expandable_task_section_header, R.layout.expandable_task_section_item);
		this.activity = activity;
		this.tasks = tasks;
		this.sectionAdapter = sectionAdapter;
		this.title = title;
		this.taskViewType = taskViewType;
		this.showDate = showDate;
		this.exhibitionFields = exhibitionFields;
	}

	private boolean isExpanded() {
		// An untitled group always counts as open; its header is hidden, so nothing could ever
		// reopen it.
		return title.isEmpty() || ExpandOrCollapseAllTasksModel.INSTANCE.isExpanded(title);
	}

	@Override
	public int getContentItemsTotal() {
		// Reporting 0 rows is what hides the tasks of a closed group; the header is still bound.
		return isExpanded() ? tasks.size() : 0;
	}

	@Override
	public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
		// RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the inflated
		// view.
		return new RecyclerView.ViewHolder(view) { };
	}

	@Override
	public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
		// An untitled header is hidden and also given height 0 so it takes no room; the titled
		// branch sets WRAP_CONTENT again on both properties.
		holder.itemView.setVisibility(title.isEmpty() ? View.GONE : View.VISIBLE);
		holder.itemView.getLayoutParams().height = title.isEmpty() ? 0 : RecyclerView.LayoutParams.WRAP_CONTENT;
		((TextView) holder.itemView.findViewById(R.id.taskSectionTitle)).setText(title);
		holder.itemView.setOnClickListener(view -> {
			// The current state is read when the tap happens. notifyDataSetChanged is needed
			// because the row count jumps between 0 and tasks.size().
			ExpandOrCollapseAllTasksModel.INSTANCE.setExpanded(title, !isExpanded());
			sectionAdapter.notifyDataSetChanged();
		});
	}

	@Override
	public RecyclerView.ViewHolder getItemViewHolder(View view) {
		return new RecyclerView.ViewHolder(view) { };
	}

	@Override
	public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
		// position counts tasks within this group, not rows of the whole adapter.
		Task task = tasks.get(position);
		View row = holder.itemView;
		for (int i = 0; i < FIELD_VIEWS.length; i++) {
			// In SIMPLE view only the first field gets a value; fields 2 to 4 get null, so setText
			// hides them.
			String value = i == 0 || taskViewType != TaskViewType.SIMPLE ? TaskExhibitionFieldUtils.getTaskExhibitionValue(task, exhibitionFields[i]) : null;
			setText(row.findViewById(FIELD_VIEWS[i]), value);
		}
		setText(row.findViewById(R.id.taskDate), showDate ? task.getEndDate() : null);
		row.findViewById(R.id.taskChatIcon).setVisibility(task.isHasChatMessageNotRead() ? View.VISIBLE : View.GONE);
		// INVISIBLE keeps the marker's space so rows stay aligned, while the chat icon uses GONE
		// and frees its space.
		row.findViewById(R.id.taskExecutedIndicator).setVisibility(task.isSomeActivityTaskExecuted() ? View.VISIBLE : View.INVISIBLE);
		row.setOnClickListener(view -> {
			// getAdapterPosition is read at tap time and counts every row and header in the
			// adapter. It is RecyclerView.NO_POSITION (-1) while the row is being removed.
			new TaskListState(activity).setTaskListGlobalSelectedPosition(holder.getAdapterPosition());
			TaskExecutionManager.getInstance().setCurrentTask(task);
			new ActionSelectTask(activity, task, false, true).execute();
		});
	}

	/**
	 * null or "" hides the view (GONE), so empty fields take no space in the row.
	 */
	private static void setText(TextView textView, String value) {
		textView.setText(value);
		textView.setVisibility(value == null || value.isEmpty() ? View.GONE : View.VISIBLE);
	}

	/**
	 * The adapter position of the task's row after its unread chat flag is set, or -1 when the
	 * group does not hold the task.
	 */
	public int updateTaskChatMessageStatus(String taskId, boolean hasChatMessageNotRead) {
		// Ids are compared as text, e.g. a task id of 42 matches "42"; only the first match is
		// changed, in the list this group shares with its caller.
		for (int i = 0; i < tasks.size(); i++) {
			if (String.valueOf(tasks.get(i).getId()).equals(taskId)) {
				tasks.get(i).setHasChatMessageNotRead(hasChatMessageNotRead);
				// Turns the index inside this group into the global adapter position, so the
				// caller can refresh just that row.
				return sectionAdapter.getPositionInAdapter(this, i);
			}
		}
		return -1;
	}

	/**
	 * The task list's position of the last task the agent opened.
	 */
	public static class TaskListState {

		private final Context context;

		public TaskListState(Activity activity) {
			this.context = activity;
		}

		public int getTaskListGlobalSelectedPosition() {
			// Gives 0 when no position has been stored yet.
			return context.getSharedPreferences("taskListState", Context.MODE_PRIVATE).getInt("globalSelectedPosition", 0);
		}

		public void setTaskListGlobalSelectedPosition(int position) {
			// apply() writes the preference in the background and does not report failure.
			context.getSharedPreferences("taskListState", Context.MODE_PRIVATE).edit().putInt("globalSelectedPosition", position).apply();
		}
	}
}
