/*
 * Line chart series with type code 2 that reads its axes and display flags from the property store
 * by numeric id.
 */
package app.chart;

class LineSeries extends ChartSeriesHolder implements AxisPair
{
	int getType()
	{
		return 2;		
	}
	
	public AxisModel getAbscissa()
	{
		// Property 1 holds the abscissa's node id and property 0 holds the ordinate's. These
		// casts, like the Boolean ones below, unbox, so a missing value throws
		// NullPointerException.
		return getListener().getNode((Integer)getProperties().getValue(1));		
	}

	public AxisModel getOrdinate()
	{
		return getListener().getNode((Integer)getProperties().getValue(0));
	}

	boolean isShowMarkers()
	{
		return (Boolean)getProperties().getValue(5);
	}

	boolean isShowValues()
	{
		return (Boolean)getProperties().getValue(7);		
	}

	boolean isFilled()
	{
		return (Boolean)getProperties().getValue(23);
	}

	boolean isClosed()
	{
		return (Boolean)getProperties().getValue(24);
	}

	BarOptions getFillStyle()
	{
		return (BarOptions)getProperties().getValue(25);
	}

	
}
