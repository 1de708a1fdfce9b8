/*
 * Binds each section's description and marks the one whose id matches the saved execution state's
 * section id; with no saved state nothing is marked. A tap starts an ActionExecuteSection for that
 * section on a background thread through LinkedAction.execute.
 */
package com.cyvavik.umovandroid.adapter.materialdesign;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.toptrade.R;
import com.cyvavik.umovandroid.action.ActionExecuteSection;
import com.cyvavik.umovandroid.model.ExecutionState;
import com.cyvavik.umovandroid.model.Section;

import java.util.List;

/**
 * The sections of the current activity; the one the agent left in progress is marked. A tap goes
 * into the section.
 */
public class SectionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private final Activity activity;
	private final List<Section> sections;
	private final ExecutionState executionState;

	public SectionsAdapter(Activity activity, List<Section> sections, ExecutionState executionState) {
		this.activity = activity;
		this.sections = sections;
		// May be null when no section is in progress.
		this.executionState = executionState;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new RecyclerView.ViewHolder(activity.getLayoutInflater().inflate(R.layout.section_row, parent, false)) { };
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final Section section = sections.get(position);
		((TextView) holder.itemView.findViewById(R.id.sectionDescription)).setText(section.getDescription());
		// Compared by id: a saved state at section 7 marks only section 7's row.
		boolean inProgress = executionState != null && executionState.getSectionId() == section.getId();
		// Set on every bind, so a recycled row does not keep another section's mark.
		holder.itemView.findViewById(R.id.sectionInProgress).setVisibility(inProgress ? View.VISIBLE : View.GONE);
		// Each tap makes and starts a new action, so repeated taps start several.
		holder.itemView.setOnClickListener(view -> new ActionExecuteSection(activity, section).execute());
	}

	@Override
	public int getItemCount() {
		return sections.size();
	}
}
