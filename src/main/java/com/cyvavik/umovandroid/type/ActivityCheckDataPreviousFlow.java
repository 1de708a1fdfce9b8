package com.cyvavik.umovandroid.type;

/**
 * Where the summary of informed data was asked from.
 */
public enum ActivityCheckDataPreviousFlow {
	UNSPECIFIED
}
