/*
 * Immutable holder of the values read from the settings file: the debug menu switch, the login
 * settings, the server URL, the workspace and the user. The constructor fixes all of them without
 * any validation.
 */
package com.cyvavik.umovandroid.model.settingsproperties;

/**
 * The app's settings file (assets/settings.properties).
 */
public class SettingsProperties {

	private final boolean enableDebugMenu;
	private final LoginSettings loginSettings;
	/**
	 * The constructor stores whatever string it is given. The trailing slash is not added or
	 * checked here, so callers that join paths onto it depend on the file providing it.
	 */
	private final String serverUrl;
	private final String workspace;
	private final String user;

	public SettingsProperties(boolean enableDebugMenu, LoginSettings loginSettings, String serverUrl, String workspace, String user) {
		this.enableDebugMenu = enableDebugMenu;
		this.loginSettings = loginSettings;
		this.serverUrl = serverUrl;
		this.workspace = workspace;
		this.user = user;
	}

	public boolean isEnableDebugMenu() {
		return enableDebugMenu;
	}

	public LoginSettings getLoginSettings() {
		return loginSettings;
	}

	/**
	 * The app's server, ending with "/".
	 */
	public String getServerUrl() {
		return serverUrl;
	}

	/**
	 * The workspace and user the agent works as, until another app changes them.
	 */
	public String getWorkspace() {
		return workspace;
	}

	public String getUser() {
		return user;
	}
}
