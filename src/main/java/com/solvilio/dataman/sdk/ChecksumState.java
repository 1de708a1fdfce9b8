/*
 * Runs a barcode scanning session for a subclass that implements onScanResult. open builds a
 * ScannerCommands table and a BarcodeScannerView in the container, sets itself as the view's
 * listener and starts it. sendCommand splits a text command into mode, name and up to three values
 * for the table, and setScanning starts or stops the preview. open must run first, since commands
 * and view are null until then. The static fields are one shared set for every session, and
 * CommandEntry writes and reads them.
 */
package com.solvilio.dataman.sdk;

import android.app.Activity;
import android.media.ToneGenerator;
import android.view.ViewGroup;

import com.manateeworks.BarcodeScanner;

/**
 * The scanner's state that its commands and views share (result type flags, good-read beeps and
 * vibration, trigger mode, preview layout), and a scanning session: the listener of the reads of
 * a scanner view that it opens in a container, starts and stops, and that takes the scanner's
 * text commands.
 */
public abstract class ChecksumState {

	/**
	 * Read by the RESULT_TYPE command; mode, beepCount and beepType are written by the TRIGGER and
	 * BEEP commands.
	 */
	static int flagValue;
	static boolean[] flagBits = new boolean[5];
	static boolean scannerConfigured;
	static ToneGenerator toneGenerator;
	static int beepCount = 1;
	static int beepType;
	static boolean vibrateEnabled = true;
	/**
	 * The trigger type; 5 goes on scanning after each read.
	 */
	static int mode;
	/**
	 * 1 and 2 are partial-view layouts, which show the preview only in full screen.
	 */
	static int layoutMode;
	static boolean fullScreen;

	/**
	 * Whether the scanner's overlay layout is the whole view (cmb_scanner_view) or a part of it.
	 */
	boolean fullScannerView = true;

	private ScannerCommands commands;
	private BarcodeScannerView view;

	/**
	 * A code read; null when a still image holds none.
	 */
	public abstract void onScanResult(BarcodeScanner.b_2 result);

	/**
	 * Configures the decoder and puts the camera preview into the container; the camera opens once
	 * the preview's surface has its size.
	 */
	public void open(Activity activity, ViewGroup container, boolean highResolution) {
		// Set on the view class before the view is built.
		BarcodeScannerView.useHighRes = highResolution;
		commands = new ScannerCommands();
		view = new BarcodeScannerView(activity, container, commands);
		view.listener = this;
		view.start();
	}

	/**
	 * A command as "[GET|SET] NAME [value1 [value2 [value3]]]"; the command table's answer.
	 */
	public String sendCommand(String command) {
		// "SET BEEP.GOOD 2 1" gives words [SET, BEEP.GOOD, 2, 1], name 1 and values ["2", "1",
		// ""]. "DEVICE.NAME" gives name 0 and mode "". Words beyond three values are dropped, and
		// runs of spaces count as one.
		String[] words = command.trim().split(" +");
		int name = words[0].equals("GET") || words[0].equals("SET") ? 1 : 0;
		String[] values = {"", "", ""};
		for (int i = name + 1; i < words.length && i - name - 1 < values.length; i++)
			values[i - name - 1] = words[i];
		return commands.handleCommand(name == 1 ? words[0] : "", words[name], values[0], values[1], values[2]);
	}

	public void setScanning(boolean scanning) {
		// The state is stored in the view class's static initialState as well as applied to this
		// view's preview.
		BarcodeScannerView.initialState = scanning ? BarcodeScannerView.DecodeState.PREVIEW : BarcodeScannerView.DecodeState.STOPPED;
		view.setPreviewActive(scanning);
	}
}
