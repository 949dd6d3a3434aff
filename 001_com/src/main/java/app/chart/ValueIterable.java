/*
 * Exposes the map's values as an Iterable; each iterator call opens a new enumeration over the
 * current entries.
 */
package app.chart;

import java.util.Iterator;

class ValueIterable implements Iterable
{
	ValueIterable(StringKeyMap dictionary, StringKeyMap collection)
	{
		this.map = dictionary;
		this.dictionary = collection;
	}

	public Iterator iterator()
	{
		return new StringKeyMapValueIterator(this, dictionary);
	}

	final StringKeyMap map;
	private StringKeyMap dictionary;
}
