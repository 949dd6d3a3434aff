package com.solteto.writer;

class HandleLinker extends PositionedIterator {
	@Override
	protected void process(WordDocumentConverter entity, int position) {
		// Throws ClassCastException if the field at position is not a EditableRangeStartNode.
		EditableRangeStartNode field = (EditableRangeStartNode)
				entity.getFontTable().getStartTable().getObject(position);
		entity.getTextBuilder().register(field);
	}
}
