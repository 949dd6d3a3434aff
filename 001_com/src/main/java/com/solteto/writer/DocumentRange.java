package com.solteto.writer;

import app.chart.StringBuilderUtil;

/**
 * Represents a range between field boundary nodes: the start node,
 * the optional separator node and the end node.
 */
final class DocumentRange {

	private FieldEndMarker endNode;
	private FieldSeparatorMarker fieldNode;
	private FieldStartMarker paragraphNode;

	/**
	 * Creates an empty document range.
	 */
	public DocumentRange() {
	}

	DocumentRange(
		final FieldStartMarker paragraphNode,
		final FieldSeparatorMarker fieldNode,
		final FieldEndMarker endNode) {

		this.paragraphNode = paragraphNode;
		this.fieldNode = fieldNode;
		this.endNode = endNode;
	}

	/**
	 * Finds the matching type 22, 23 and 24 nodes around the anchor. A type 23 anchor needs both
	 * walks: one ends at a type 24 node and the other at a type 22 node.
	 */
	static DocumentRange parse(final FieldCharRun anchor) {
		DocumentRange range = new DocumentRange();

		switch (anchor.getNodeType()) {
		case 22:
			range = parseInto(
				range,
				anchor,
				true);

			break;
		case 23:
			range = parseInto(
				parseInto(
					range,
					anchor,
					true),
				anchor,
				false);

			break;
		case 24:
			range = parseInto(
				range,
				anchor,
				false);

			break;
		default:
			throw invalidModel();
		}

		// A field node must be present exactly when the end node's isFlag is true; either mismatch
		// is rejected.
		if (range.endNode.isFlag() !=
			(range.fieldNode != null)) {

			throw invalidModel();
		}

		return range;
	}

	private static DocumentRange parseInto(
		final DocumentRange range,
		final FieldCharRun anchor,
		final boolean isBefore) {

		boolean isSep = anchor.getNodeType() == 23;

		BoundedCounter counter = new BoundedCounter(
			isBefore,
			isSep);

		// Cleared so the second walk from a type 23 anchor can record the anchor again without
		// tripping the duplicate check below.
		if (isSep) {
			range.setFieldNode(null);
		}

		NodePosition cursor = isBefore
			? NodePosition.ofFirst(anchor)
			: NodePosition.of(anchor);

		for (;;) {
			AbstractNode item = cursor.getNode();

			switch (item.getNodeType()) {
			case 22:
				if (counter.advance()) {
					range.setParagraphNode((FieldStartMarker) item);
					// Every node taken into the range must share the anchor's Index3 value.
					checkMatching(range.getParagraphNode(), anchor);

					if (!isBefore) {
						return range;
					}
				}

				break;
			case 23:
				if (counter.isAtStart()) {
					if (range.getFieldNode() != null) {
						throw invalidModel();
					}

					range.setFieldNode((FieldSeparatorMarker) item);
					checkMatching(range.getFieldNode(), anchor);
				}

				break;
			case 24:
				if (counter.retreat()) {
					range.setEndNode((FieldEndMarker) item);
					checkMatching(range.getEndNode(), anchor);

					if (isBefore) {
						return range;
					}
				}

				break;
			}

			// Steps until the cursor leaves the current node; running out of nodes means no
			// matching boundary exists.
			do {
				if (!cursor.move(
					null,
					isBefore,
					true,
					true,
					false,
					false)) {

					throw invalidModel();
				}
			}
			while (cursor.getNode() == item);
		}
	}

	private static void checkMatching(
		final FieldCharRun left,
		final FieldCharRun right) {

		if (left.getIndex3() != right.getIndex3()) {
			throw invalidModel();
		}
	}

	/**
	 * Joins the text of type 21 siblings after the paragraph node, up to the active node. Unless
	 * the paragraph node's Index3 is 67, a following type 22 node also ends the text.
	 */
	private String buildText() {
		StringBuilder text = new StringBuilder();
		AbstractNode current = this.paragraphNode.getNextNode();
		FieldCharRun stop = this.getActiveNode();

		while (current != null &&
			current != stop) {

			if (current.getNodeType() == 21) {
				StringBuilderUtil.appendNonNull(
					text,
					current.getText());
			}

			current = current.getNextNode();

			if (this.paragraphNode.getIndex3() != 67 &&
				current != null &&
				current.getNodeType() == 22) {

				break;
			}
		}

		return text.toString();
	}

	private static IllegalStateException invalidModel() {
		return new IllegalStateException(
			"Invalid document model. Operation can not be completed.");
	}

	/**
	 * Resolves the text between the start node and the active node.
	 * 
	 * @return range text
	 */
	String getText() {
		// Uses the sibling walk when both ends share a parent; otherwise the extractor handles
		// text spanning parents.
		return this.paragraphNode.getParentNode() == this.getActiveNode()
			.getParentNode()
			? this.buildText()
			: PlainTextExtractor.extractRange(
				this.paragraphNode,
				false,
				this.getActiveNode(),
				false);
	}

	/**
	 * Applies a value to every node of the range.
	 * 
	 * @param listStyle value to apply
	 */
	void applyMode(final int listStyle) {
		this.paragraphNode.setIndex(listStyle);
		this.endNode.setIndex(listStyle);

		if (this.getFieldNode() != null) {
			this.getFieldNode().setIndex(listStyle);
		}
	}

	/**
	 * Sets the terminating node for the range.
	 * 
	 * @param node new endpoint
	 */
	void setEndNode(final FieldEndMarker node) {
		this.endNode = node;
	}

	/**
	 * Sets the field node.
	 * 
	 * @param node new field node
	 */
	void setFieldNode(final FieldSeparatorMarker node) {
		this.fieldNode = node;
	}

	/**
	 * Sets the paragraph node.
	 * 
	 * @param node new paragraph node
	 */
	void setParagraphNode(final FieldStartMarker node) {
		this.paragraphNode = node;
	}

	/**
	 * Removes the nodes of this range from their parents.
	 */
	void commit() {
		if (this.getParagraphNode() != null) {
			this.getParagraphNode()
				.removeFromParent();
		}

		if (this.getFieldNode() != null) {
			this.getFieldNode()
				.removeFromParent();
		}

		if (this.getEndNode() != null) {
			this.getEndNode()
				.removeFromParent();
		}
	}

	/**
	 * Gets the active terminating node.
	 * 
	 * @return field node, if set; end node, if not
	 */
	FieldCharRun getActiveNode() {
		return this.getFieldNode() != null
			? this.getFieldNode()
			: this.getEndNode();
	}

	/**
	 * Gets the range's element type code.
	 * 
	 * @return element type code
	 */
	int getTypeCode() {
		return this.getParagraphNode()
			.getIndex3();
	}

	/**
	 * Gets the paragraph node.
	 * 
	 * @return paragraph node
	 */
	FieldStartMarker getParagraphNode() {
		return this.paragraphNode;
	}

	/**
	 * Gets the field node.
	 * 
	 * @return field node, if set
	 */
	FieldSeparatorMarker getFieldNode() {
		return this.fieldNode;
	}

	/**
	 * Gets the terminating node.
	 * 
	 * @return end node
	 */
	FieldEndMarker getEndNode() {
		return this.endNode;
	}

	/**
	 * Propagates flags between the nodes of the range.
	 */
	void syncFlags() {
		// updates dirty flag
		boolean isDirty = this.getParagraphNode()
			.isDirty() ||
			this.getEndNode()
				.isDirty() ||
			(this.getFieldNode() != null &&
				this.getFieldNode()
					.isDirty());

		// Each flag becomes the OR over all nodes, so a dirty paragraph node makes the end and
		// field nodes dirty too.
		this.getParagraphNode()
			.setDirty(isDirty);

		this.getEndNode()
			.setDirty(isDirty);

		if (this.getFieldNode() != null &&
			isDirty) {

			this.getFieldNode()
				.setDirty(true);
		}

		// updates locked flag
		boolean isLocked = this.getParagraphNode()
			.isLocked() ||
			this.getEndNode()
				.isLocked() ||
			(this.getFieldNode() != null &&
				this.getFieldNode()
					.isLocked());

		this.getParagraphNode()
			.setLocked(isLocked);

		this.getEndNode()
			.setLocked(isLocked);

		if (this.getFieldNode() != null &&
			isLocked) {

			this.getFieldNode()
				.setLocked(true);
		}
	}
}
