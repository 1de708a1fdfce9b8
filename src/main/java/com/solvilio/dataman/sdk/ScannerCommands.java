/*
 * Turns text commands, each made of a mode, a name and up to three values, into scanner settings
 * and replies. handleCommand first calls reset to clear the per-call fields. It then calls
 * validate, which maps the mode to a CommandMode, rejects unsupported or unknown names, parses the
 * values and returns either an error code or a marker for a special case. handleCommand handles a
 * special case itself, or else passes the parsed values to the command's entry in the commands
 * map, which the constructor fills from tables indexed 0 to 73. configureScanner replays entries
 * from index 34 onward to put the scanner into a known state, while check-character settings and
 * the device name are kept in fields such as code11CheckEnabled and deviceName rather than in
 * entries.
 */
package com.solvilio.dataman.sdk;

import com.manateeworks.BarcodeScanner;

import java.util.HashMap;
import java.util.Map;

class ScannerCommands extends CommandTable {
    /**
     * Keyed by the command name exactly as it arrives in handleCommand; a second put with the same
     * name would replace the earlier entry.
     */
    Map<String, CommandEntry> commands = new HashMap();
    /**
     * Number of table rows the constructor loads (indices 0 to 73); configureScanner uses it as
     * its loop bound, so it must grow with any added row.
     */
    public final int commandCount;
    /**
     * Per-call parse results: reset clears them, validate fills them and handleCommand reads them;
     * -1 in a value field means the argument was empty.
     */
    CommandMode commandMode;
    int value1;
    int value2;
    int value3;
    int status;

    /**
     * Must run before validate on every call, because validate writes a value field only when its
     * argument is non-empty; without it a value from the previous command would carry into this
     * one.
     */
    private void reset() {
        this.commandMode = null;
        this.value1 = -1;
        this.value2 = -1;
        this.value3 = -1;
        this.status = 0;
    }

    /**
     * Returns "0" when the command may go to its entry, an error code string ("101", "102",
     * "501"), or one of the markers "61", "57", "x34", "x40" that send handleCommand down a
     * special path. Checks run in the order mode, name, values, special cases, so a bad mode is
     * reported before an unknown name, and an unparsable value before any special case. Null
     * arguments throw, since a switch on a null String or a method call on one throws.
     */
    private String validate(String mode, String name, String value1, String value2, String value3) {
        //Step 1: Checks for read/write/other
        switch (mode) {
            case "GET": this.commandMode = CommandMode.GET; break;
            case "SET": this.commandMode = CommandMode.SET; break;
            // An empty mode string selects OTHER; a lowercase "get" falls to default and yields
            // "101".
            case "": this.commandMode = CommandMode.OTHER; break;
            default: return "101";
        }

        //Step 2: Checks if command exists/is an actual command
        if (name.equals("BATTERY.CHARGE")) { return "501"; }
        // These names are refused with "501" before the map is consulted, so they stay unsupported
        // whatever the table holds for them.
        if (name.equals("LIVEIMG.MODE")) { return "501"; }
        if (name.equals("LIVEIMG.SEND")) { return "501"; }
        if (name.equals("CAMERA.ZOOM")) { return "501"; }
        if (name.equals("CAMERA.ZOOM-PERCENT")) { return "501"; }
        if (name.equals("DECODER.MAX-THREADS")) { return "501"; }
        if (name.equals("DECODER.THREADS-USED")) { return "501"; }
        if (name.equals("VIBRATION.GOOD")) { return "501"; }

        //Commands that must ignore the following sections
        if (!name.equals("C11.CHKCHAR") && !name.equals("MSI.CHKCHAR"))
        {
            // C11.CHKCHAR and MSI.CHKCHAR skip this block, so they are accepted without a map
            // lookup and without the writable check.
            if (!commands.containsKey(name)) { return "101"; }

            // Returned before the values are parsed, so the DEVICE.NAME text in value1 never has
            // to be a number; handleCommand stores it as it stands. In GET mode DEVICE.NAME takes
            // the normal path.
            if (this.commandMode == CommandMode.SET && name.equals("DEVICE.NAME")) { return "61"; } //DEVICE.NAME is a special case in SET mode

            CommandEntry command = commands.get(name);
            if (command.value1 == -501) {
                return "501"; //-501 marks a command that is not supported
            }

            if (this.commandMode == CommandMode.SET && !command.writable) {
                return "101"; //If in SET mode and command is read-only
            }
        }

        //Step 3: Interprets argument values for the command
        if (!value1.isEmpty()) {
            // Each value takes "ON" as 1, "OFF" as 0, or a decimal integer: "OFF" gives 0, "12"
            // gives 12, while "1.5" or "on" give "102". An explicit "-1" parses to the same -1
            // that marks an empty argument.
            switch (value1) {
                case "ON":  this.value1 = 1; break;
                case "OFF": this.value1 = 0; break;
                default:
                    try {
                        // parseInt also throws for numbers outside the int range, so "99999999999"
                        // yields "102".
                        this.value1 = Integer.parseInt(value1);
                    } catch (NumberFormatException e) {
                        return "102";
                    }
            }
        }
        // Same rules as value1; a bad value2 fails with "102" even though value1 already parsed.
        if (!value2.isEmpty()) {
            switch (value2) {
                case "ON":  this.value2 = 1; break;
                case "OFF": this.value2 = 0; break;
                default:
                    try {
                        this.value2 = Integer.parseInt(value2);
                    } catch (NumberFormatException e) {
                        return "102";
                    }
            }
        }
        if (!value3.isEmpty()) {
            switch (value3) {
                case "ON":  this.value3 = 1; break;
                case "OFF": this.value3 = 0; break;
                default:
                    try {
                        this.value3 = Integer.parseInt(value3);
                    } catch (NumberFormatException e) {
                        return "102";
                    }
            }
        }

        //Step 4: This section contains all the functionality that can't be replicated by simply calling its method
        if (name.equals("C11.CHKCHAR")) return "x34"; //Enables or disables Code 11 Check Characters
        // Both check-character markers are returned in every mode, including OTHER, which
        // handleCommand then answers with "101".
        if (name.equals("MSI.CHKCHAR")) return "x40"; //Enables or disables MSI Plessey Check Character setting
        // Only the SET form is special; GET DATA.RESULT-TYPE falls through to "0" and its entry.
        // Since this comes after parsing, a non-numeric value gives "102" here and never reaches
        // setCheckFlags.
        if (this.commandMode == CommandMode.SET && name.equals("DATA.RESULT-TYPE")) return "57";

        return "0"; //No errors
    }

    /**
     * Accepts flags only as a value from 0 to 31 and copies it into ChecksumState only if every
     * check passes; on failure ChecksumState is left as it was. Example: 5 is "101" in binary, the
     * same when reversed, so flag becomes 1 + 4 = 5, bits[0] and bits[2] are true, and 5 is
     * stored. 32 is "100000", six digits, so the loop returns "102" at i = 5.
     */
    private String setCheckFlags(int flags) {
        int flag = 0, digitCount, i;
        boolean[] bits = new boolean[11];

        // -1, which arrives when SET DATA.RESULT-TYPE has no value, is refused here.
        if (flags < 0) return "102"; //Negative values are rejected

        String binaryDigits = "" + Integer.toBinaryString(flags);
        // Reversed so that character i is bit i, lowest bit first; 0 becomes "0", one digit, and
        // is accepted with all bits false.
        binaryDigits = new StringBuilder(binaryDigits).reverse().toString();
        digitCount = binaryDigits.length();

        if (digitCount > 11) { return "102"; } //At most 11 bits

        for (i = 0; i < digitCount; i++) {
            if ((i + 1) > 5) { return "102"; } //Only the lowest 5 bits may be set

            // Math.pow yields a double, which the compound assignment narrows back to int; for the
            // five bits that reach this line the sum is exact.
            flag += (binaryDigits.charAt(i) == '1') ? Math.pow(2, i) : 0;
            bits[i] = (binaryDigits.charAt(i) == '1');
        }

        if (flag != flags) { return "102"; } //Makes sure the flags are valid

        //If everything passes, apply
        ChecksumState.flagValue = flag;
        // Only the first five bits are copied, the only ones the loop can have set.
        for (i = 0; i < 5; i++) {
            ChecksumState.flagBits[i] = bits[i];
        }

        return "0";
    }

    /**
     * Row i pairs commandNames[i] with commandTypes[i] and commandValues[i] from CommandTable; the
     * other constructor arguments follow a pattern per group of rows, so a new row should copy a
     * row of its group. Rows from 34 on are replayed by configureScanner, and rows 34 and 40 are
     * also read by index in handleCommand, so rows must not be reordered.
     */
    public ScannerCommands() {
        commands.put(commandNames[0], new CommandEntry(commandTypes[0], commandValues[0], 0, true, true, false, false, 0));
        commands.put(commandNames[1], new CommandEntry(commandTypes[1], commandValues[1], 0, true, true, false, false, 0));
        commands.put(commandNames[2], new CommandEntry(commandTypes[2], commandValues[2], 0, true, true, false, false, 0));
        commands.put(commandNames[3], new CommandEntry(commandTypes[3], commandValues[3], 0, true, true, false, false, 0));
        commands.put(commandNames[4], new CommandEntry(commandTypes[4], commandValues[4], 0, true, true, false, false, 0));
        commands.put(commandNames[5], new CommandEntry(commandTypes[5], commandValues[5], 0, true, true, false, false, 0));
        commands.put(commandNames[6], new CommandEntry(commandTypes[6], commandValues[6], 0, true, true, false, false, 0));
        commands.put(commandNames[7], new CommandEntry(commandTypes[7], commandValues[7], 0, true, true, false, false, 0));
        commands.put(commandNames[8], new CommandEntry(commandTypes[8], commandValues[8], 0, true, true, false, false, 0));
        commands.put(commandNames[9], new CommandEntry(commandTypes[9], commandValues[9], 0, true, true, false, false, 0));
        commands.put(commandNames[10], new CommandEntry(commandTypes[10], commandValues[10], 1, true, true, false, false, 0));
        commands.put(commandNames[11], new CommandEntry(commandTypes[11], commandValues[11], 0, true, true, false, false, 0));
        commands.put(commandNames[12], new CommandEntry(commandTypes[12], commandValues[12], 8, true, true, false, false, 0));
        commands.put(commandNames[13], new CommandEntry(commandTypes[13], commandValues[13], 15, true, true, false, false, 0));
        commands.put(commandNames[14], new CommandEntry(commandTypes[14], 4, commandValues[14], true, true, false, false, 0));
        commands.put(commandNames[15], new CommandEntry(commandTypes[15], 4, commandValues[15], true, true, false, false, 0));
        commands.put(commandNames[16], new CommandEntry(commandTypes[16], 4, commandValues[16], true, true, false, false, 0));
        commands.put(commandNames[17], new CommandEntry(commandTypes[17], 4, commandValues[17], true, true, false, false, 0));
        commands.put(commandNames[18], new CommandEntry(commandTypes[18], 256, commandValues[18], true, true, false, false, 0));
        commands.put(commandNames[19], new CommandEntry(commandTypes[19], 256, commandValues[19], true, true, false, false, 0));
        commands.put(commandNames[20], new CommandEntry(commandTypes[20], 256, commandValues[20], true, true, false, false, 0));
        commands.put(commandNames[21], new CommandEntry(commandTypes[21], 256, commandValues[21], true, true, false, false, 0));
        commands.put(commandNames[22], new CommandEntry(commandTypes[22], 256, commandValues[22], true, true, false, false, 0));
        commands.put(commandNames[23], new CommandEntry(commandTypes[23], 256, commandValues[23], true, true, false, false, 0));

        commands.put(commandNames[24], new CommandEntry(commandTypes[24], 256, commandValues[24], true, true, false, false, 0));
        commands.put(commandNames[25], new CommandEntry(commandTypes[25], 16, commandValues[25], true, true, false, false, 0));
        commands.put(commandNames[26], new CommandEntry(commandTypes[26], 16, commandValues[26], true, true, false, false, 0));
        commands.put(commandNames[27], new CommandEntry(commandTypes[27], 16, commandValues[27], true, true, false, false, 0));
        commands.put(commandNames[28], new CommandEntry(commandTypes[28], 16, commandValues[28], true, true, false, false, 0));
        commands.put(commandNames[29], new CommandEntry(commandTypes[29], 16, commandValues[29], true, true, false, false, 0));
        commands.put(commandNames[30], new CommandEntry(commandTypes[30], 32768, commandValues[30], true, true, false, false, 0));
        commands.put(commandNames[31], new CommandEntry(commandTypes[31], 32768, commandValues[31], true, true, false, false, 0));
        commands.put(commandNames[32], new CommandEntry(commandTypes[32], 32768, commandValues[32], true, true, false, false, 0));
        commands.put(commandNames[33], new CommandEntry(commandTypes[33], 32768, commandValues[33], true, true, false, false, 0));
        commands.put(commandNames[34], new CommandEntry(commandTypes[34], 4096, commandValues[34], true, true, true, true, 1));
        commands.put(commandNames[35], new CommandEntry(commandTypes[35], 256, commandValues[35], true, true, true, true, 0));
        commands.put(commandNames[36], new CommandEntry(commandTypes[36], 8, commandValues[36], true, true, true, true, 0));
        commands.put(commandNames[37], new CommandEntry(commandTypes[37], 8, commandValues[37], true, true, true, true, 0));
        commands.put(commandNames[38], new CommandEntry(commandTypes[38], 512, commandValues[38], true, true, true, true, 0));
        commands.put(commandNames[39], new CommandEntry(commandTypes[39], 16, commandValues[39], true, true, true, true, 0));
        commands.put(commandNames[40], new CommandEntry(commandTypes[40], 8192, commandValues[40], true, true, true, true, 0));
        commands.put(commandNames[41], new CommandEntry(commandTypes[41], commandValues[41], 4, true, true, true, true, 1, 4, 40));
        commands.put(commandNames[42], new CommandEntry(commandTypes[42], commandValues[42], 4, true, true, true, true, 1, 4, 40));
        commands.put(commandNames[43], new CommandEntry(commandTypes[43], commandValues[43], 4, true, true, true, true, 1, 4, 40));
        commands.put(commandNames[44], new CommandEntry(commandTypes[44], commandValues[44], 4, true, true, true, true, 1, 4, 40));
        commands.put(commandNames[45], new CommandEntry(commandTypes[45], commandValues[45], 4, true, true, true, true, 1, 4, 40));
        commands.put(commandNames[46], new CommandEntry(commandTypes[46], commandValues[46], 4, true, true, true, true, 1, 4, 40));
        commands.put(commandNames[47], new CommandEntry(commandTypes[47], commandValues[47], 4, true, true, true, true, 1, 4, 40));

        commands.put(commandNames[48], new CommandEntry(commandTypes[48], 0, commandValues[48], true, false, false, false, 0));
        commands.put(commandNames[49], new CommandEntry(commandTypes[49], 0, commandValues[49], true, true, true, true, commandValues[49]));
        commands.put(commandNames[50], new CommandEntry(commandTypes[50], 0, commandValues[50], true, true, true, true, commandValues[50]));
        commands.put(commandNames[51], new CommandEntry(commandTypes[51], 0, commandValues[51], true, true, true, true, commandValues[51]));
        commands.put(commandNames[52], new CommandEntry(commandTypes[52], 0, 0, true, true, false, false, commandValues[52]));
        commands.put(commandNames[53], new CommandEntry(commandTypes[53], 0, commandValues[53], true, true, true, false, commandValues[53]));
        commands.put(commandNames[54], new CommandEntry(commandTypes[54], 0, commandValues[54], true, true, false, false, 0));
        commands.put(commandNames[55], new CommandEntry(commandTypes[55], 0, commandValues[55], true, true, true, true, commandValues[55]));
        commands.put(commandNames[56], new CommandEntry(commandTypes[56], 0, 0, true, true, false, false, commandValues[56]));
        commands.put(commandNames[57], new CommandEntry(commandTypes[57], 0, commandValues[57], true, true, true, true, commandValues[57]));
        commands.put(commandNames[58], new CommandEntry(commandTypes[58], 0, commandValues[58], true, true, true, true, commandValues[58]));
        commands.put(commandNames[59], new CommandEntry(commandTypes[59], 0, commandValues[59], true, true, true, true, commandValues[59]));
        commands.put(commandNames[60], new CommandEntry(commandTypes[60], 0, commandValues[60], true, true, true, false, commandValues[60]));
        commands.put(commandNames[61], new CommandEntry(commandTypes[61], 0, 0, true, true, false, false, commandValues[61]));
        commands.put(commandNames[62], new CommandEntry(commandTypes[62], 0, 0, true, true, false, false, commandValues[62]));
        commands.put(commandNames[63], new CommandEntry(commandTypes[63], 0, commandValues[63], true, true, false, false, commandValues[63]));
        commands.put(commandNames[64], new CommandEntry(commandTypes[64], 0, commandValues[64], true, true, true, true, commandValues[64]));
        commands.put(commandNames[65], new CommandEntry(commandTypes[65], 0, commandValues[65], true, true, false, false, commandValues[65]));
        commands.put(commandNames[66], new CommandEntry(commandTypes[66], 0, 0, true, true, false, false, commandValues[66]));
        commands.put(commandNames[67], new CommandEntry(commandTypes[67], 0, commandValues[67], true, true, true, true, commandValues[67]));
        commands.put(commandNames[68], new CommandEntry(commandTypes[68], 0, commandValues[68], true, true, true, true, commandValues[68]));
        commands.put(commandNames[69], new CommandEntry(commandTypes[69], 0, commandValues[69], true, true, true, false, commandValues[69]));
        commands.put(commandNames[70], new CommandEntry(commandTypes[70], 0, commandValues[70], true, true, true, false, commandValues[70]));
        commands.put(commandNames[71], new CommandEntry(commandTypes[71], 0, 0, true, true, false, false, commandValues[71]));
        commands.put(commandNames[72], new CommandEntry(commandTypes[72], commandValues[72], commandValues[72], true, true, true, true, commandValues[72], commandValues[72]));

        commands.put(commandNames[73], new CommandEntry(commandTypes[73], commandValues[73], 2, true, true, false, false, 0));
        // Must equal the number of rows put above, since configureScanner reads commandNames[i] up
        // to this bound.
        commandCount = 74;
    }

    /**
     * Puts the scanner into a known state: clears and sets active codes, resets subcodes, replays
     * stored settings, turns both check-character options off, and restores deviceName before
     * marking ChecksumState as configured. With disable false only entries that are configurable
     * and on by default are replayed; with disable true every configurable entry is replayed with
     * its stored values.
     */
    public void configureScanner(boolean disable) {
        int i;
        CommandEntry command;

        // Setting 0 first clears the codes that were active before the fixed set is applied.
        BarcodeScanner.MWBsetActiveCodes(0);
        BarcodeScanner.MWBsetActiveCodes(33088);

        //Resets the active subcodes
        BarcodeScanner.MWBsetActiveSubcodes(4, 8);
        BarcodeScanner.MWBsetActiveSubcodes(256, 0);
        BarcodeScanner.MWBsetActiveSubcodes(16, 15);
        BarcodeScanner.MWBsetActiveSubcodes(32768, 0);
        BarcodeScanner.MWBsetActiveSubcodes(64, 0);

        try
        {
            int commandCount = this.commandCount;

            if (!disable) {
                // Starts at 34, so rows 0 to 33 are never replayed here; each entry runs in SET
                // mode with its own value1, value2 and value3.
                for (i = 34; i < commandCount; i++) {
                    command = commands.get(commandNames[i]);

                    if (command.configurable && command.defaultOn) {
                        command.execute(CommandMode.SET, command.value1, command.value2, command.value3);
                    }
                }
            } else {
                for (i = 34; i < commandCount; i++) {
                    command = commands.get(commandNames[i]);
                    if (command.configurable) {
                        command.execute(CommandMode.SET, command.value1, command.value2, command.value3);
                    }
                }
            }

            // Comes after the loop, so the check-character options end up off whatever the
            // replayed entries did.
            code11CheckEnabled = false;
            msiCheckEnabled = false;

            //Check characters start disabled
            CommandEntry.clearFlags(4096, code11CheckFlags);
            if (!msiCheckEnabled) {
                CommandEntry.clearFlags(8192, msiCheckFlags);
            }
        } catch (Exception e) { }

        //Restores the default device name
        deviceName = defaultDeviceName;
        // This line and the device-name reset above run even when the try block throws, since its
        // exceptions are caught and dropped.
        ChecksumState.scannerConfigured = true; //Marks the scanner as configured
    }

    /**
     * Returns an error code string, an empty string for a special-case SET, "ON" or "OFF" for a
     * check-character GET, or whatever the entry's execute returns for ordinary commands. Example:
     * ("SET", "DEVICE.NAME", "Lane 3", "", "") stores "Lane 3" and returns "".
     */
    public String handleCommand(String mode, String command, String value1, String value2, String value3) {
        reset(); //Clears commandMode, value1, value2 and value3
        String err = validate(mode, command, value1, value2, value3);

        String echo = "";

        // The value is required only on the ordinary path; markers skip this check, so SET
        // C11.CHKCHAR with no value turns the option off, as -1 is not 1. These == comparisons
        // match because validate returns string literals, which Java interns, so validate must
        // keep returning literals.
        if (err == "0" && this.commandMode == CommandMode.SET && this.value1 == -1) {
            return "102"; //SET requires a value
        }

        if (err == "61") {
            //DEVICE.NAME: In SET mode
            deviceName = value1;

            //Nothing more needs to be done
            return echo;
        }

        if (err == "57") {
            //DATA.RESULT-TYPE: In SET mode
            String result = setCheckFlags(this.value1); //An error code from setting the flags is returned as is

            // For example value 5 returns "", while 40 returns "102" from setCheckFlags.
            return result != "0" ? result : echo;
        }

        if (err == "x34") {
            //C11.CHKCHAR Setting
            CommandEntry checkCharEntry = commands.get(commandNames[34]);

            if (this.commandMode == CommandMode.GET) {
                echo = (code11CheckEnabled) ? "ON" : "OFF";
            } else if (this.commandMode == CommandMode.SET) {
                if (this.value1 == 1) {
                    code11CheckEnabled = true;

                    // Enables the single flag picked by row 34's flagIndex minus one; turning the
                    // option off clears the whole code11CheckFlags array through clearFlags.
                    BarcodeScanner.MWBenableFlag(checkCharEntry.codeMask, code11CheckFlags[(checkCharEntry.flagIndex - 1)]);
                } else {
                    code11CheckEnabled = false;

                    CommandEntry.clearFlags(4096, code11CheckFlags);
                }
            } else {
                // Reached when the mode string was empty.
                return "101";
            }

            return echo;
        }

        if (err == "x40") {
            //MSI.CHKCHAR Setting
            CommandEntry checkCharEntry = commands.get(commandNames[40]);

            if (this.commandMode == CommandMode.GET) {
                echo = (msiCheckEnabled) ? "ON" : "OFF";
            } else if (this.commandMode == CommandMode.SET) {
                if (this.value1 == 1) {
                    msiCheckEnabled = true;
                    // Picks the MSI flag to enable with row 40's flagIndex as it stands.
                    BarcodeScanner.MWBenableFlag(checkCharEntry.codeMask, msiCheckFlags[checkCharEntry.flagIndex]);
                } else {
                    msiCheckEnabled = false;
                    CommandEntry.clearFlags(8192, msiCheckFlags);
                }
            } else {
                return "101";
            }

            return echo;
        }

        // Any code other than "0" left here is an ordinary error, such as "101" for an unknown
        // name or "102" for a bad value.
        if (err != "0") {
            return err;
        }

        //Input/output stage
        CommandEntry entry = commands.get(command);
        // The command is in the map here, because validate returns "0" only after containsKey
        // passed; the check-character names, which skip that lookup, returned above.
        echo = entry.execute(this.commandMode, this.value1, this.value2, this.value3);

        return echo;
    }
}
