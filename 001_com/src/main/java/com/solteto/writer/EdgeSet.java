package com.solteto.writer;

/**
	* The EdgeSet collection holds the 8 BorderEdge objects of a frame.
	*/
final class EdgeSet extends CachedValue {
	/**
	 * There are eight slots, all starting as the shared NONE edge. Only slots 0 and 3 are resolved
	 * in resolveEdge.
	 */
	private BorderEdge[] edgeSides = new BorderEdge[] {
		BorderEdge.NONE,
		BorderEdge.NONE,
		BorderEdge.NONE,
		BorderEdge.NONE,
		BorderEdge.NONE,
		BorderEdge.NONE,
		BorderEdge.NONE,
		BorderEdge.NONE
	};

	/**
	 * Constructs a new EdgeSet collection, optionally computing its hash
	 * code at once, which freezes the instance.
	 * @param owner the document that manages side objects
	 * @param hashNow true if the hash code should be computed immediately
	 */
	EdgeSet(CachedValuePool owner, boolean hashNow) {
		super(owner);
		if (hashNow) {
			hashCode();
		}
	}


	/**
	 * Returns the document's shared instance equal to the specified edge set,
	 * registering the given one when none exists yet.
	 * @param src the EdgeSet to retrieve from the interned cache.
	 * @return a cached Edge Set instance
	 */
	static EdgeSet intern(EdgeSet src) {
		if (src == null) {
			src = new EdgeSet(null, true);
		}
		// Ownerless or frozen sets are returned unchanged and never enter the cache.
		if (src.owner == null || src.isDetached()) {
			return src;
		}
		EdgeSet edges = (EdgeSet) src.owner.edgeSets.get(src);
		if (edges == null) {
			src.owner.edgeSets.put(src, src);
			edges = src;
		}
		return edges;
	}


	/**
	 * Returns an unshared, mutable copy of the specified edge set.
	 * @param src the EdgeSet to copy
	 * @return a new EdgeSet instance that may be changed by caller
	 */
	static EdgeSet copyOf(EdgeSet src) {
		// src must not be null. Each slot gets its own unfrozen edge copy, and the new set stays
		// unfrozen.
		EdgeSet edges = new EdgeSet(src.owner, false);
		for (int i = 0; i < 8; i++) {
			edges.setEdge(i, BorderEdge.copyOf(src.getEdge(i)));
		}
		return edges;
	}


	/**
	 * Retrieves the edge specified by index
	 */
	BorderEdge getEdge(int index) {
		return edgeSides[index];
	}


	/**
	 * Returns a computed version of the edge at the specified
	 * index after resolving the style and cell layout context
	 */
	BorderEdge resolveEdge(int index, CellLayout cl) {
		// bCell is true when the cell's vertical-merge chain goes on into a piece with no cell box
		// below: this piece is then the visible end of the merged cell. Unmerged cells and last
		// pieces keep bx = isFixedSize, the edge RowBox reserves. It only affects slot 0.
		boolean bCell = cl.getStyle().getNext() != null && cl.getStyle().getNext().isEmpty();
		BorderEdge s;
		// All slots other than 0 and 3 are read straight from this set.
		if (index != 0 && index != 3) {
			s = getEdge(index);
		} else {
			int level = cl.getStyle().getEdgeKind();
			boolean bx, table;
			if (index == 3) {
				// bx is the case where the row box's top inset holds the table's top edge rather than
				// insideH (RowBox.getOuterEnd): the table's first row, or a column top that is not
				// isTrailingAnchor (which meets the bottom edge of the block's last visible line).
				bx = cl.getOwner2().hasTopEdge() && !cl.getOwner2().isTrailingAnchor();
				// At levels 2 and 3, slot 3 comes from the chain's first cell only when bx holds;
				// otherwise it is NONE. Other levels use the style's own frame.
				table = level == 2 || level == 3;
				if (!bx && table) {
				   s = BorderEdge.NONE;
			   } else if (table) {
				   s = cl.getStyle().getFirstInChain().getStyle().getEdges().getEdge(index);
			   } else {
				   s = cl.getStyle().getStyle().getEdges().getEdge(index);
			   }
			} else {
				// A fixed-size row box (last in its column) reserves the table's bottom edge rather
				// than insideH (RowBox.getStartEdge).
				bx = cl.getOwner2().isFixedSize() || bCell;
				// At levels 1 and 2, slot 0 comes from the chain's last cell when bx holds; otherwise
				// it is NONE.
				table = level == 2 || level == 1;
				if (!bx && table) {
				   s = BorderEdge.NONE;
			   } else if (table) {
				   s = cl.getStyle().getLastInChain().getStyle().getEdges().getEdge(index);
			   } else {
				   s = cl.getStyle().getStyle().getEdges().getEdge(index);
			   }
			}
			// a hidden edge falls back to the row's table edges
			if (s.isHidden()) {
			   // When bx is false the fallback reads slot 4 instead of index. NONE is not hidden,
			   // so it never takes this path.
			   s = cl.getStyle().getTreeContext().getSheetInfo().getShadow().getEdge(bx ? index : 4);
		   }
		}
		return s;
	}


	/**
	 * Sets the edge at the specified side index
	 */
	void setEdge(int index, BorderEdge s) {
		checkNotFrozen();
		edgeSides[index] = s;
	}


	/**
	 * All eight slots are hashed in index order. A null slot still advances the mix.
	 */
	@Override
	protected void computeFields() {
		BorderEdge[] sides = edgeSides;
		int count = sides.length;
		int i = 0;
		while (i < count) {
			BorderEdge b = sides[i];
			addHash(b);
			++i;
		}
	}


	@Override
	public boolean equals(Object obj) {
		boolean ans;
		if (obj == this) {
			ans = true;
		} else if (!isSameType(obj)) {
			ans = false;
		} else {
			EdgeSet e = (EdgeSet) obj;
			ans = objectsEqual(edgeSides, e.edgeSides);
		}
		return ans;
	}


	@Override
	public int hashCode() {
		return super.hashCode();
	}
}
