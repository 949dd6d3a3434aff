/*
 * Registers the CounterNode stored at the position in the font table's end table with the text
 * builder.
 */
package com.solteto.writer;

class SecondaryHandleLinker extends PositionedIterator {
	@Override
	protected void process(WordDocumentConverter entity, int position) {
		CounterNode origin = (CounterNode)
				entity.getFontTable().getEndTable().getObject(position);
		entity.getTextBuilder().register(origin);
	}
}
