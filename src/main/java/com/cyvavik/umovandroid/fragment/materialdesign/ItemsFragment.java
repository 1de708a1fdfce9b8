package com.cyvavik.umovandroid.fragment.materialdesign;

import androidx.fragment.app.Fragment;

/**
 * The items of the current section.
 */
public class ItemsFragment extends Fragment {
}
