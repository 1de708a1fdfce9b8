/*
 * Enters a section of the current activity task. doAction makes the section current in the shared
 * TaskExecutionManager and saves it as in progress. When the section asks for it, doAction
 * captures a location for its fields while a processing dialog waits. It then branches. A section
 * without items gets a default item, and its first field page is shown on the UI thread. A section
 * with items gets an intent to ActivityItems. The intent carries the fields flagged for the items
 * list and whether any item has additional info, and is left in the result for the caller to
 * start.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.geoposition.SectionFieldsGeopositionRequester;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.ExecutionStateService;
import com.cyvavik.umovandroid.service.SectionService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.view.ProcessingDialog;
import com.cyvavik.umovandroid.view.lib.FieldsPagesManager;
import com.cyvavik.umovandroid.view.materialdesign.ActivityItems;

/**
 * Goes into a section of the current activity, which becomes the section in progress: a section
 * with items opens its items, with the section fields its list shows; another its fields.
 */
public class ActionExecuteSection extends LinkedAction {

	private final Section section;

	public ActionExecuteSection(Activity activity, Section section) {
		super(activity, true);
		this.section = section;
	}

	@Override
	public void doAction() {
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		taskExecutionManager.setCurrentSection(section);
		// Drops any item left from an earlier section; for a section without items it is replaced
		// below with the default item.
		taskExecutionManager.setCurrentItem(null);
		// Saved before the location capture and the branch, so the section is recorded as in
		// progress whichever path follows.
		new ExecutionStateService(getActivity()).saveSectionInProgress(taskExecutionManager.getCurrentTask(), taskExecutionManager.getCurrentActivityTask(), section);
		// captureSectionFieldsLocation blocks until the requester is notified, so the branch below
		// runs only after the location request has ended.
		if (section.isCaptureGeoCoordinates())
			captureSectionFieldsLocation(taskExecutionManager);
		if (!new SectionService(getActivity()).hasItems(section)) {
			taskExecutionManager.setCurrentItems(null);
			// The default item is built from the default item id in the system parameters.
			taskExecutionManager.setCurrentItem(Item.createDefaultItem(new SystemParametersService(getActivity()).getSystemParameters().getDefaultItemId()));
			// Page 0 is the first field page. No intent is set, so the items screen is never
			// opened for this section.
			getActivity().runOnUiThread(() -> FieldsPagesManager.getInstance().showPage(getActivity(), 0, false));
			return;
		}
		// The item group, last item index and search are reset, so the items screen starts fresh
		// instead of keeping the previous section's position or query.
		taskExecutionManager.setCurrentItemGroup(null);
		taskExecutionManager.clearLastItemIndexAndSearch();
		Intent intent = new Intent(getActivity(), ActivityItems.class);
		// The showOnItemsList values 1, 2 and 3 select the read-only, editable numeric and
		// editable logic field. An extra is left out when the section has no such field.
		putFieldShownOnItemsList(intent, 1, ActivityItems.ID_EXTRA_READ_ONLY_SECTION_FIELD_TO_SHOW_ON_ITEMS_LIST);
		putFieldShownOnItemsList(intent, 2, ActivityItems.ID_EXTRA_EDITABLE_NUMERIC_TEXT_FIELD_TO_SHOW_ON_ITEMS_LIST);
		putFieldShownOnItemsList(intent, 3, ActivityItems.ID_EXTRA_EDITABLE_LOGIC_FIELD_TO_SHOW_ON_ITEMS_LIST);
		// Only checks that a row exists, with Section.class holding the sectionId column as id.
		// IFNULL turns a NULL additionalInfo into an empty string, so both NULL and empty count as
		// no info.
		intent.putExtra(ActivityItems.ID_EXTRA_HAS_ADDITIONAL_ITEM_INFO, DataBaseManager.getInstance(getActivity()).queryFirst(Section.class,
				"SELECT sectionId AS id FROM item WHERE sectionId = ? AND IFNULL(additionalInfo, '') <> ''", String.valueOf(section.getId())) != null);
		getResult().setIntent(intent);
	}

	/**
	 * The position for the section's fields, while the agent waits.
	 */
	private void captureSectionFieldsLocation(TaskExecutionManager taskExecutionManager) {
		SectionFieldsGeopositionRequester requester = new SectionFieldsGeopositionRequester(getActivity(), taskExecutionManager);
		ProcessingDialog processingDialog = new ProcessingDialog(getActivity());
		// The previous section-fields location is cleared first, so a stale fix cannot stay
		// attached to these fields.
		requester.clearCurrentSectionFieldsLocation();
		// The request starts on the UI thread with the dialog. The calling thread then blocks in
		// awaitNotified and dismisses the dialog only after it is released.
		getActivity().runOnUiThread(() -> requester.requestGeoPosition(processingDialog));
		requester.awaitNotified();
		processingDialog.dismiss();
	}

	private void putFieldShownOnItemsList(Intent intent, int showOnItemsList, String extra) {
		// With several fields flagged the same way, the lowest orderIndex wins and ties go to the
		// lowest id.
		Field field = DataBaseManager.getInstance(getActivity()).queryFirst(Field.class, "SELECT * FROM field WHERE sectionId = ? AND showOnItemsList = ? ORDER BY orderIndex, id",
				String.valueOf(section.getId()), String.valueOf(showOnItemsList));
		if (field != null)
			intent.putExtra(extra, field);
	}
}
