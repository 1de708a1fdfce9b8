/*
 * Selects what CommandEntry.execute does: GET reads, SET writes, OTHER answers 101.
 */
package com.solvilio.dataman.sdk;

/**
 * How a scanner command is sent: GET reads a setting, SET changes it, OTHER is a command without
 * either.
 */
enum CommandMode {
	GET, SET, OTHER
}
