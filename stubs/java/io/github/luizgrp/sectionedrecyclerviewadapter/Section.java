/*
 * Stand-in for the sectioned RecyclerView adapter library (io.github.luizgrp.sectionedrecyclerviewadapter),
 * which no registry serves for AndroidX: a section is a header row followed by its item rows.
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class Section {

	final int headerResourceId;
	final int itemResourceId;

	/**
	 * Always a header row here; the library's footers, hiding and loading or failed states are
	 * absent.
	 */
	protected Section(int headerResourceId, int itemResourceId) {
		this.headerResourceId = headerResourceId;
		this.itemResourceId = itemResourceId;
	}

	public abstract int getContentItemsTotal();

	public abstract RecyclerView.ViewHolder getHeaderViewHolder(View view);

	public abstract void onBindHeaderViewHolder(RecyclerView.ViewHolder holder);

	public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

	public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);
}
