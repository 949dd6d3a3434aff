/*
 * Holds string items in a string-keyed map, one entry per distinct key.
 */
package app.chart;

import java.util.Iterator;

public class NullSafeSet implements ObjectCollection
{
	private StringKeyMap map = new StringKeyMap(false);
	private static String toKey(Object item)
	{
		// Null maps to a fixed constant key so it can be held once; non-null items must be strings
		// or the cast throws.
		return item != null ? (String)item : "{62C5CE33-64E0-4EEC-9E16-1CA57A484BD2}";
	}
	@Override
	public boolean add(Object item)
	{
		boolean ret;
		String key = toKey(item);
		if (this.map.containsKey(key))
			ret = false;
		else
		{
			this.map.add(key, item);
			ret = true;
		}
		return ret;
	}
	@Override
	public boolean remove(Object item)
	{
		String key = toKey(item);
		return this.map.containsKey(key);
	}
	@Override
	public Iterator iterator()
	{
		return this.map.getValues().iterator();
	}
}
