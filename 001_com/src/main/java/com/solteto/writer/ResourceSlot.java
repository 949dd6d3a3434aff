package com.solteto.writer;

/**
 * Slot of resources tracked in a paragraph run.
 */
class ResourceSlot {
	/**
	 * Updates the primary and the secondary handles with a resource collection
	 * identifier.
	 */
	void notifyHandles() {
		// Each present handle receives the id; an absent handle is skipped.
		if (this.primary != null) {
			primary.setLevelValue(this.id);
		}

		if (this.secondary != null) {
			secondary.setValue2(this.id);
		}
	}

	/**
	 * Removes the primary and the secondary handles from their parents and
	 * clears them.
	 */
	void releaseHandles() {
		if (this.primary != null) {
			// A handle is removed only while it is still attached. The reference is cleared either
			// way, so has-checks return false afterwards and a second call does nothing.
			if (this.primary.getParentNode() != null) {
				this.primary.remove();
			}

			this.primary = null;
		}

		if (this.secondary != null) {
			if (this.secondary.getParentNode() != null) {
				this.secondary.remove();
			}

			this.secondary = null;
		}
	}

	/**
	 * Returns true if the slot contains the primary resource handle to update.
	 * 
	 * @return true if the primary handle is present.
	 */
	boolean hasPrimary() {
		return (this.primary != null);
	}

	/**
	 * Returns true if the slot contains the secondary resource handle to update.
	 * 
	 * @return true if the secondary handle is present.
	 */
	boolean hasSecondary() {
		return (this.secondary != null);
	}

	/** Identifier of a resource within a collection. */
	int id;

	/** Primary handle. */
	EditableRangeStartNode primary;

	/** Secondary handle. */
	CounterNode secondary;
}
