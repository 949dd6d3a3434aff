/*
 * Adapts a DictionaryEnumerator to an Iterator over keys: hasNext moves to the next entry, so it
 * must be called once before every next, which otherwise throws IllegalStateException.
 */
package app.chart;

import java.util.Iterator;

class KeyIterator implements Iterator
{
	KeyIterator(KeyIterable owner, StringKeyMap dictionary)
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
		return enumeration.getKey();
	}

	public void remove()
	{
		throw new UnsupportedOperationException();
	}

	final KeyIterable owner;
	private DictionaryEnumerator enumeration;
}
