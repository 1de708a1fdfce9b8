/*
 * Four enum constants; each ordinal follows declaration order, Disconnected being zero.
 */
package com.solvilio.dataman.sdk;

/**
 * The connection state of a reader device.
 */
public enum g_2 {
	Disconnected, Connecting, Connected, Disconnecting
}
