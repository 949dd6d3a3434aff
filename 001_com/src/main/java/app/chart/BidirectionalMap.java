/*
 * Maps string names to objects in both directions: a StringKeyMap answers name lookups, ignoring
 * case if asked, and a HashMap answers value lookups, with put feeding both.
 */
package app.chart;

import java.util.HashMap;

public class BidirectionalMap
{
	public BidirectionalMap()
	{
		this(true);
	}

	public BidirectionalMap(boolean caseSensitive)
	{
		dictionary = new StringKeyMap(caseSensitive);
		reverseMap = new HashMap();
	}

	public Object getObject(String name)
	{
		Object value = null;
		if (name != null)
		{
			value = dictionary.get(name);
			if (StringKeyMap.isNullValue(value))
				value = null;
		}

		return value;
	}

	public String getName(Object value)
	{
		return value != null ? (String) reverseMap.get(value) : null;
	}

	public String getKeyOrDefault(Object value, String defaultKey)
	{
		return Defaults.stringOrDefault(getName(value), defaultKey);
	}

	public void put(String key, Object val)
	{
		// add throws IllegalStateException on a duplicate key before reverseMap changes, so a
		// rejected put leaves both maps as they were; one value stored under two keys makes
		// getName return the later key.
		dictionary.add(key, val);
		reverseMap.put(val, key);
	}

	public Object getOrDefault(String key, Object defaultValue)
	{
		return Defaults.objectOrDefault(getObject(key), defaultValue);
	}

	private StringKeyMap dictionary;
	private HashMap reverseMap;
}
