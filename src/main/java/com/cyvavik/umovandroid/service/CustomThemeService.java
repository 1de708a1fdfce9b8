/*
 * Reads the single stored theme row and uses it for icon lookup and coloured text; a default
 * CustomTheme stands in when the table is empty.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.lib.theme.CustomTheme;

public class CustomThemeService {

	private final Context context;

	public CustomThemeService(Context context) {
		this.context = context;
	}

	public CustomTheme getCustomTheme() {
		CustomTheme customTheme = DataBaseManager.getInstance(context).queryFirst(CustomTheme.class, "SELECT * FROM custom_theme");
		return customTheme == null ? new CustomTheme() : customTheme;
	}

	/**
	 * The drawable resource of that name, or 0 when the app has none.
	 */
	public int getDrawableIdByButtonsIconsGroup(String iconName) {
		return context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
	}

	public CharSequence getTextWithThemePrimaryColor(String text) {
		SpannableString coloredText = new SpannableString(text);
		// The theme is read from the database on each call, and the span runs from 0 to the text's
		// length, so it covers the whole text.
		coloredText.setSpan(new ForegroundColorSpan(getCustomTheme().getComponentsPrimaryColor()), 0, coloredText.length(), 0);
		return coloredText;
	}
}
