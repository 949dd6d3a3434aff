package com.solteto.writer;

import java.io.IOException;

/** The beginning of a range. */
public class RangeStart
		extends AbstractNode
		implements ValueNode {

	//--------------------------------------------------------------------------------------------
	// Fields
	//--------------------------------------------------------------------------------------------

	/** The index. */
	private int index;

	//--------------------------------------------------------------------------------------------
	// Constructors
	//--------------------------------------------------------------------------------------------

	/**
	 * Initializes a new instance.
	 *  @param document The text document.
	 * @param index    The index of the range.
	 */
	public RangeStart(
			DocumentBase document,
			int index) {

		super(document);

		// The index is also the ValueNode id: setId, setIndex and getId all use this one field.
		this.index = index;
	}

	//--------------------------------------------------------------------------------------------
	// Methods
	//--------------------------------------------------------------------------------------------

	/** Sets the index. */
	@Override
	public void setId(int value) {

		this.index = value;
	}

	/** Overridden. Accepts a tree visitor. */
	@Override
	public boolean accept(DrawingVisitor visitor)
			throws IOException {

		int visitChildren =
				visitor.visit(this);

		// A range start has no children. The visitor's result alone goes through
		// isVisitorContinue.
		return this.isVisitorContinue(visitChildren);
	}

	/** Returns the index. */
	public int getIndex() {

		return this.index;
	}

	/** Sets the index. */
	public void setIndex(int value) {

		this.index = value;
	}

	/** Implements {@link ValueNode#getId()}. */
	@Override
	public int getId() {

		return this.getIndex();
	}

	/** Overridden. Returns the node type. */
	@Override
	public int getNodeType() {

		// 33 marks a range start; RangeEnd uses 32.
		return 33;
	}
}
