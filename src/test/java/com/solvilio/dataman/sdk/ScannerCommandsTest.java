/*
 * Plain JUnit tests of ScannerCommands, which answers text commands made of a mode (GET or SET), a
 * setting name and up to three values. The answer is an error code as a string for a bad command,
 * an empty string for a successful SET, or the current value for a GET. setUp builds a fresh
 * instance and calls configureScanner(false) before any command. The second test shows that call
 * resets a device name and check-character settings written earlier.
 */
package com.solvilio.dataman.sdk;

import com.manateeworks.BarcodeScanner;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ScannerCommandsTest {

	private ScannerCommands commands;

	@Before
	public void setUp() {
		commands = new ScannerCommands();
		commands.configureScanner(false);
	}

	/**
	 * Pads missing values with empty strings so handleCommand always gets three; more than three
	 * values make System.arraycopy throw IndexOutOfBoundsException.
	 */
	private String send(String mode, String name, String... values) {
		String[] given = {"", "", ""};
		System.arraycopy(values, 0, given, 0, values.length);
		// For example, send("SET", "BEEP.GOOD", "2", "0") passes "2", "0" and "".
		return commands.handleCommand(mode, name, given[0], given[1], given[2]);
	}

	@Test
	public void eachClassOfCommandIsAnsweredAsTheTableSays() {
		// unknown mode or name, a setting sent without GET or SET, a read-only setting written
		assertEquals("101", send("PUT", "DECODER.EFFORT", "2"));
		assertEquals("101", send("GET", "DECODER.SPEED"));
		assertEquals("101", send("", "DECODER.EFFORT", "2"));
		assertEquals("101", send("SET", "DEVICE.TYPE", "1"));
		// what the phone camera has not
		assertEquals("501", send("GET", "BATTERY.CHARGE"));
		// a value that is no number, none, or out of range
		assertEquals("102", send("SET", "DECODER.EFFORT", "high"));
		// A missing value arrives as an empty string and is refused like a non-number.
		assertEquals("102", send("SET", "DECODER.EFFORT"));
		assertEquals("102", send("SET", "DECODER.EFFORT", "9"));
		assertEquals("102", send("SET", "SYMBOL.QR", "2"));

		// Effort defaults to 3.
		assertEquals("3", send("GET", "DECODER.EFFORT"));
		assertEquals("", send("SET", "DECODER.EFFORT", "2"));
		assertEquals("2", send("GET", "DECODER.EFFORT"));
		assertEquals("ON 4 40", send("GET", "C39.CODESIZE"));
		// Two values are read back joined by a space, and the first one also ends up in
		// ChecksumState.beepCount.
		assertEquals("", send("SET", "BEEP.GOOD", "2", "0"));
		assertEquals("2 0", send("GET", "BEEP.GOOD"));
		assertEquals(2, ChecksumState.beepCount);

		assertEquals("ON", send("GET", "SYMBOL.PDF417"));
		assertEquals("OFF", send("GET", "SYMBOL.QR"));
		assertEquals("", send("SET", "SYMBOL.QR", "ON"));
		assertEquals("ON", send("GET", "SYMBOL.QR"));
		// Enabling QR must also set the lowest bit of the active code mask.
		assertTrue((BarcodeScanner.MWBgetActiveCodes() & 1) != 0);

		assertEquals("", send("SET", "DEVICE.NAME", "Dock-3"));
		assertEquals("Dock-3", send("GET", "DEVICE.NAME"));
		assertEquals("", send("SET", "DATA.RESULT-TYPE", "5"));
		// A refused value leaves the last accepted one in place, so 32 fails and GET still reads
		// 5.
		assertEquals("102", send("SET", "DATA.RESULT-TYPE", "32"));
		assertEquals("5", send("GET", "DATA.RESULT-TYPE"));

		assertEquals("OFF", send("GET", "C11.CHKCHAR"));
		assertEquals("", send("SET", "C11.CHKCHAR", "ON"));
		assertEquals("ON", send("GET", "C11.CHKCHAR"));
		assertEquals("101", send("", "C11.CHKCHAR"));
	}

	@Test
	public void configuringTheScannerRestoresTheNameAndTurnsTheCheckCharactersOff() {
		send("SET", "DEVICE.NAME", "Dock-3");
		send("SET", "MSI.CHKCHAR", "ON");
		commands.configureScanner(false);
		assertEquals("Phone camera", send("GET", "DEVICE.NAME"));
		assertEquals("OFF", send("GET", "MSI.CHKCHAR"));
		assertTrue(ChecksumState.scannerConfigured);
	}
}
