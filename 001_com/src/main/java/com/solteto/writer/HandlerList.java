package com.solteto.writer;

import app.chart.Casts;
import java.util.ArrayList;

class HandlerList extends ArrayList
{
	public Node2 getHandler(int index)
	{
		return (Node2) Casts.cast(super.get(index), Node2.class);
	}

	/**
	 * Indexed reads go through the Node2 cast, so get hands out Node2 instances.
	 */
	@Override
	public Object get(int index)
	{
		return getHandler(index);
	}
}
