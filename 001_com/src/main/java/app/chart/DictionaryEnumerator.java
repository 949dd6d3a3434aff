/*
 * Steps through a StringKeyMap's entry slots in index order, skipping slots whose hash code is
 * negative, and refuses to move once the map's modCount differs from the value captured at
 * creation.
 */
package app.chart;

public class DictionaryEnumerator
{
	DictionaryEnumerator(StringKeyMap dictionary, StringKeyMap collection)
	{
		this.map = dictionary;
		this.dictionary = collection;
		this.modCount = collection.modCount;
		this.position = -1;
	}

	private void checkModCount()
	{
		if (this.modCount != this.dictionary.modCount)
			throw new IllegalStateException("The dictionary has been changed, the enumeration can not proceed.");
	}

	private void checkStarted()
	{
		if (this.position == -1)
			throw new IllegalStateException("An enumeration should be started before accessing current key or value.");
	}

	public boolean moveNext()
	{
		checkModCount();

		// A finished walk resets position to -1, so getKey or getValue after moveNext returned
		// false throws just as on an unstarted enumeration.
		while (++this.position < this.dictionary.count)
		{
			if (this.dictionary.hashCodes[this.position] >= 0)
				return true;
		}

		this.position = -1;
		return false;
	}

	public String getKey()
	{
		checkStarted();
		return this.dictionary.keys[this.position];
	}

	public Object getValue()
	{
		checkStarted();
		return this.dictionary.values[this.position];
	}

	final StringKeyMap map;
	private StringKeyMap dictionary;

	private int modCount;
	private int position;
}
