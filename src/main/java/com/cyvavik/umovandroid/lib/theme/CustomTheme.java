/*
 * Holds the primary component colour as text and parses it into an Android colour int on each
 * read.
 */
package com.cyvavik.umovandroid.lib.theme;

/**
 * The agent's colours, as a colour string such as "#1565C0".
 */
public class CustomTheme {

	private String componentsPrimaryColor = "#1565C0";

	public int getComponentsPrimaryColor() {
		return android.graphics.Color.parseColor(componentsPrimaryColor);
	}
}
