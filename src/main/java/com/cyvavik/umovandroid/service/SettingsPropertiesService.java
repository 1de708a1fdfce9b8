/*
 * Opens and parses the asset again on every getSettingsProperties call, with nothing cached. It
 * then maps the keys it reads into a SettingsProperties.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.model.settingsproperties.LoginSettings;
import com.cyvavik.umovandroid.model.settingsproperties.SettingsProperties;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the app's settings file, assets/settings.properties.
 */
public class SettingsPropertiesService {

	private final Context context;

	public SettingsPropertiesService(Context context) {
		this.context = context;
	}

	private Properties load() {
		Properties properties = new Properties();
		try (InputStream in = context.getAssets().open("settings.properties")) {
			properties.load(in);
		} catch (IOException e) {
			// A missing or unreadable asset becomes an unchecked exception, so callers need no try
			// block but still fail at that point.
			throw new IllegalStateException("settings.properties", e);
		}
		return properties;
	}

	public SettingsProperties getSettingsProperties() {
		Properties properties = load();
		// A missing key is not an error: parseBoolean(null) gives false, and server.url, workspace
		// and user stay null.
		return new SettingsProperties(Boolean.parseBoolean(properties.getProperty("enableDebugMenu")),
				new LoginSettings(Boolean.parseBoolean(properties.getProperty("login.notShowLoginScreen"))),
				properties.getProperty("server.url"), properties.getProperty("workspace"), properties.getProperty("user"));
	}
}
