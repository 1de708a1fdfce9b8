/*
 * Wraps one list of options that BufferedData and its Listable views share by reference, so all of
 * them see the same elements in the same order. Only this package can build them.
 */
package com.cyvavik.umovandroid.listdatasource;

import com.cyvavik.umovandroid.lib.vo.SimpleModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The options of a field, in order.
 */
public class ListDataSource {

	private final BufferedData bufferedData;

	ListDataSource(List<SimpleModel> elements) {
		this.bufferedData = new BufferedData(elements);
	}

	public BufferedData getBufferedData() {
		return bufferedData;
	}

	public static class BufferedData {

		private final List<SimpleModel> elements;

		BufferedData(List<SimpleModel> elements) {
			this.elements = elements;
		}

		public List<SimpleModel> getElements() {
			return elements;
		}

		public Listable toListableObject() {
			// A new view over the same list, not a copy.
			return new Listable(elements);
		}
	}

	/**
	 * The options by position (0-based), and their identifiers.
	 */
	public static class Listable {

		private final List<SimpleModel> elements;

		Listable(List<SimpleModel> elements) {
			this.elements = elements;
		}

		public List<String> getListIdentifiers() {
			// A new list on each call, holding the internal values in option order.
			List<String> identifiers = new ArrayList<>();
			for (SimpleModel element : elements)
				identifiers.add(element.getInternalValue());
			return identifiers;
		}

		public SimpleModel get(int index) {
			// Throws IndexOutOfBoundsException for a position outside the list.
			return elements.get(index);
		}
	}
}
