package com.solteto.writer;

class HandleLinker extends PositionedIterator {
	@Override
	protected void process(WordDocumentConverter entity, int position) {
		// Throws ClassCastException if the field at position is not a FieldResult2.
		FieldResult2 field = (FieldResult2)
				entity.getFontTable().getStartTable().getObject(position);
		entity.getTextBuilder().register(field);
	}
}
