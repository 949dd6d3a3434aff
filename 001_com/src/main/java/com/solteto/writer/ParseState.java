package com.solteto.writer;

import java.util.HashMap;

/**
 * Flag bits: 1 marks body rows, 2 header rows, 4 special, 8 preserved. The allowLeft and
 * allowRight fields also force the body-row and header-row answers.
 */
public class ParseState
{
	private boolean allowLeft;
	private boolean allowRight;
	private boolean nested;
	private ReplacementMap lookup;
	private ObjectVisitor listener;
	private boolean preserved;
	private HashMap values;
	private int flags = 0;
	private int depth = 0;
	private SubstitutionMap buffer = new SubstitutionMap();
	private String tableStart = "TableStart";
	private String tableEnd = "TableEnd";
	private Document2 owner;

	ParseState(Document2 owner)
	{
		this.owner = owner;
	}

	private Object lookupKey(AbstractNode node)
	{
		return buffer.lookup(node);
	}

	public String getTableStart()
	{
		return tableStart;
	}

	/**
	 * Returns the text unchanged when there is no map or the map has no entry for it.
	 */
	String resolveName(String text)
	{
		if (lookup != null)
		{
			String replacement = lookup.getReplacement(text);
			if (replacement != null)
				text = replacement;
		}
		return text;
	}

	void handleKeyed(FieldNode run)
	{
		if (listener != null) listener.visitRun(run);
	}

	void handleLink(PictureEntry link)
	{
		if (listener != null) listener.visitBreak(link);
	}

	void putValue(AbstractNode node, Object value)
	{
		// The map is created on the first put, so a state that never stores values keeps it null.
		if (values == null)
			values = new HashMap();
		values.put(lookupKey(node), value);
	}

	/**
	 * The return value tells a stored null apart from a missing key; result[0] is cleared to null
	 * in both cases.
	 */
	boolean getValue(AbstractNode node, Object[] result)
	{
		boolean found = false;
		result[0] = null;
		if (values != null)
		{
			// Nodes are keyed through the substitution buffer, the same way as in putValue.
			Object key = lookupKey(node);
			if (values.containsKey(key))
			{
				result[0] = values.get(key);
				found = true;
			}
		}
		return found;
	}

	/**
	 * Whether answers of fields with the \o switch are kept per field (putValue/getValue). Both key
	 * by lookupKey, the field's original node that the buffer records while copies are remapped;
	 * with no record every field's key is null and one answer would serve them all.
	 */
	boolean isEnabled()
	{
		return !buffer.isEmpty();
	}

	public String getTableEnd()
	{
		return tableEnd;
	}

	boolean needsWrap()
	{
		// False only when the state is both inline and special.
		return !isInline() || !isSpecial();
	}

	boolean isInline()
	{
		return preserved;
	}

	SubstitutionMap getBuffer()
	{
		return buffer;
	}

	boolean isHeaderRow()
	{
		return allowRight || (flags & 2) == 2;
	}

	boolean isBodyRow()
	{
		return allowLeft || (flags & 1) == 1;
	}

	boolean isSpecial()
	{
		return (flags & 4) == 4;
	}

	boolean isPreserved()
	{
		return (flags & 8) == 8;
	}

	public int getFlags()
	{
		return flags;
	}

	public boolean isFixed()
	{
		return nested;
	}

	Document2 getOwner()
	{
		return owner;
	}
}
