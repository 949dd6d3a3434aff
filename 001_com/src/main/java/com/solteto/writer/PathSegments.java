/*
 * A list of CellGridState segments that also carries path data text, a CellStyle and an integer
 * scale starting at 1. The untyped get goes through getSegment, so any element of another type
 * fails the cast.
 */
package com.solteto.writer;

import java.util.ArrayList;

class PathSegments extends ArrayList {
	private String pathData;
	private CellStyle pathInfo = new CellStyle();
	private int scale = 1;

	CellStyle getPathInfo() {
		return this.pathInfo;
	}

	public CellGridState getSegment(int i) {
		return (CellGridState) super.get(i);
	}

	public void setSegment(int i, CellGridState segment) {
		super.set(i, segment);
	}

	void setPathData(String pathData) {
		this.pathData = pathData;
	}

	int getScale() {
		return this.scale;
	}

	void setScale(int scale) {
		this.scale = scale;
	}

	String getPathData() {
		return this.pathData;
	}

	@Override
	public Object get(int i) {
		return this.getSegment(i);
	}
}
