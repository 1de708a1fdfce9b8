package com.cyvavik.umovandroid.model.settingsproperties;

/**
 * The app's settings file (assets/settings.properties).
 */
public class SettingsProperties {

	private final boolean enableDebugMenu;
	private final LoginSettings loginSettings;

	public SettingsProperties(boolean enableDebugMenu, LoginSettings loginSettings) {
		this.enableDebugMenu = enableDebugMenu;
		this.loginSettings = loginSettings;
	}

	public boolean isEnableDebugMenu() {
		return enableDebugMenu;
	}

	public LoginSettings getLoginSettings() {
		return loginSettings;
	}
}
