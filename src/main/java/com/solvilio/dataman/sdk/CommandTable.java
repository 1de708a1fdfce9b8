/*
 * Describes the scanner's 74 commands through three parallel arrays, where index i of
 * commandNames, commandTypes and commandValues belongs to the same command, so inserting a name
 * means inserting at the same index in the other two. commandTypes is computed from index ranges
 * with a few single-index exceptions rather than written out. The static fields hold the device
 * name that NAME returns and the check-character state kept across commands.
 */
package com.solvilio.dataman.sdk;

import static com.solvilio.dataman.sdk.CommandEntry.Type.*;

/**
 * The scanner's command table, row by row: each command's name, kind and table value (a decoder
 * code mask for the SYMBOL and CODESIZE rows, a subcode or flag bit for the SUBCODE and FLAG rows,
 * the default value for the others), and the scanner state that the commands keep.
 */
class CommandTable {

	static final String[] commandNames = {
			"SYMBOL.QR", "SYMBOL.DATAMATRIX", "SYMBOL.C39", "SYMBOL.C128", "SYMBOL.PDF417", "SYMBOL.AZTECCODE", "SYMBOL.C93",
			"SYMBOL.CODABAR", "SYMBOL.C11", "SYMBOL.MSI", "SYMBOL.I2O5", "SYMBOL.MAXICODE", "SYMBOL.DATABAR", "SYMBOL.UPC-EAN",
			"DATABAR.OMNI", "DATABAR.LIMITED", "DATABAR.STACKED", "DATABAR.EXPANDED",
			"C25.INTERLEAVED", "C25.STANDARD", "C25.ITF14", "C25.IATA", "C25.MATRIX", "C25.COOP", "C25.INVERTED",
			"UPC-EAN.EAN13", "UPC-EAN.EAN8", "UPC-EAN.UPCA", "UPC-EAN.UPCE", "UPC-EAN.UPCE1",
			"POSTAL.POSTNET", "POSTAL.PLANET", "POSTAL.IMB", "POSTAL.ROYALMAIL",
			"C11.CHKCHAR", "I2O5.CHKCHAR", "C39.CHKCHAR", "C39.ASCII", "C93.ASCII", "UPC-EAN.EXPAND-UPCE", "MSI.CHKCHAR",
			"C39.CODESIZE", "C93.CODESIZE", "C128.CODESIZE", "I2O5.CODESIZE", "CODABAR.CODESIZE", "C11.CODESIZE", "MSI.CODESIZE",
			"DEVICE.TYPE", "DECODER.EFFORT", "DECODER.MAX-SCAN-TIMEOUT", "DECODER.1D-SYMBOLORIENTATION", "DEVICE.NAME",
			"LIGHT.AIMER", "DATA.RESULT-TYPE", "TRIGGER.TYPE", "LIGHT.INTERNAL-ENABLE", "DECODER.CENTERING-WINDOW",
			"DECODER.TARGET-DECODING", "DECODER.REREAD-TIME", "IMAGE.FORMAT", "DEVICE.ID", "TRIGGER.DELAY", "CAMERA.EXPOSURE",
			"DECODER.ROI-PERCENT", "IMAGE.SIZE", "DATA.TIMEOUT", "FOCUS.MODE", "LIGHT.EXPOSURE", "CAMERA.FRONT",
			"LIGHT.TORCH-AUTO", "DEVICE.STATE", "BEEP.GOOD", "SYMBOL.POSTAL"
	};

	/**
	 * Built by types() while the class initializes, so it is ready when the table is first used.
	 */
	static final CommandEntry.Type[] commandTypes = types();

	static final int[] commandValues = {
			1, 2, 8, 32, 64, 128, 512, 1024, 4096, 8192, 256, 16384, 4, 16,
			1, 2, 4, 8,
			1, 2, 4, 8, 16, 32, 64,
			1, 2, 4, 8, 16,
			1, 2, 4, 8,
			1, 1, 2, 8, 8, 1, 0,
			8, 512, 32, 256, 1024, 4096, 8192,
			0, 3, 0, 0, 0, 0, 0, 2, 0, 0, 1, 500, 0, 0, 0, 0, 100, 0, 0, 1, 0, 0, 0, 0, 1, 32768
	};

	/**
	 * The decoder's flags of the Code 11 check characters (one, two) and of the MSI ones.
	 */
	static final int[] code11CheckFlags = {1, 2};
	static final int[] msiCheckFlags = {1, 2, 4, 8};

	static final String defaultDeviceName = "Phone camera";
	/**
	 * Starts as defaultDeviceName and is what the NAME command returns.
	 */
	static String deviceName = defaultDeviceName;
	static boolean code11CheckEnabled;
	static boolean msiCheckEnabled;

	private static CommandEntry.Type[] types() {
		// 74 must stay equal to the length of commandNames and commandValues.
		CommandEntry.Type[] types = new CommandEntry.Type[74];
		for (int i = 0; i < types.length; i++)
			types[i] = i < 14 || i == 73 ? SYMBOL : i < 34 ? SUBCODE : i < 41 ? FLAG : i < 48 ? CODESIZE : SETTING;
		// These five overrides replace SETTING; 49 is "DECODER.EFFORT" and 55 "TRIGGER.TYPE".
		types[49] = EFFORT;
		types[52] = NAME;
		types[54] = RESULT_TYPE;
		types[55] = TRIGGER;
		types[72] = BEEP;
		return types;
	}
}
