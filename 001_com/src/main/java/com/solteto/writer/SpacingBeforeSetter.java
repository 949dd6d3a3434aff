/*
 * Sets the text builder's spacing before from the font table's nameOffset at the iterated
 * position.
 */
package com.solteto.writer;

class SpacingBeforeSetter extends PositionedIterator {
	
	@Override
	protected void process(WordDocumentConverter doc, int pos) {
		FontTable fonts =doc.getDocumentTable();			
		doc.getTextBuilder().setSpacingBefore(fonts.nameOffset(pos));
	}
	
}
