package com.solteto.writer;

import java.io.IOException;

class TagWriter
		extends FieldUpdater {

	private String text;

	TagWriter(Field field, String value) {
		this(field, value, true);
	}

	TagWriter(Field field, String value, boolean surround) {
		super(field, surround);
		text = value;
	}

	// Moves to the node, then takes over the formatting of the nearest preceding run.
	private static void writeChain(DocumentBuilder2 doc, AbstractNode node) throws IOException {
		doc.setNode(node);
		AbstractNode last = node;
		// The walk stops at the first earlier TextElement, or at null when there is none.
		while (!((node = last.getPreviousNode()) instanceof TextElement) && node != null) {
			last = node;
		}
		TextElement props = (TextElement)node;
		// Formatting is copied only from a run that carries at least one property.
		if (props != null && props.getRunProps().count() > 0) {
			doc.setFormatState(((TextElement)node).getRunProps(), true);
		}
	}

	@Override
	protected void applyUpdate() throws IOException {
		Document2 context = getField().getFieldContext();
		DocumentBuilder2 doc = new DocumentBuilder2(context);
		TagWriter.writeChain(doc, getField().getEnd());
		BidiTextWriter.writeWithContext(getField(), doc, text);
	}
}
