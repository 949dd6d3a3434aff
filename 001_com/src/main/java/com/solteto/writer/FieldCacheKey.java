/*
 * Key for the writer's cache of separator-based list formats. Two keys are equal when their mode,
 * separator character and label flag all match; the owning writer is stored but plays no part in
 * equality or the hash.
 */
package com.solteto.writer;

class FieldCacheKey
{
	final FieldResultWriter owner;
	private int mode;
	private char separator;	
	private boolean withLabel;
	
	FieldCacheKey(FieldResultWriter owner, int mode, char separator, boolean withLabel)
	{
		this.owner = owner;
		this.mode = mode;
		this.separator = separator;
		this.withLabel = withLabel;
	}
	
	/**
	 * A null argument gives false, and the same reference gives true without comparing fields.
	 */
	private boolean sameKey(FieldCacheKey other)
	{
		boolean result = true;
		
		if(app.chart.ObjectUtils.isSameRef(other, null))
		{
			result = false;
		}
		else if(!app.chart.ObjectUtils.isSameRef(other, this))
		{
			if((other.mode != mode || other.separator != separator) || other.withLabel != withLabel)
			{
				result = false;
			}		
		}
		return result;
	}

	@Override
	public boolean equals(Object otherCache)
	{
		return sameKey((FieldCacheKey) app.chart.Casts.cast(otherCache, FieldCacheKey.class));
	}

	@Override
	public int hashCode()
	{
		// Packs the fields into one int: the separator in the low bits, a hash of the label flag
		// shifted left 16, and the mode shifted left 17. Equal keys always hash alike because
		// equals compares the same three fields.
		return separator | app.chart.ValueCodec.hash(Boolean.valueOf(withLabel)) << 16 | mode << 17;
	}
}
