/*
 * Holds the task list's page fragments in the order added and serves them to the pager by
 * position. Page titles come from each fragment's FragmentInterface.
 */
package com.cyvavik.umovandroid.adapter.materialdesign;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.cyvavik.umovandroid.fragment.materialdesign.FragmentInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * The task list's pages, titled by their tab descriptions. Pages are told when they become
 * visible (setUserVisibleHint).
 */
public class TaskFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

	private final List<Fragment> fragments = new ArrayList<>();

	public TaskFragmentStatePagerAdapter(FragmentManager fragmentManager) {
		// The one-argument FragmentStatePagerAdapter constructor keeps the older behaviour, under
		// which pages receive setUserVisibleHint.
		super(fragmentManager);
	}

	/**
	 * getCount reads this list, so fragments must be added before the pager is given the adapter,
	 * or be followed by notifyDataSetChanged.
	 */
	public void addFragment(Fragment fragment) {
		fragments.add(fragment);
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Every fragment added must implement FragmentInterface, or this cast throws when titles
		// are read.
		return ((FragmentInterface) fragments.get(position)).getTabDescription();
	}
}
