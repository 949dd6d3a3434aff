package com.solteto.writer;

import app.chart.Casts;
import java.util.ArrayList;

class HandlerList extends ArrayList
{
	public Field getHandler(int index)
	{
		return (Field) Casts.cast(super.get(index), Field.class);
	}

	/**
	 * Indexed reads go through the Field cast, so get hands out Field instances.
	 */
	@Override
	public Object get(int index)
	{
		return getHandler(index);
	}
}
