package com.cyvavik.umovandroid.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvavik.toptrade.R;
import com.cyvavik.umovandroid.model.MenuItem;

import java.util.List;

/**
 * The side menu's rows; row 0 is its header.
 */
public class MenuAdapter extends BaseAdapter {

	private final Activity activity;
	private final List<MenuItem> menuItems;

	public MenuAdapter(Activity activity, List<MenuItem> menuItems) {
		this.activity = activity;
		this.menuItems = menuItems;
	}

	@Override
	public int getCount() {
		return menuItems.size();
	}

	@Override
	public MenuItem getItem(int position) {
		return menuItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.menu_item_row, parent, false);
		MenuItem menuItem = getItem(position);
		((TextView) row.findViewById(R.id.menuItemDescription)).setText(menuItem.getDescription());
		ImageView icon = row.findViewById(R.id.menuItemIcon);
		icon.setImageResource(menuItem.getIconId());
		icon.setVisibility(menuItem.getIconId() == 0 ? View.GONE : View.VISIBLE);
		row.setBackgroundResource(position == 0 ? R.color.primary : android.R.color.transparent);
		return row;
	}
}
