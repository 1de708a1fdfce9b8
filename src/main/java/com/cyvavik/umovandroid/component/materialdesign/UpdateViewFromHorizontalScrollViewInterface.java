/*
 * UMovHorizontalScrollView.addOption calls both setters before the option is added, giving the
 * action its option's text view and the row that holds it.
 */
package com.cyvavik.umovandroid.component.materialdesign;

import android.widget.TextView;

/**
 * An option action that updates its entry of a UMovHorizontalScrollView.
 */
public interface UpdateViewFromHorizontalScrollViewInterface {

	void setDescriptionTextView(TextView descriptionTextView);

	void setUMovHorizontalScrollView(UMovHorizontalScrollView scrollView);
}
