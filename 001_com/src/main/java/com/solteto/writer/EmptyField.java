package com.solteto.writer;

/**
 * A node with no text that accepts every visitor and reports node type 38.
 */
class EmptyField extends AbstractNode
{
	/**
	 * Initializes a new instance of this class.
	 */
	EmptyField(DocumentBase parent)
	{
		setParentNode(parent);
	}

	@Override
	public boolean accept(DrawingVisitor visitor)
	{
		return true;
	}

	@Override
	public String getText()
	{
		return "";
	}

	/**
	 * Returns 38.
	 */
	@Override
	public int getNodeType()
	{
		return 38;
	}
}
