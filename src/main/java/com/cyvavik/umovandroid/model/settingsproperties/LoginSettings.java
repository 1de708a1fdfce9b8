/*
 * Immutable login option, fixed at construction: whether the login screen is skipped.
 */
package com.cyvavik.umovandroid.model.settingsproperties;

public class LoginSettings {

	private final boolean notShowLoginScreen;

	public LoginSettings(boolean notShowLoginScreen) {
		this.notShowLoginScreen = notShowLoginScreen;
	}

	public boolean getNotShowLoginScreen() {
		return notShowLoginScreen;
	}
}
