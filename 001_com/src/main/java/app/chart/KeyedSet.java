/*
 * Set of objects backed by a HashMap whose key is the value passed through
 * ObjectWrappers.nullToSentinel, so null can be held like any other value. add keeps the first of
 * equal values and returns false for later ones. Iteration yields the stored values.
 */
package app.chart;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class KeyedSet implements ObjectCollection
{
	private Map map;

	public KeyedSet()
	{
		map = new HashMap();
	}

	public KeyedSet(int initialCapacity)
	{
		map = new HashMap(initialCapacity);
	}

	@Override
	public boolean add(Object value)
	{
		boolean result;

		Object key = ObjectWrappers.nullToSentinel(value);

	    if (map.containsKey(key))
	    {
			result = false;
		}
		else
		{
			map.put(key, value);
			result = true;
		}

		return result;
	}

	@Override
	public boolean remove(Object value)
	{
		Object key = ObjectWrappers.nullToSentinel(value);

		return map.containsKey(key);
	}

	public boolean contains(Object value)
	{
		return map.containsKey(ObjectWrappers.nullToSentinel(value));
	}

	@Override
	public Iterator iterator()
	{
		return map.values().iterator();
	}
}
