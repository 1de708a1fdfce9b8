/*
 * Backs an option list with SimpleOptionModel rows, each showing a description and an icon when it
 * has one. LinkedAction shows a result's options through it and picks the chosen option's action
 * by position.
 */
package com.cyvavik.umovandroid.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvavik.toptrade.R;
import com.cyvavik.umovandroid.model.SimpleOptionModel;

import java.util.List;

/**
 * The rows of an option list.
 */
public class SimpleOptionAdapter extends BaseAdapter {

	private final Activity activity;
	private final List<SimpleOptionModel> options;

	public SimpleOptionAdapter(Activity activity, List<SimpleOptionModel> options) {
		this.activity = activity;
		// The list is kept, not copied; changes to it need notifyDataSetChanged to show.
		this.options = options;
	}

	@Override
	public int getCount() {
		return options.size();
	}

	@Override
	public SimpleOptionModel getItem(int position) {
		return options.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids change when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, so every view below is set again and nothing from its last
		// option remains.
		View row = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.menu_item_row, parent, false);
		SimpleOptionModel option = getItem(position);
		((TextView) row.findViewById(R.id.menuItemDescription)).setText(option.getDescription());
		ImageView image = row.findViewById(R.id.menuItemIcon);
		// An id of 0 or less means no icon, and the view is hidden so a recycled image does not
		// show.
		image.setVisibility(option.getResourceImageId() > 0 ? View.VISIBLE : View.GONE);
		if (option.getResourceImageId() > 0)
			image.setImageResource(option.getResourceImageId());
		return row;
	}
}
