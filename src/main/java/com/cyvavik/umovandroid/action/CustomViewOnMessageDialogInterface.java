/*
 * Lets a message supply an extra view, which LinkedAction puts into its dialog.
 */
package com.cyvavik.umovandroid.action;

import android.view.View;

/**
 * The view a message's dialog shows; it is made when the dialog is built.
 */
public interface CustomViewOnMessageDialogInterface {

	View getCustomView();
}
