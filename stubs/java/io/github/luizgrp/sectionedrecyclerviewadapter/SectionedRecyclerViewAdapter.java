/*
 * Stand-in for the sectioned RecyclerView adapter library (io.github.luizgrp.sectionedrecyclerviewadapter),
 * which no registry serves for AndroidX: one RecyclerView adapter over sections, each a header row
 * and its item rows, in the order they were added.
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private final LinkedHashMap<String, Section> sections = new LinkedHashMap<>();

	public String addSection(Section section) {
		String tag = UUID.randomUUID().toString();
		addSection(tag, section);
		return tag;
	}

	public void addSection(String tag, Section section) {
		sections.put(tag, section);
	}

	public LinkedHashMap<String, Section> getSectionsMap() {
		return sections;
	}

	/**
	 * The adapter position of a section's item.
	 */
	public int getPositionInAdapter(Section section, int position) {
		int start = 0;
		for (Section each : sections.values()) {
			if (each == section)
				return start + 1 + position;
			start += 1 + each.getContentItemsTotal();
		}
		// Gives -1 for a section that was never added, where the library throws
		// IllegalArgumentException.
		return -1;
	}

	@Override
	public int getItemCount() {
		int count = 0;
		for (Section section : sections.values())
			count += 1 + section.getContentItemsTotal();
		return count;
	}

	/**
	 * Twice the section's index, plus 1 for an item row.
	 */
	@Override
	public int getItemViewType(int position) {
		int index = 0;
		for (Section section : sections.values()) {
			int rows = 1 + section.getContentItemsTotal();
			if (position < rows)
				return index * 2 + (position == 0 ? 0 : 1);
			position -= rows;
			index++;
		}
		throw new IndexOutOfBoundsException();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		Section section = new ArrayList<>(sections.values()).get(viewType / 2);
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		if (viewType % 2 == 0)
			return section.getHeaderViewHolder(inflater.inflate(section.headerResourceId, parent, false));
		return section.getItemViewHolder(inflater.inflate(section.itemResourceId, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		List<Section> all = new ArrayList<>(sections.values());
		int section = holder.getItemViewType() / 2;
		for (int i = 0; i < section; i++)
			position -= 1 + all.get(i).getContentItemsTotal();
		if (position == 0)
			all.get(section).onBindHeaderViewHolder(holder);
		else
			all.get(section).onBindItemViewHolder(holder, position - 1);
	}
}
