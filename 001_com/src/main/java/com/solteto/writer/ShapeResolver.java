package com.solteto.writer;

import app.chart.DataStream;
import app.chart.OpcPackage;
import app.chart.OpcPart;

/**
 * Resolves a signature reference to the data of the package part it names; the query part of
 * the reference (such as "?ContentType=...") is not part of the name.
 */
class ShapeResolver implements SignatureSource {
	private OpcPackage source;

	ShapeResolver(OpcPackage source) {
		this.source = source;
	}

	@Override
	public DataStream getContent(CellReference reference) {
		String name = reference.getShortName();
		int query = name.indexOf('?');
		OpcPart part = source.findPart(query < 0 ? name : name.substring(0, query));
		return part == null ? null : part.getStream();
	}
}
