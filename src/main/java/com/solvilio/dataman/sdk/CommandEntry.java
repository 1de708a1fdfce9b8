/*
 * Holds one scanner command's state and carries it out. execute answers GET with the current value
 * as text, refuses other modes with 101, and for SET checks the range, stores the values and
 * applies them. SYMBOL, FLAG and EFFORT go to the BarcodeScanner decoder, while TRIGGER and BEEP
 * write ChecksumState's static fields. GET for SYMBOL asks the decoder; the other kinds answer
 * from stored values or shared state.
 */
package com.solvilio.dataman.sdk;

import com.manateeworks.BarcodeScanner;

/**
 * One row of the scanner's command table: its kind, the decoder code it concerns with a subcode or
 * flag bit, whether it may be written and applied when the scanner is configured, and its current
 * values (-1 where it has none).
 */
class CommandEntry {

	/**
	 * SYMBOL turns a decoder code on (with the row's default subcodes) or off; SUBCODE and FLAG
	 * switch a subcode or a flag of a code; CODESIZE holds a code's length check (ON or OFF, least,
	 * most); EFFORT is the decoder level, 1 to 5; TRIGGER the trigger type (5 scans on after each
	 * read); BEEP the good-read beeps (count, tone 0 to 2); NAME and RESULT_TYPE read the device
	 * name and the result type; SETTING is a value kept as it is.
	 */
	enum Type {
		SYMBOL, SUBCODE, FLAG, CODESIZE, EFFORT, TRIGGER, BEEP, NAME, RESULT_TYPE, SETTING
	}

	final Type type;
	final int codeMask;
	final int flagIndex;
	final boolean writable;
	final boolean configurable;
	final boolean defaultOn;
	int value1;
	/**
	 * -1 means no value yet; a CODESIZE row never given its sizes reads back as "OFF -1 -1".
	 */
	int value2 = -1;
	int value3 = -1;

	/**
	 * At least one value is required, since values[0] is always read.
	 */
	CommandEntry(Type type, int codeMask, int flagIndex, boolean readable, boolean writable, boolean configurable, boolean defaultOn, int... values) {
		this.type = type;
		this.codeMask = codeMask;
		this.flagIndex = flagIndex;
		this.writable = writable;
		this.configurable = configurable;
		this.defaultOn = defaultOn;
		value1 = values[0];
		if (values.length > 1)
			value2 = values[1];
		if (values.length > 2)
			value3 = values[2];
	}

	/**
	 * GET gives the value as text, SET applies the values given (-1: not given) and answers "", a
	 * command without GET or SET is unknown (101) and a value out of range is refused (102).
	 */
	String execute(CommandMode mode, int v1, int v2, int v3) {
		if (mode == CommandMode.GET)
			return get();
		if (mode != CommandMode.SET)
			return "101";
		boolean onOff = type == Type.SYMBOL || type == Type.SUBCODE || type == Type.FLAG || type == Type.CODESIZE;
		// && binds before ||, so this refuses an on/off kind given anything but 0 or 1, or EFFORT
		// outside 1 to 5; for example, "SET DECODER.EFFORT 7" answers 102.
		if (onOff && v1 != 0 && v1 != 1 || type == Type.EFFORT && (v1 < 1 || v1 > 5))
			return "102";
		value1 = v1;
		// A second or third value of -1 keeps the stored one, so "SET BEEP.GOOD 2" changes the
		// count and keeps the tone.
		if (v2 != -1)
			value2 = v2;
		if (v3 != -1)
			value3 = v3;
		switch (type) {
			case SYMBOL:
				int codes = BarcodeScanner.MWBgetActiveCodes();
				// Only this code's bits change; with active codes 3 and mask 8, on gives 11 and
				// off gives 3 & ~8 = 3.
				BarcodeScanner.MWBsetActiveCodes(v1 == 1 ? codes | codeMask : codes & ~codeMask);
				if (v1 == 1 && flagIndex != 0)
					BarcodeScanner.MWBsetActiveSubcodes(codeMask, flagIndex);
				break;
			case FLAG:
				if (v1 == 1)
					BarcodeScanner.MWBenableFlag(codeMask, flagIndex);
				else
					BarcodeScanner.MWBdisableFlag(codeMask, flagIndex);
				break;
			case EFFORT:
				BarcodeScanner.MWBsetLevel(v1);
				break;
			case TRIGGER:
				ChecksumState.mode = v1;
				break;
			case BEEP:
				// Reads the stored fields rather than v2, so an omitted tone keeps the previous
				// beepType.
				ChecksumState.beepCount = value1;
				ChecksumState.beepType = value2;
				break;
			default:
				break;
		}
		return "";
	}

	private String get() {
		switch (type) {
			case SYMBOL:
				// Asks the decoder's live mask, so codes changed elsewhere are reported as they
				// are.
				return (BarcodeScanner.MWBgetActiveCodes() & codeMask) != 0 ? "ON" : "OFF";
			case SUBCODE:
			case FLAG:
				return value1 == 1 ? "ON" : "OFF";
			case CODESIZE:
				// For example, value1 1 with sizes 4 and 20 reads "ON 4 20".
				return (value1 == 1 ? "ON " : "OFF ") + value2 + " " + value3;
			case BEEP:
				return value1 + " " + value2;
			case NAME:
				return CommandTable.deviceName;
			case RESULT_TYPE:
				return String.valueOf(ChecksumState.flagValue);
			default:
				return String.valueOf(value1);
		}
	}

	/**
	 * Switches off each given flag of the code, such as all check-character flags of Code 11 or
	 * MSI at once.
	 */
	static void clearFlags(int codeMask, int[] flags) {
		for (int flag : flags)
			BarcodeScanner.MWBdisableFlag(codeMask, flag);
	}
}
