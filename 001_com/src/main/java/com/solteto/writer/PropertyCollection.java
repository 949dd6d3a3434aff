package com.solteto.writer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Contains a collection of document properties.
 * */
public abstract class PropertyCollection implements Iterable {
	/**
	 * Names match exactly and case-sensitively, and lookups return the first match.
	 */
	private List properties = new ArrayList();

	PropertyCollection() {
	}

	/**
	 * @return new PropertyCollection instance
	 */
	abstract PropertyCollection createEmpty();

	/**
	 * Returns the number of properties in the collection.
	 * */
	public int size() {
		return properties.size();
	}

	/**
	 * There is no duplicate check: a second property with the same name is added, but lookups and
	 * setProperty reach only the first.
	 */
	DocumentProperty addProperty(String name, Object myValue) {
		DocumentProperty newProperty = new DocumentProperty(name, myValue);
		properties.add(newProperty);
		return newProperty;
	}

	/**
	 * Returns document property specified by name or null if the property does
	 * not exists
	 * */
	public DocumentProperty getProperty(String name) {
		for (int i = 0; i < properties.size(); i++) {
			// A null name throws NullPointerException from contentEquals.
			if (((DocumentProperty) properties.get(i)).getName().contentEquals(name)) {
				return (DocumentProperty) properties.get(i);
			}
		}
		return null;
	}

	public boolean hasProperty(String name) {
		boolean exists = false;
		int i = 0;
		while (i < properties.size()) {
			if (((DocumentProperty) properties.get(i)).getName().contentEquals(name)) {
				exists = true;
				break;
			}
			i++;
		}
		return exists;
	}

	PropertyCollection copy() {
		PropertyCollection props = createEmpty();
		// Values pass through getValue and setValue, so dates round-trip via Date. Duplicate names
		// collapse into one entry holding the last value.
		for (int i = 0; i < properties.size(); i++) {
			props.setProperty(((DocumentProperty) properties.get(i)).getName(), ((DocumentProperty) properties.get(i)).getValue());
		}
		return props;
	}

	/**
	 * Returns an iterator over the document properties of the collection.
	 * */
	@Override
	public Iterator iterator() {
		return properties.iterator();
	}

	public DocumentProperty getPropertyAt(int index) {
		return (DocumentProperty) properties.get(index);
	}

	DocumentProperty setProperty(String name, Object value) {
		// The new property is built before the search, so an invalid name or value throws without
		// changing the list. A match is replaced in place, keeping its position.
		DocumentProperty documentProperty = new DocumentProperty(name, value);
		for (int i = 0; i < properties.size(); i++) {
			if (((DocumentProperty) properties.get(i)).getName().contentEquals(name)) {
				properties.set(i, documentProperty);
				return documentProperty;
			}
		}
		properties.add(documentProperty);
		return documentProperty;
	}
}
