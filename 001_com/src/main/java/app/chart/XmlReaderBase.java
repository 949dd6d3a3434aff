package app.chart;

public abstract class XmlReaderBase
{
	/**
	 * A non-element or an empty element advances one event. Otherwise the reader moves on until
	 * the depth is back at the start element's, then steps past the end element. Returns false
	 * when input runs out.
	 */
	private boolean skipElement ()
	{
		boolean status;
		// Returns from an attribute first, so the node type checked is the element's.
		moveToElement();
		// 1 = start element, 2 = end element
		if (getNodeType() != 1 || isEmptyElement())
		{
			status = nextEvent();
		}
		else
		{
			final int depth = getDepth ();
			while (nextEvent())
			{
				// Stops at the first event no deeper than the start element.
				if (depth >= getDepth ()) break;
			}
			if (getNodeType() == 2) status = nextEvent();
			else status = false;
		}

		return status;
	}

	public abstract boolean nextEvent();

	public abstract boolean moveToElement();

	public abstract boolean isEmptyElement();

	public abstract int getNodeType();

	public abstract int getDepth();

	/**
	 * If the node type of the current node is not a content node,
	 * the reader skips ahead to the next content node or end of file.
	 *
	 * Does not move the reader if the current node is a content node.
	 *
	 * @return node type
	 */
	public int moveToContent ()
	{
		while (true)
		{
			final int t = getNodeType ();
			if (t == 10)
			{
				// On an attribute: return to its element
				moveToElement();
				return getNodeType ();
			}
			// Start/end element, characters, CDATA, entity declaration and entity reference
			if (t == 1 || t == 2 || t == 4 || t == 12 || t == 15 || t == 9) return t;
			// At end of input, returns whatever type the reader is left on.
			if (!nextEvent()) return getNodeType ();
		}
	}

	/**
	 * Skip the current element.
	 */
	public void skip ()
	{
		skipElement ();
	}
}
