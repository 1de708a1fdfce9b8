/*
 * Lets the pager ask each page for its type number and tab text.
 */
package com.cyvavik.umovandroid.fragment.materialdesign;

/**
 * A page of the task list's pager.
 */
public interface FragmentInterface {

	/**
	 * 0 for a TaskFragment.
	 */
	int getFragmentType();

	String getTabDescription();
}
