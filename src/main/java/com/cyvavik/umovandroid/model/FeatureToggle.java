/*
 * Read-only bundle of boolean switches with one getter each. Every switch is false unless set, so
 * a feature stays off until the server turns it on.
 */
package com.cyvavik.umovandroid.model;

/**
 * Server-set switches of optional behaviour; all off before the first sync.
 */
public class FeatureToggle {

	/**
	 * Each switch is independent: nothing here makes one imply or exclude another.
	 */
	private boolean enableLogoOnActivityTasks;
	/**
	 * The getter keeps this field's Foward spelling, so searching the code for Forward finds
	 * neither of them.
	 */
	private boolean enableAutomaticFowardAfterBarcodeReader;
	private boolean disableMultimediaUrlSectionFieldAsFullScreenMode;
	private boolean hideTrashIconFromFieldsScreen;
	private boolean enableFinalizeActivityTaskOnFieldsScreenMenuItem;
	private boolean enableTaskObsAsDescriptionOnBatchExecutionList;
	/**
	 * Global switch for the working journey, which ActivityTask's structural functions 3 and 4
	 * start and end.
	 */
	private boolean enableWorkingJourney;
	private boolean hideSyncMenu;
	/**
	 * The reader switches below can all be true at once. Nothing here orders them or picks one, so
	 * choosing among them is left to the caller.
	 */
	private boolean enableControlOverOnAndOffZebraBarcodeReader;
	private boolean enableScanditAsBarcodeReader;
	private boolean enableSolvilioAsBarcodeReader;
	private boolean enableSolvilioHighResolution;
	private boolean useQRDroidAppToReadQRCode;

	public boolean isEnableLogoOnActivityTasks() {
		return enableLogoOnActivityTasks;
	}

	public boolean isHideSyncMenu() {
		return hideSyncMenu;
	}

	public boolean isEnableControlOverOnAndOffZebraBarcodeReader() {
		return enableControlOverOnAndOffZebraBarcodeReader;
	}

	public boolean isEnableScanditAsBarcodeReader() {
		return enableScanditAsBarcodeReader;
	}

	public boolean isEnableSolvilioAsBarcodeReader() {
		return enableSolvilioAsBarcodeReader;
	}

	public boolean isEnableSolvilioHighResolution() {
		return enableSolvilioHighResolution;
	}

	public boolean isUseQRDroidAppToReadQRCode() {
		return useQRDroidAppToReadQRCode;
	}

	public boolean isEnableTaskObsAsDescriptionOnBatchExecutionList() {
		return enableTaskObsAsDescriptionOnBatchExecutionList;
	}

	public boolean isEnableWorkingJourney() {
		return enableWorkingJourney;
	}

	public boolean isEnableAutomaticFowardAfterBarcodeReader() {
		return enableAutomaticFowardAfterBarcodeReader;
	}

	public boolean isDisableMultimediaUrlSectionFieldAsFullScreenMode() {
		return disableMultimediaUrlSectionFieldAsFullScreenMode;
	}

	public boolean isHideTrashIconFromFieldsScreen() {
		return hideTrashIconFromFieldsScreen;
	}

	public boolean isEnableFinalizeActivityTaskOnFieldsScreenMenuItem() {
		return enableFinalizeActivityTaskOnFieldsScreenMenuItem;
	}
}
