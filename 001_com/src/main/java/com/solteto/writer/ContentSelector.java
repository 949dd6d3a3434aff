/*
 * Accepts a node when its attribute set reports changes, when a paragraph has its own formatting,
 * or when either list-item set of a content control changed.
 */
package com.solteto.writer;

/**
 * Selects nodes that carry changes in their attribute sets or formatting.
 */
class ContentSelector extends RangeFilter {

	@Override
	boolean accepts() {
		// The overload without an argument always rejects, whatever state the node is in.
		return false;
	}

	@Override
	boolean accepts(AbstractNode node) {
		AttributeSet attrs = TreeOps.resolveBox(node);
		boolean result = (attrs != null) && attrs.hasChanges();
		if (!result && node instanceof ContentBlock) {
			result = ((ContentBlock)node).hasOwnFormatting();
		}
		if (!result && node instanceof ContentControl) {
			ContentControl move = (ContentControl)node;
			result = move.getListItemsStore().hasChanges() || move.getListItemsAlt().hasChanges();
		}
		return result;
	}

}
