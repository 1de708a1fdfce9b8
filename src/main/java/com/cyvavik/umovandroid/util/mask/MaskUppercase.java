package com.cyvavik.umovandroid.util.mask;

import android.text.InputFilter;

/**
 * The upper case mask: what is typed into the field is turned to upper case, by Android's own
 * filter.
 */
public class MaskUppercase extends InputFilter.AllCaps {
}
