/*
 * TTEditText builds one implementation per field and calls setImageResource and setOnClickListener
 * on the field's reader button.
 */
package com.cyvavik.umovandroid.component.input;

import android.widget.ImageButton;

/**
 * How a field is read other than by typing: what its button shows and what a tap starts.
 */
public interface InputMethodInterface {

	/**
	 * Starts the reader; its value comes back to the activity's onActivityResult under the field's
	 * order index (0 without a field).
	 */
	void read();

	/**
	 * Sets the icon that the reader's button shows.
	 */
	void setImageResource(ImageButton imageButton);

	/**
	 * Makes a tap on the button start this reader.
	 */
	void setOnClickListener(ImageButton imageButton);
}
