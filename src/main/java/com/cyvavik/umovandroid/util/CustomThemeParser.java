/*
 * Sets a TextView's text colour from the custom theme provided by CustomThemeService, or to white
 * when inverted.
 */
package com.cyvavik.umovandroid.util;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.cyvavik.umovandroid.service.CustomThemeService;

/**
 * Applies the custom theme's colours to views.
 */
public class CustomThemeParser {

	private final CustomThemeService customThemeService;

	public CustomThemeParser(Context context) {
		this.customThemeService = new CustomThemeService(context);
	}

	/**
	 * The theme's primary colour, or white on a background of that colour when inverted.
	 */
	public void applyTextColorByButtonsGroup(TextView textView, boolean inverted) {
		// When not inverted, the theme is fetched on every call, so colour changes apply without
		// rebuilding the parser.
		textView.setTextColor(inverted ? Color.WHITE : customThemeService.getCustomTheme().getComponentsPrimaryColor());
	}
}
