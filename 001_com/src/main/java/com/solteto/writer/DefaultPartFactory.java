/*
 * Supplies a new VisitFilter as the ElementGroup value each time it is asked.
 */
package com.solteto.writer;

import app.chart.ElementGroup;
import app.chart.VisitFilter;

class DefaultPartFactory implements ValueSource
{
	@Override
	public ElementGroup getValue()
	{
		return new VisitFilter();
	}
}
