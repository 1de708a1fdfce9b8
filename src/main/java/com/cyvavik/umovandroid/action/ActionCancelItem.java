/*
 * Discards what was answered for one item in one section of the current task and activity, by
 * deleting its field_historical rows. It then stops media and finishes the fields screen.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Section;

/**
 * Clears the item's answers in the section, for the current activity, and leaves the fields
 * screen (mode 2, the screen's trash can).
 */
public class ActionCancelItem extends ActionActivityFieldsPage {

	private final Item item;
	private final Section section;

	public ActionCancelItem(Activity activity, Item item, int mode, Section section) {
		// Page 0 is a placeholder; leaveScreen does not use the page.
		super(activity, true, 0);
		this.item = item;
		this.section = section;
	}

	@Override
	public void doAction() {
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		// Only rows matching the current task, current activity task, this item and a field of
		// this section are deleted. For example, with task 3, activity task 5, item 8 and section
		// 2, answers of item 9 or of another section remain. All four ids are bound as strings.
		DataBaseManager.getInstance(getActivity()).getWritableDatabase().delete("field_historical",
				"taskId = ? AND activityTaskId = ? AND itemId = ? AND fieldId IN (SELECT id FROM field WHERE sectionId = ?)",
				new String[]{String.valueOf(taskExecutionManager.getCurrentTask().getId()), String.valueOf(taskExecutionManager.getCurrentActivityTask().getId()),
						String.valueOf(item.getId()), String.valueOf(section.getId())});
		leaveScreen();
	}
}
