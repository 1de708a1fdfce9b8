/*
 * Plain enum of the three item display modes, with no behaviour of its own.
 */
package com.cyvavik.umovandroid.model.larepublica;

/**
 * How a section's items show: a list, a grid, or one item at a time.
 */
public enum ItemExhibitionType {
	LIST, GRID, MOBILECOMMERCE
}
