/*
 * Lays out the fields of the current section as pages and shows them one at a time for the current
 * item. The page argument is an index into the distinct page numbers found in the section's
 * fields, not the raw page number. showPage builds a component per field, fills in stored answers,
 * puts the components into TaskExecutionManager, runs the value formulas and opens ActivityFields
 * with navigation flags. validateCurrentPage and saveCurrentPage work on the components that
 * showPage placed in TaskExecutionManager, so showPage must run first for the page they act on.
 */
package com.cyvavik.umovandroid.view.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cyvavik.umovandroid.component.ComponentFactory;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.ValueExpressionService;
import com.cyvavik.umovandroid.view.materialdesign.ActivityFields;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the current section's fields (by the fields' page numbers, in order), for the
 * current item: a page shows on the fields screen with the answers stored, then the values of its
 * fields' value formulas, and its answers are saved back.
 */
public class FieldsPagesManager {

	private static FieldsPagesManager instance;

	/**
	 * Only kept here; callers set it and read it back.
	 */
	private boolean manualPageFeedOccurred;

	/**
	 * Lazily created, and synchronized so two threads cannot create two instances.
	 */
	public static synchronized FieldsPagesManager getInstance() {
		if (instance == null)
			instance = new FieldsPagesManager();
		return instance;
	}

	/**
	 * Whether the agent moved to a page by the next page button.
	 */
	public boolean isManualPageFeedOccurred() {
		return manualPageFeedOccurred;
	}

	public void setManualPageFeedOccurred(boolean manualPageFeedOccurred) {
		this.manualPageFeedOccurred = manualPageFeedOccurred;
	}

	private List<Field> getFields(Context context) {
		// Sorting by page first makes getPageNumbers list the pages in ascending order; orderIndex
		// and then id fix the order of fields within a page.
		return DataBaseManager.getInstance(context).query(Field.class, "SELECT * FROM field WHERE sectionId = ? ORDER BY page, orderIndex, id",
				String.valueOf(TaskExecutionManager.getInstance().getCurrentSection().getId()));
	}

	/**
	 * Collects distinct page values in the order they are first seen. For fields on pages 1, 1, 3,
	 * 7, 7 it returns [1, 3, 7], so page index 1 means page 3.
	 */
	private List<Integer> getPageNumbers(List<Field> fields) {
		List<Integer> pageNumbers = new ArrayList<>();
		for (Field field : fields) {
			if (!pageNumbers.contains(field.getPage()))
				pageNumbers.add(field.getPage());
		}
		return pageNumbers;
	}

	/**
	 * Shows a page (0 the first) of the current section for the current item.
	 */
	public void showPage(Activity activity, int page, boolean mustBackToSectionsAndConference) {
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		List<Field> fields = getFields(activity);
		List<Integer> pageNumbers = getPageNumbers(fields);
		Item item = taskExecutionManager.getCurrentItem();
		FieldHistoricalService fieldHistoricalService = new FieldHistoricalService(activity);
		List<TTComponent> components = new ArrayList<>();
		for (Field field : fields) {
			// Keeps only fields whose page maps to the requested index; with [1, 3, 7] and page 2,
			// only page-7 fields pass.
			if (pageNumbers.indexOf(field.getPage()) != page)
				continue;
			TTComponent component = ComponentFactory.create(activity, field, taskExecutionManager);
			try {
				String answer = fieldHistoricalService.getAnswer(field.getId(), item.getId());
				// A stored answer replaces the component's initial value; with none stored, the
				// component keeps its own.
				if (answer != null)
					component.setAnswer(answer);
			} catch (FieldManipulationException e) {
				// A failed lookup is only logged; the component is still added without its answer.
				e.printStackTrace();
			}
			components.add(component);
		}
		taskExecutionManager.setCurrentComponents(components);
		// Runs after setCurrentComponents, because the service reaches this page's components only
		// through the manager.
		new ValueExpressionService(activity).executeValueExpressions(taskExecutionManager);

		List<Item> items = taskExecutionManager.getCurrentItems();
		// -1 when there is no item list or the item is not in it; both item navigation flags are
		// then false.
		int itemIndex = items == null ? -1 : indexOf(items, item);
		// Only a page with exactly one component can get the two single-multimedia flags.
		TTComponent onlyComponent = components.size() == 1 ? components.get(0) : null;
		boolean onlyMultimediaUrl = onlyComponent != null && "M".equals(onlyComponent.getSectionField().getFieldType());
		// SINGLE_TOP hands the intent to an ActivityFields already on top instead of stacking a
		// new one. With pages [1, 3, 7], page 2 gets previous true and next false; an item at
		// index 2 of 3 gets previous true and next false.
		Intent intent = new Intent(activity, ActivityFields.class)
				.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
				.putExtra(ActivityFields.ID_EXTRA_CURRENT_PAGE, page)
				.putExtra(ActivityFields.ID_EXTRA_HAS_PREVIOUS_PAGE, page > 0)
				.putExtra(ActivityFields.ID_EXTRA_HAS_NEXT_PAGE, page < pageNumbers.size() - 1)
				.putExtra(ActivityFields.ID_EXTRA_HAS_PREVIOUS_ITEM, itemIndex > 0)
				.putExtra(ActivityFields.ID_EXTRA_HAS_NEXT_ITEM, itemIndex >= 0 && itemIndex < items.size() - 1)
				.putExtra(ActivityFields.ID_EXTRA_HAS_ONLY_ONE_MULTIMEDIA_URL_FIELD_OPEN_IN_APP_ON_PAGE, onlyMultimediaUrl)
				.putExtra(ActivityFields.ID_EXTRA_MUST_OPEN_MULTIMEDIA_URL_FIELD_AS_STATIC_HTML, onlyMultimediaUrl && "X".equalsIgnoreCase(onlyComponent.getSectionField().getSubType()))
				.putExtra(ActivityFields.ID_EXTRA_MUST_BACK_TO_SECTIONS_AND_CONFERENCE, mustBackToSectionsAndConference);
		activity.startActivity(intent);
	}

	private static int indexOf(List<Item> items, Item item) {
		for (int i = 0; i < items.size(); i++) {
			// Items are matched by id rather than by object, so a reloaded copy of the current
			// item is still found.
			if (items.get(i).getId() == item.getId())
				return i;
		}
		return -1;
	}

	/**
	 * The message that refuses the page when a field that needs an answer has none; null when it
	 * may be saved.
	 */
	public String validateCurrentPage(Context context) {
		// The first failing component wins, and its field's description fills the message.
		// TextUtils.isEmpty treats a null answer as empty.
		for (TTComponent component : TaskExecutionManager.getInstance().getCurrentComponents()) {
			Field field = component.getSectionField();
			if (field.isEditable() && !field.isAcceptNull() && TextUtils.isEmpty(component.getAnswer()))
				return LanguageService.getValue(context, "activity.fields.required", field.getDescription());
		}
		return null;
	}

	/**
	 * Stores the answers of the page shown, for the current item.
	 */
	public void saveCurrentPage(Context context) {
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		FieldHistoricalService fieldHistoricalService = new FieldHistoricalService(context);
		// Every component on the page is saved, including null or empty answers.
		for (TTComponent component : taskExecutionManager.getCurrentComponents())
			fieldHistoricalService.saveAnswer(component.getSectionField().getId(), taskExecutionManager.getCurrentItem().getId(), component.getAnswer());
	}
}
