/*
 * Bundles one paragraph's properties, layout flags and cell style in plain package-visible fields,
 * with no behavior of its own.
 */
package com.solteto.writer;

final class ParagraphState {
	ParagraphProperties paragraphProps;
	LayoutFlags listState;
	CellStyle borders;

	public ParagraphState() {
	}

	ParagraphState(ParagraphProperties paragraphProps, LayoutFlags listState, CellStyle borders) {
		this.paragraphProps = paragraphProps;
		this.listState = listState;
		this.borders = borders;
	}
}
