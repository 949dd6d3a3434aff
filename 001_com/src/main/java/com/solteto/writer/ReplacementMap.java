/*
 * Maps names to replacement text. getReplacement returns null for an absent key, which
 * ParseState.resolveName treats as keeping the name, and iteration yields the map's entries.
 */
package com.solteto.writer;

import java.util.HashMap;
import java.util.Iterator;

public class ReplacementMap implements Iterable
{
	private HashMap replacements = new HashMap();

	public String getReplacement(String key)
	{
		return (String)replacements.get(key);
	}

	@Override
	public Iterator iterator()
	{
		return replacements.entrySet().iterator();
	}
}
