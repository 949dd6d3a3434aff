/*
 * Reads and writes line properties as values in an AttributeStore under fixed integer keys. The
 * width is converted between points and the store's units, and the store's IOException is wrapped
 * in UncheckedIOException. getStroke builds a ColorPair once from several stored integers, each
 * checked against a small allowed range, and caches it for later calls.
 */
package com.solteto.writer;

import app.chart.ColorPair;
import app.chart.ArgbColor;
import app.chart.IntTriple;
import app.chart.Units;

public class LineFormat {
	// Dash and gap lengths, indexed by dash style
	private static float[][] DASH_PATTERNS = new float[12][];

	private ColorPair strokeStyle;
	private AttributeStore attributes;
	static {
		// Slots 0 and 11 are never filled and stay null.
		DASH_PATTERNS[1] = new float[] { 2.0F, 1.0F };
		DASH_PATTERNS[2] = new float[] { 1.0F, 1.0F };
		DASH_PATTERNS[3] = new float[] { 2.0F, 1.0F, 1.0F, 1.0F };
		DASH_PATTERNS[4] = new float[] { 2.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F };
		DASH_PATTERNS[5] = new float[] { 1.0F, 1.0F };
		DASH_PATTERNS[6] = new float[] { 4.0F, 3.0F };
		DASH_PATTERNS[7] = new float[] { 7.0F, 3.0F };
		DASH_PATTERNS[8] = new float[] { 4.0F, 3.0F, 1.0F, 3.0F };
		DASH_PATTERNS[9] = new float[] { 7.0F, 3.0F, 1.0F, 3.0F };
		DASH_PATTERNS[10] = new float[] { 7.0F, 3.0F, 1.0F, 3.0F, 1.0F, 3.0F };
	}

	LineFormat(AttributeStore store) {
		this.attributes = store;
	}

	/**
	 * 0 through 5 come back unchanged, and any other value throws with type named as the
	 * parameter.
	 */
	private static int validateType(int value) {
		int val;
		switch (value) {
		case 0:
			val = 0;
			break;
		case 1:
			val = 1;
			break;
		case 2:
			val = 2;
			break;
		case 3:
			val = 3;
			break;
		case 4:
			val = 4;
			break;
		case 5:
			val = 5;
			break;
		default:
			throw new IllegalArgumentException("Parameter name: type");
		}
		return val;
	}

	private void setAttribute(int key, Object value) {
		try {
			this.attributes.put(key, value);
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	/**
	 * Same as validateType, but only 0 through 2 pass.
	 */
	private static int validateWidth(int value) {
		int val;
		switch (value) {
		case 0:
			val = 0;
			break;
		case 1:
			val = 1;
			break;
		case 2:
			val = 2;
			break;
		default:
			throw new IllegalArgumentException("Parameter name: width");
		}
		return val;
	}

	private static int validateLength(int val) {
		int key;
		switch (val) {
		case 0:
			key = 0;
			break;
		case 1:
			key = 1;
			break;
		case 2:
			key = 2;
			break;
		default:
			throw new IllegalArgumentException("Parameter name: length");
		}
		return key;
	}

	/**
	 * This is a remap, not an identity: 0 becomes 2, 1 becomes 0 and 2 becomes 1, so a stored 0
	 * yields end cap 2, and other values throw.
	 */
	private static int toEndCap(int cap) {
		int key;
		switch (cap) {
		case 0:
			key = 2;
			break;
		case 1:
			key = 0;
			break;
		case 2:
			key = 1;
			break;
		default:
			throw new IllegalArgumentException("Parameter name: endCap");
		}
		return key;
	}

	private Object getAttribute(int key) {
		try {
			return this.attributes.get(key);
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	/**
	 * Each value is read from the store and validated before use, so an out-of-range stored value
	 * makes this throw IllegalArgumentException. The second triple takes its first element from
	 * getMiterLimit and its second from getEndArrowLength.
	 */
	private void buildStroke() {
		IntTriple triple1 = new IntTriple();
		triple1.setSecond(validateType(this.getEndArrow()));
		triple1.setFirst(validateLength(this.getStartArrowLength()));
		triple1.setThird(validateWidth(this.getEndArrowWidth()));
		IntTriple triple2 = new IntTriple();
		triple2.setSecond(validateType(this.getEndArrowLength()));
		triple2.setFirst(validateLength(this.getMiterLimit()));
		triple2.setThird(validateWidth(this.getStartArrowWidth()));
		int endCap = toEndCap(this.getCompoundType());
		float width = (float) this.getLineWidth();
		this.strokeStyle = new ColorPair(triple1, triple2, endCap, width);
	}

	public void setLineWidth(double value) {
		// Negative widths are refused. The value is stored rounded by pointsToEmuRounded under key
		// 459, so getLineWidth can return a slightly different number than was set.
		if (value < 0)
			throw new IllegalArgumentException("Parameter name: value");
		this.setAttribute(459, Units.pointsToEmuRounded(value));
	}

	public void setDashEnabled(boolean enabled) {
		// The flag is written under two keys, and isDashEnabled reports true only when both hold
		// true.
		this.setAttribute(508, enabled);
		this.setAttribute(380, enabled);
	}

	public boolean isDashEnabled() {
		return (boolean) getAttribute(508) && (boolean) getAttribute(380);
	}

	public double getLineWidth() {
		return Units.emuToPoints((int) this.getAttribute(459));
	}

	ArgbColor getHeadEnd() {
		return (ArgbColor) getAttribute(448);
	}

	ArgbColor getTailEnd() {
		return (ArgbColor) getAttribute(450);
	}

	int getJoinType() {
		return (int) getAttribute(452);
	}

	public int getDashOffset() {
		return (int) getAttribute(462);
	}

	public int getCapType() {
		return (int) getAttribute(470);
	}

	public int getCompoundType() {
		return (int) getAttribute(471);
	}

	public int getStartArrow() {
		return (int) getAttribute(461);
	}

	public int getEndArrow() {
		return (int) getAttribute(464);
	}

	public int getEndArrowLength() {
		return (int) getAttribute(465);
	}

	public int getEndArrowWidth() {
		return (int) getAttribute(466);
	}

	public int getStartArrowLength() {
		return (int) getAttribute(467);
	}

	public int getStartArrowWidth() {
		return (int) getAttribute(468);
	}

	public int getMiterLimit() {
		return (int) getAttribute(469);
	}

	public double getWidthPoints() {
		// Reads key 449 as a fixed-point value, separate from the width that getLineWidth reads
		// from key 459.
		return Units.fixedPointToDouble((int) getAttribute(449));
	}

	public byte[] getImageData() {
		return (byte[]) getAttribute(4110);
	}

	ColorPair getStroke() {
		// The stroke is built on the first call only, and no setter clears strokeStyle, so later
		// calls return the stroke as the attributes stood at that first call.
		if (this.strokeStyle == null)
			this.buildStroke();
		return this.strokeStyle;
	}
}
