/*
 * Sets the text builder's spacing after from the font table's nameStart at the iterated position.
 */
package com.solteto.writer;

class SpacingAfterSetter extends PositionedIterator {
	
	@Override
	protected void process(WordDocumentConverter node, int p2) {
		FontTable fonts =node.getDocumentTable();			
		node.getTextBuilder().setSpacingAfter(fonts.nameStart(p2));
	}
	
}
