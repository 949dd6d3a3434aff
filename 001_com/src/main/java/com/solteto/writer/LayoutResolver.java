package com.solteto.writer;

/**
 * Locator of the node preceding the beginning of a text flow.
 * 
 */
class LayoutResolver extends StoryLocator {
	/**
	 * Resolves the node preceding the specified beginning of the text flow.
	 * 
	 * @param anchor Anchor or null to resolve the anchor by a layout box.
	 * @param layout A layout box.
	 * @return Resolved node.
	 */
	static ElementNode resolveAnchor(ElementNode anchor, LayoutBox layout) {
		// With no anchor, the latest node of the bottom listener of the box found by
		// findStory(layout, 3) is used (the flow goes on after it: getPreviousSibling2 is the
		// following node). If there is no such box, the first node of the active story is used.
		if (anchor == null) {
			LayoutBox boundary = findStory(layout, 3);
			if (boundary == null) {
				StoryLocator story = (StoryLocator)layout.getOwnerNode()
						.getRoot().getActiveStory();
				if (story == null) {
					return null;
				}

				// The story's own first item, as StoryLocator.getPartOwner (getFirstChild is the next
				// story in the chain). Only layout types 4 and 32 are handled; any other type throws.
				switch (story.getFirst().getKind()) {
				case 4:
					return (ElementNode)((TextBlock)story.getFirst())
							.getFirstLine().getFirstItem();
				case 32:
					return (ElementNode)story.getFirst().getFirstItem();
				default:
					throw new IllegalStateException("Unexpected layout type.");
				}
			}

			anchor = (ElementNode)boundary
					.getBottomListener().getPreviousSibling();
		}

		// Null is returned when there is no previous sibling. It is also null when that sibling
		// belongs to a non-shared item other than this layout.
		ElementNode previous = anchor.getPreviousSibling2();
		if (previous == null) {
			previous = null;
		} else {
			LayoutElement previousItem =
					getStoryHeader(previous).findWithFlag(2);
			if (!previousItem.isShared()) {
				if (previousItem != layout) {
					previous = null;
				}
			}
		}

		return previous;
	}

	@Override
	LayoutItem createCopy() {
		return new LayoutResolver();
	}
}
