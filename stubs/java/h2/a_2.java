/*
 * Stand-in for the scanner SDK's error that the camera may not be used.
 */
package h2;

public class a_2 extends Exception {
}
