/*
 * Holds a label, an index and several flags, and compares and hashes by all of them, including the
 * mutable dirty flag.
 */
package com.solteto.writer;

import app.chart.ValueCodec;
import app.chart.StringUtils;

class PropertyKey
{
	boolean special;
	String label;
	int index;
	boolean hidden;
	boolean wrap;
	boolean keepNext;

	private boolean dirty;

	PropertyKey(int flags, int index, String fontName, boolean hidden,
			boolean wrap, boolean keepNext)
	{
		// Only the exact flags value 0x3203 sets special; any other value leaves it false.
		this.special = flags == 0x3203;
		this.index = index;
		this.label = fontName;
		this.hidden = hidden;
		this.wrap = wrap;
		this.keepNext = keepNext;
	}

	void setDirty(boolean value)
	{
		this.dirty = value;
	}

	boolean isDirty()
	{
		return this.dirty;
	}

	@Override
	public boolean equals(Object obj)
	{
		if(obj == null || !(obj instanceof PropertyKey))
		{
			return false;
		}
		if(this == obj)
		{
			return true;
		}

		PropertyKey nobj = (PropertyKey)obj;
		// Dirty takes part in equality and in the hash, so calling setDirty on a key already
		// stored in a hash-based collection changes where it belongs.
		return special == nobj.special && index == nobj.index
				&& hidden == nobj.hidden
				&& StringUtils.equal(nobj.label, label)
				&& wrap == nobj.wrap && keepNext == nobj.keepNext
				&& isDirty() == nobj.isDirty();
	}

	@Override
	public int hashCode()
	{
		// Because + binds tighter than ^, the weighted flag bits plus 203 times the label hash are
		// XORed with index*397+101.
		return ValueCodec.hashOf(special) + ValueCodec.hashOf(hidden)
				* 2 + ValueCodec.hashOf(wrap) * 4
				+ ValueCodec.hashOf(keepNext) * 8
				+ ValueCodec.hashOf(isDirty()) * 16 + label.hashCode() * 203
				^ index * 397 + 101;
	}
}
