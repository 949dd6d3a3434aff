package com.solteto.writer;

/**
 * Helps during the PageNumber reference update process by providing iteration over any PageNumber slots that are
 * children of the shape element.
 */
class ShapeChildIterator
{
	///  Helps during the PageNumber reference update process by providing iteration over any PageNumber slots that are
	///  children of the shape element.
	ShapeChildIterator(LayoutBox shape, int matchState, boolean fromStart)
	{
		mShape = shape;
		if (mShape.isChildless())
			mShape = null;

		this.matchState = matchState;
		mStartEnd = fromStart;
	}

	///  Attempts to find the first PageNumber reference with the specified state below the given shape.
	///  Returns null if there is none.
	static PageNumberSpan findFirstMatch(LayoutBox start, boolean searchWholeDocument, int matchState)
	{
		LayoutElement startNode = searchWholeDocument
			? start.getNextSibling()
			: start.getPreviousSibling();

		return findMatch(startNode, searchWholeDocument, matchState);
	}

	///  Attempts to find the next PageNumber reference with the specified state. If no match is found
	///  then the iteration is complete.
	static PageNumberSpan findMatch(LayoutElement startNode, boolean searchWholeDocument, int matchState)
	{
		PageNumberSpan match = null;
		LayoutElement node = startNode;
		do
		{
			node = advance(false, node, searchWholeDocument);

			InlineItem number = node instanceof InlineItem ? (InlineItem) node : null;

			if (number != null)
				if (number.getExtraHeight() == matchState)
				{
					match = (PageNumberSpan) node;
					break;
				}
		}
		while (node != null);
		return match;
	}

	///  Attempts to find the next PageNumber.
	private static LayoutElement advance(boolean fromChild, LayoutElement current, boolean searchWholeDocument)
	{
		LayoutElement target = current;
		while (target != null)
		{
			switch (target.getFlags())
			{
				case 64:
					InlineItem list = (InlineItem) target;
					target = nextSibling(target, searchWholeDocument);
					if (target != null)
						break;
					target = list.getParent();
					fromChild = true;
					continue;
				case 8:
					RowBox shape = (RowBox) target;
					if (fromChild)
					{
						target = nextSibling(target, searchWholeDocument);
						if (target != null)
							break;
						target = shape.getParent();
						continue;
					}

					target = searchWholeDocument
						? shape.getFirstChild()
						: shape.getLastChild();
					break;
				case 16:
					CellLayout cell = (CellLayout) target;
					if (!fromChild && !cell.isChildless())
					{
						target = searchWholeDocument
							? cell.getNextSibling()
							: cell.getPreviousSibling();
						break;
					}

					target = nextSibling(target, searchWholeDocument);
					if (target != null)
						break;
					target = cell.getParent();
					fromChild = true;
					continue;
				case 32:
					LineBox ruler = (LineBox) target;
					if (fromChild)
					{
						target = nextSibling(target, searchWholeDocument);
						if (target != null)
							break;
						target = ruler.getParent();
						continue;
					}

					target = searchWholeDocument
						? ruler.getFirstNode()
						: ruler.getLastNode();
					break;
				default:
					target = null;
					break;
			}

			break;
		}

		return target;
	}

	///  Returns the next or previous sibling depending on the direction.
	private static LayoutElement nextSibling(LayoutElement current, boolean searchWholeDocument)
	{
		return searchWholeDocument ? current.getNext() : current.getPrevious();
	}

	///  Returns the next PageNumber slot. Returns null if there are no further matching PageNumber slots.
	PageNumberSpan next()
	{
		PageNumberSpan result;
		if (mShape == null)
			result = null;
		else
		{
			if (mParent == null)
				mParent = mStartEnd
					? mShape.getNextSibling()
					: mShape.getPreviousSibling();

			mParent = findMatch(mParent, mStartEnd, matchState);
			if (mParent == null)
				mShape = null;

			result = (PageNumberSpan) mParent;
		}

		return result;
	}

	// Direction of the iteration.
	private boolean mStartEnd;
	private int matchState;


	// Shape being processed.
	private LayoutBox mShape;
	// Current position of the iteration.
	private LayoutElement mParent;
}
