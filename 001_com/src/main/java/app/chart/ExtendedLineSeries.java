/*
 * A LineSeries variant that reports type code 3 instead of 2.
 */
package app.chart;

class ExtendedLineSeries extends LineSeries implements AxisPair
{
	int getType()
	{
		return 3;		
	}
	
}
