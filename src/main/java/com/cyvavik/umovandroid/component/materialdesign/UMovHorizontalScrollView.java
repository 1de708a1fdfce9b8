/*
 * Wraps a single horizontal LinearLayout, since a HorizontalScrollView holds only one direct
 * child, and adds options to it in order as text views. An action that implements
 * UpdateViewFromHorizontalScrollViewInterface is given its own text view and this view, so it can
 * update them. restoreAllDescriptionsToUnselectedState paints every option gray again.
 */
package com.cyvavik.umovandroid.component.materialdesign;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyvavik.toptrade.R;
import com.cyvavik.umovandroid.action.LinkedAction;

/**
 * A row of options that scrolls sideways; tapping one runs its action.
 */
public class UMovHorizontalScrollView extends HorizontalScrollView {

	/**
	 * The only child; all options live here, so counts and resets look only at it.
	 */
	private final LinearLayout options;

	public UMovHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		options = new LinearLayout(context);
		addView(options);
	}

	public void removeAllOptions() {
		options.removeAllViews();
	}

	/**
	 * The option's text view, shown unselected.
	 */
	public TextView addOption(String description, final LinkedAction action) {
		TextView option = new TextView(getContext());
		// 12 dp converted to pixels for this screen, truncated: at density 2.0 it is 24 px on all
		// four sides.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
		option.setPadding(padding, padding, padding, padding);
		option.setText(description);
		option.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_5));
		// Only actions that implement the interface are handed the views; others just run on a
		// tap.
		if (action instanceof UpdateViewFromHorizontalScrollViewInterface) {
			((UpdateViewFromHorizontalScrollViewInterface) action).setDescriptionTextView(option);
			((UpdateViewFromHorizontalScrollViewInterface) action).setUMovHorizontalScrollView(this);
		}
		option.setOnClickListener(view -> action.execute());
		options.addView(option);
		return option;
	}

	public int getOptionCount() {
		return options.getChildCount();
	}

	public void restoreAllDescriptionsToUnselectedState() {
		for (int i = 0; i < options.getChildCount(); i++)
			((TextView) options.getChildAt(i)).setTextColor(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.gray_5)));
	}
}
