/*
 * Stand-in for the scanner SDK's connection state of a reader device.
 */
package com.solvilio.dataman.sdk;

public enum g_2 {
	Disconnected, Connecting, Connected, Disconnecting
}
