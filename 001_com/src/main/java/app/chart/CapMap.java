/*
 * Maps integer cap codes to Android stroke caps: 0 and 3 become BUTT, 2 becomes ROUND, and any
 * other key gives null.
 */
package app.chart;

import android.graphics.Paint;

import java.util.HashMap;

class CapMap extends HashMap
{
	CapMap()
	{
		put(0, Paint.Cap.BUTT);
		put(2, Paint.Cap.ROUND);
		put(3, Paint.Cap.BUTT);
	}
}
