/*
 * Mirrors the key iterator for values: hasNext advances the DictionaryEnumerator and next returns
 * the value at that slot, so each next must follow one hasNext.
 */
package app.chart;

import java.util.Iterator;

class StringKeyMapValueIterator implements Iterator
{
	StringKeyMapValueIterator(ValueIterable owner, StringKeyMap dictionary)
	{
		this.owner = owner;
		this.enumeration = dictionary.getEnumerator();
	}

	public boolean hasNext()
	{
		return enumeration.moveNext();
	}

	public Object next()
	{
		return enumeration.getValue();
	}

	public void remove()
	{
		throw new UnsupportedOperationException();
	}

	final ValueIterable owner;
	private DictionaryEnumerator enumeration;
}
