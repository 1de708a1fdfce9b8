/*
 * Stand-in for the read results of the scanner SDK behind the Solvilio reader.
 */
package i2;

import java.util.List;

public class c_2 {

	private final List<b_2> results;

	public c_2(List<b_2> results) {
		this.results = results;
	}

	public int a() {
		return results.size();
	}

	public b_2 c(int index) {
		return results.get(index);
	}
}
