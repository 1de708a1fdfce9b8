/*
 * Moves the fields screen from the current item to a neighbour in the current item list. It saves
 * the page unless the section is a consultation, replaces the current item in
 * TaskExecutionManager, then shows that item's first page.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.view.View;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.view.lib.FieldsPagesManager;

import java.util.List;

/**
 * The previous (-1) or next (1) item's arrow: keeps the page's answers (none in a consultation)
 * and shows the first page of that item.
 */
public class ActionActivityFieldsChangeItem extends ActionActivityFieldsPage implements View.OnClickListener {

	/**
	 * Offset in the current item list: -1 for the previous item, 1 for the next.
	 */
	private final int step;
	private final boolean consultationSection;

	public ActionActivityFieldsChangeItem(Activity activity, int page, int step, boolean consultationSection, boolean isLastPage) {
		super(activity, true, page);
		this.step = step;
		this.consultationSection = consultationSection;
	}

	@Override
	public void onClick(View view) {
		execute();
	}

	@Override
	public void doAction() {
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		if (!consultationSection)
			FieldsPagesManager.getInstance().saveCurrentPage(getActivity());
		List<Item> items = taskExecutionManager.getCurrentItems();
		// Finds the current item by id, then moves by step; e.g. ids [4, 7, 9], current 7, step 1
		// makes 9 current. If no id matches, the current item stays as it was.
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getId() == taskExecutionManager.getCurrentItem().getId()) {
				// A neighbour must exist: with current 4 and step -1, index -1 throws
				// IndexOutOfBoundsException.
				taskExecutionManager.setCurrentItem(items.get(i + step));
				break;
			}
		}
		// Page 0 of the new current item is shown, whatever page the previous item was on.
		showPage(0);
	}
}
