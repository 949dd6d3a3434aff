/*
 * Wraps an Iterator to keep the last item read, so current() is null before the first advance()
 * and after advance() returns false.
 */
package app.chart;

import java.util.Iterator;

public class IteratorCursor
{
	private final Iterator iterator;
	private Object current;
	
	public IteratorCursor(Iterator iterator)
	{
		this.iterator = iterator;
	}
	
	public boolean advance()
	{
		if (iterator.hasNext())
		{
			current = iterator.next();
			return true;
		}
		
		current = null;
		return false;
	}
	
	public Object current()
	{
		return current;
	}
}
