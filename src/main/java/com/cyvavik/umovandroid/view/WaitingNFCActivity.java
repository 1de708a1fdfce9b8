package com.cyvavik.umovandroid.view;

import android.app.Activity;

/**
 * Waits for an NFC tag and returns its value.
 */
public class WaitingNFCActivity extends Activity {
}
