/*
 * Settings of a section, read by the items and fields screens and made mostly of flags. Only the
 * exhibition type and showSomeFieldsPage have setters; everything else is read only.
 */
package com.cyvavik.umovandroid.model;

import com.cyvavik.umovandroid.model.larepublica.ItemExhibitionType;

/**
 * A section of an activity: fields, or items (in groups) each with the section's fields.
 */
public class Section {

	private long id;
	private long activityId;
	private String description;
	private boolean consultationSection;
	/**
	 * Raw code for an extra item search; no meaning is decoded here.
	 */
	private int additionalItemsSearch;
	/**
	 * Starts as a list, so a section with no stored type still has one.
	 */
	private ItemExhibitionType itemExhibitionType = ItemExhibitionType.LIST;
	private boolean canChangeExibitionType;
	/**
	 * Any value but 1, including the default 0, shows the check.
	 */
	private int finalizationSectionIcon;
	/**
	 * More than one section can carry this flag; nothing here keeps it unique.
	 */
	private boolean searchSection;
	private boolean executeItemOnlyBySearch;
	private boolean readItemBarcodeOnStart;
	private boolean focusOnFirstEditableField;
	private boolean canAlternateItemsOnFieldsScreen;
	/**
	 * Per-execution state changed through its setter, unlike the configuration flags around it.
	 */
	private boolean showSomeFieldsPage;
	private boolean captureGeoCoordinates;

	public long getId() {
		return id;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Only shows data: nothing in it is answered.
	 */
	public boolean isConsultationSection() {
		return consultationSection;
	}

	public int getAdditionalItemsSearch() {
		return additionalItemsSearch;
	}

	public ItemExhibitionType getItemExhibitionType() {
		return itemExhibitionType;
	}

	public void setItemExhibitionType(ItemExhibitionType itemExhibitionType) {
		this.itemExhibitionType = itemExhibitionType;
	}

	public boolean isCanChangeExibitionType() {
		return canChangeExibitionType;
	}

	/**
	 * 1 for a cart, else a check.
	 */
	public int getFinalizationSectionIcon() {
		return finalizationSectionIcon;
	}

	/**
	 * The section the items screen's search opens directly.
	 */
	public boolean isSearchSection() {
		return searchSection;
	}

	/**
	 * Its items are reached only by searching them.
	 */
	public boolean isExecuteItemOnlyBySearch() {
		return executeItemOnlyBySearch;
	}

	/**
	 * The barcode reader starts when the section opens.
	 */
	public boolean isReadItemBarcodeOnStart() {
		return readItemBarcodeOnStart;
	}

	public boolean isFocusOnFirstEditableField() {
		return focusOnFirstEditableField;
	}

	/**
	 * The fields screen moves to the previous and next item.
	 */
	public boolean isCanAlternateItemsOnFieldsScreen() {
		return canAlternateItemsOnFieldsScreen;
	}

	/**
	 * Whether a fields page of the section was shown in this execution.
	 */
	public boolean isShowSomeFieldsPage() {
		return showSomeFieldsPage;
	}

	public void setShowSomeFieldsPage(boolean showSomeFieldsPage) {
		this.showSomeFieldsPage = showSomeFieldsPage;
	}

	/**
	 * The agent's position is captured when the section opens, for its fields' formulas.
	 */
	public boolean isCaptureGeoCoordinates() {
		return captureGeoCoordinates;
	}
}
