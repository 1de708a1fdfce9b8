/*
 * Stand-in for one read result of the scanner SDK behind the Solvilio reader: the text read and
 * whether the read is good.
 */
package i2;

public class b_2 {

	private final String readString;
	private final boolean goodRead;

	public b_2(String readString, boolean goodRead) {
		this.readString = readString;
		this.goodRead = goodRead;
	}

	public String a() {
		return readString;
	}

	public boolean b() {
		return goodRead;
	}
}
