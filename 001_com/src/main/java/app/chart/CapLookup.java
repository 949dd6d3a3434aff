/*
 * Maps integer codes to Android Paint stroke cap styles: codes 2 and 18 give ROUND, 1 and 17 give
 * SQUARE, and the other listed codes give BUTT.
 */
package app.chart;

import android.graphics.Paint;

import java.util.HashMap;

class CapLookup extends HashMap {
	CapLookup() {
		put(240, Paint.Cap.BUTT);
		put(20, Paint.Cap.BUTT);
		put(255, Paint.Cap.BUTT);
		put(19, Paint.Cap.BUTT);
		put(0, Paint.Cap.BUTT);
		put(16, Paint.Cap.BUTT);
		put(2, Paint.Cap.ROUND);
		put(18, Paint.Cap.ROUND);
		put(1, Paint.Cap.SQUARE);
		put(17, Paint.Cap.SQUARE);
		put(3, Paint.Cap.BUTT);
	}
}
