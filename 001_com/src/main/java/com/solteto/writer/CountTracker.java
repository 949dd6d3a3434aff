package com.solteto.writer;

/**
 * Internal helper that counts field start, separator and end nodes
 * while walking node trees in document models.
 */
class CountTracker {

	/**
	 * A field flag raises both depths, just as a type 22 node does in trackElement.
	 */
	private int fieldDepth;
	private int tableDepth;

	/**
	 * Creates an empty tracker.
	 */
	CountTracker() {
		this(false);
	}

	/**
	 * Creates a tracker with an initial table flag.
	 * 
	 * @param table whether to start with a table count
	 */
	CountTracker(final boolean table) {
		this(false, table);
	}

	/**
	 * Creates a tracker with field and table flags.
	 * 
	 * @param field whether to start with a field count
	 * @param table whether to start with a table count
	 */
	CountTracker(
		final boolean field,
		final boolean table) {

		if (field) {
			this.fieldDepth++;
		}

		if (field || table) {
			this.tableDepth++;
		}
	}

	/**
	 * Checks whether the field count is set.
	 * 
	 * @return true when field depth is non-zero
	 */
	boolean hasField() {
		return this.fieldDepth != 0;
	}

	/**
	 * Checks whether the table count is set.
	 * 
	 * @return true when table depth is non-zero
	 */
	boolean hasTable() {
		return this.tableDepth != 0;
	}

	private void popField() {
		--this.fieldDepth;
	}

	private void popTable() {
		--this.tableDepth;
	}

	/**
	 * Applies tracking rules for a parsed element.
	 * 
	 * @param element parsed element to analyze
	 * @param nested whether descendants are processed
	 */
	void trackElement(
		final AbstractNode element,
		final boolean nested) {

		// Composite nodes are never counted themselves; their children are walked, recursively,
		// only when nested is true.
		if (element.isComposite()) {
			if (nested) {
				AbstractNode child = ((ParentElement) element)
					.firstChild();

				while (child != null) {
					this.trackElement(
						child,
						true);

					child = child.getNextNode();
				}
			}

			return;
		}

		switch (element.getNodeType()) {
		// Both depths rise here. A type 23 or type 24 node lowers the field depth, but only a type
		// 24 node lowers the table depth.
		case 22:
			this.fieldDepth++;
			this.tableDepth++;
			break;
		case 23:
			if (!((FieldSeparatorMarker) element)
				.isInTable()) {

				this.popField();
			}

			break;
		case 24:
			FieldEndMarker source = (FieldEndMarker) element;

			// With isFlag true and the node not ignored, the field depth is left for a type 23
			// node to lower.
			if (!source.isFlag()
				|| source.isInTable()) {

				this.popField();
			}

			this.popTable();
			break;
		}
	}
}
