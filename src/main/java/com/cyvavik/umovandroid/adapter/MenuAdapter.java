/*
 * Reuses SimpleOptionAdapter's rows and only colours them: the header row in the primary colour,
 * the others transparent.
 */
package com.cyvavik.umovandroid.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.cyvavik.toptrade.R;
import com.cyvavik.umovandroid.model.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The side menu's rows; row 0 is its header.
 */
public class MenuAdapter extends SimpleOptionAdapter {

	public MenuAdapter(Activity activity, List<MenuItem> menuItems) {
		// Copied, so later changes to the caller's list do not reach the menu; MenuItem must be a
		// SimpleOptionModel for this to compile.
		super(activity, new ArrayList<>(menuItems));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		// Set on every bind, or a recycled row would keep the header colour.
		row.setBackgroundResource(position == 0 ? R.color.primary : android.R.color.transparent);
		return row;
	}
}
