package com.solteto.writer;

import app.chart.Units;

class DefaultLayoutSettings extends LayoutContainer {
	
	/**
	 * All six sizes are computed once, when the class loads.
	 */
	static int paddingSmall = Units.thousandthsRounded(4.0);
	static int strokeWidth = Units.thousandthsRounded(2.0);
	static int angleDegrees = Units.thousandthsRounded(180.0);
	static int radius = Units.thousandthsRounded(10.0);
	static int lineOffset = Units.thousandthsRounded(23.0);
	static int maxWidth = Units.thousandthsRounded(203.0);
	
	@Override
	int getFlags() {
		return 4096;
	}
	
	/**
	 * The story's shared settings node is owned where the story's reference span (the root
	 * part) sits, as ListItemBox takes its container's owner.
	 */
	@Override
	ContainerElement getOwner() {
		return ((DrawingPart)getDelegate()).getRootPart().getOwner();
	}
	
	@Override
	void detach() {
	}
	
	@Override
	int getRight() {
		// The right value is the 180.0 constant, not maxWidth.
		return angleDegrees;
	}
	
	/**
	 * All four paddings (top getX, left getWidth, bottom getZ, right getY) share paddingSmall.
	 */
	@Override
	int getX() {
		return paddingSmall;
	}
	
	@Override
	int getWidth() {
		return paddingSmall;
	}
	
	@Override
	int getZ() {
		return paddingSmall;
	}
	
	@Override
	int getY() {
		return paddingSmall;
	}
	
}
