/*
 * A ShapeListBuilder that copies the dash style, start cap and dash array from the holder's pen at
 * construction, so the holder must have a pen; emit then either hands the shape to
 * DashPathGenerator or adds it whole, as the inherited useSplit flag decides.
 */
package com.solteto.writer;

import app.chart.AffineTransform;
import app.chart.ListUtils;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

class DashedPathFilter extends ShapeListBuilder {
	private int cornerCount;
	private int segmentCount;
	private float[] dashPattern;
	
	DashedPathFilter(AffineTransform holder, ShapeFlags flags) {
		super(holder, flags);
		this.cornerCount = holder.getPen().getDashStyle();
		this.segmentCount = holder.getPen().getStartCap();
		this.dashPattern = holder.getPen().getDashArray();
	}
	
	@Override
	protected ArrayList appendAndClear(ArrayList list, ArrayList data) {
		return list;
	}
	
	@Override
	protected void emit(ArrayList list, AffineTransform context) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException,
			InvocationTargetException {
		if (useSplit) {
			DashPathGenerator.applyDash(list, context, cornerCount, segmentCount, dashPattern);
		}
		else {
			ListUtils.add(list, context);
		}
	}
}
