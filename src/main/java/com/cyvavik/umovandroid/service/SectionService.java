/*
 * Reads an activity's sections, checks whether a section has items, and saves a section's display
 * type. It also decides what happens when a section opens: barcode reading, the search section and
 * focus on the search field.
 */
package com.cyvavik.umovandroid.service;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;

import com.cyvavik.umovandroid.component.input.BarcodeScanner;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Section;

import java.util.List;

public class SectionService {

	private final DataBaseManager dataBaseManager;

	public SectionService(Context context) {
		this.dataBaseManager = DataBaseManager.getInstance(context);
	}

	public List<Section> getSectionsOfActivityTask(ActivityTask activityTask) {
		// Sections belong to the activity, not to the activity task, so every task of the same
		// activity gets the same list. Equal orderIndex values are ordered by id.
		return dataBaseManager.query(Section.class, "SELECT * FROM section WHERE activityId = ? ORDER BY orderIndex, id", String.valueOf(activityTask.getActivityId()));
	}

	public boolean hasItems(Section section) {
		// sectionId is aliased as id so that an item row maps onto Section. Only whether a row
		// comes back matters; its other fields stay unset.
		return dataBaseManager.queryFirst(Section.class, "SELECT sectionId AS id FROM item WHERE sectionId = ?", String.valueOf(section.getId())) != null;
	}

	/**
	 * Keeps how the section's items show.
	 */
	public void update(Section section) {
		ContentValues values = new ContentValues();
		// The type is stored by its enum constant name, so renaming a constant would leave stored
		// values that no longer match it.
		values.put("itemExhibitionType", section.getItemExhibitionType().name());
		dataBaseManager.getWritableDatabase().update("section", values, "id = ?", new String[]{String.valueOf(section.getId())});
	}

	/**
	 * Starts the barcode reader when the section asks to read an item's barcode on start.
	 */
	public void readBarcodeWhenExecuteItemBarcodeFocus(Activity activity, Section section) {
		if (section.isReadItemBarcodeOnStart())
			new BarcodeScanner(activity).read(1);
	}

	/**
	 * The activity's section to open from the items screen's search, or null.
	 */
	public Section retrieveSearchSection(ActivityTask activityTask) {
		// If more than one section of the activity has searchSection = 1, the first row returned
		// is used.
		return dataBaseManager.queryFirst(Section.class, "SELECT * FROM section WHERE activityId = ? AND searchSection = 1", String.valueOf(activityTask.getActivityId()));
	}

	/**
	 * A section whose items are reached only by search opens with the search field focused.
	 */
	public boolean mustFocusSearchTextFieldWhenStartSection(Section section, ActivityTask activityTask) {
		// Gives false when either argument is null.
		return section != null && activityTask != null && section.isExecuteItemOnlyBySearch();
	}
}
