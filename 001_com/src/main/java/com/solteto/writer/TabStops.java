/*
 * Keeps tab stops in an IndexMap keyed by their integer position, with lookups by points converted
 * through Units.twentiethsRounded first. As a ChainedNode, advance makes a deep copy, attach
 * layers this set's stops onto a copy of the parent's set and collapses neighbouring clear tabs,
 * and detach turns a child set into differences against this one. Equality, via matches, compares
 * the relative flag and the stops index by index.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.IndexMap;
import app.chart.ObjectUtils;
import app.chart.Units;

public class TabStops implements Cloneable, ChainedNode {
	private IndexMap tabStops = new IndexMap();
	private boolean relative;

	TabStops() {
	}

	public int size() {
		return this.tabStops.size();
	}

	public TabStop getTabStopAtPoints(double position) {
		return this.findTabStop(Units.twentiethsRounded(position));
	}

	public TabStop getTabStop(int index) {
		return (TabStop)this.tabStops.valueAt(index);
	}

	@Override
	public ChainedNode attach(ChainedNode newParent) throws IOException {
		TabStops base;
		if (newParent != null) {
			base = (TabStops)newParent.advance();
		} else {
			base = new TabStops();
		}

		for(int i = 0; i < this.size(); ++i) {
			base.addTabStop(this.getTabStop(i).copy());
		}

		// Runs after the merge so clear tabs coming from both sets are collapsed together.
		base.removeRedundantTabs();
		return base;
	}

	public void addTabStop(double position, int type, int alignment) {
		this.addTabStop(new TabStop(position, type, alignment));
	}

	/**
	 * The key is read from the stop's position at insertion; calling setPosition on the stop later
	 * does not move its map entry.
	 */
	public void addTabStop(TabStop newTabStop) {
		if (newTabStop == null) {
			throw new IllegalArgumentException("tabStop");
		} else {
			this.tabStops.put(newTabStop.getPosition(), newTabStop);
		}
	}

	void setRelative(boolean value) {
		this.relative = value;
	}

	boolean matches(TabStops other) {
		// Stops are compared pairwise by index, so both sets must hold matching stops in the same
		// index order.
		if (ObjectUtils.isSameRef((Object)null, other)) {
			return false;
		} else if (ObjectUtils.isSameRef(this, other)) {
			return true;
		} else if (this.relative != other.relative) {
			return false;
		} else if (this.size() != other.size()) {
			return false;
		} else {
			for(int i = 0; i < this.size(); ++i) {
				if (!this.getTabStop(i).matches(other.getTabStop(i))) {
					return false;
				}
			}

			return true;
		}
	}

	public int indexOfPoints(double position) {
		return this.getValueAt(Units.twentiethsRounded(position));
	}

	TabStop findTabStop(int key) {
		return (TabStop)this.tabStops.get(key);
	}

	@Override
	public void detach(ChainedNode currentChild) {
		TabStops base = (TabStops)currentChild;

		for(int i = 0; i < base.size(); ++i) {
			TabStop tabStop2 = base.getTabStop(i);
			// The child's position goes to points and back to twentieths before the lookup.
			int index = this.indexOfPoints(tabStop2.getPoints());
			if (index >= 0) {
				if (this.getTabStop(index).matches(tabStop2)) {
					this.removeTabStop(index);
				}
			} else {
				this.addTabStop(tabStop2.getPoints(), 7, 0);
			}
		}

	}

	boolean hasOffsets() {
		// A relative set counts as having offsets even when every stop's offset is zero.
		if (this.relative) {
			return true;
		} else {
			for(int i = 0; i < this.size(); ++i) {
				if (this.getTabStop(i).getOffset() != 0) {
					return true;
				}
			}

			return false;
		}
	}

	int getPositionAt(int index) {
		return this.tabStops.keyAt(index);
	}

	/**
	 * Returns the first stop in index order lying strictly after the position and not of type 4,
	 * the type getBarPositions collects; a stop exactly at the position is skipped. Null when none
	 * qualifies.
	 */
	public TabStop findNextTabStop(double positionInLine) {
		int position = Units.twentiethsRounded(positionInLine);

		for(int i = 0; i < this.size(); ++i) {
			int tabPos = this.getPositionAt(i);
			if (tabPos > position) {
				TabStop tab = this.getTabStop(i);
				if (tab.getType() != 4) {
					return tab;
				}
			}
		}

		return null;
	}

	public void clear() {
		this.tabStops.clear();
	}

	int getValueAt(int relativePosition) {
		return this.tabStops.indexOfKey(relativePosition);
	}

	void removeClearTabs() {
		// Walks backwards so a removal does not shift the indices still to be visited.
		for(int i = this.size() - 1; i >= 0; --i) {
			if (this.getTabStop(i).isClearType()) {
				this.removeTabStop(i);
			}
		}

	}

	/**
	 * Two passes: the first counts type-4 stops to size the array, the second fills it with their
	 * positions in points, in index order.
	 */
	float[] getBarPositions() {
		int count = 0;

		int j;
		for(j = 0; j < this.size(); ++j) {
			if (this.getTabStop(j).getType() == 4) {
				++count;
			}
		}

		float[] barPos = new float[count];
		j = 0;

		for(int i = 0; j < this.size(); ++j) {
			if (this.getTabStop(j).getType() == 4) {
				barPos[i++] = (float)this.getTabStop(j).getPoints();
			}
		}

		return barPos;
	}

	public void removeTabStop(int relativePosition) {
		this.tabStops.removeAt(relativePosition);
	}

	@Override
	public boolean equals(Object obj) {
		if (ObjectUtils.isSameRef((Object)null, obj)) {
			return false;
		} else if (ObjectUtils.isSameRef(this, obj)) {
			return true;
		} else {
			// Only instances of exactly TabStops can be equal; subclasses always compare unequal.
			return obj.getClass() != TabStops.class ? false : this.matches((TabStops)obj);
		}
	}

	// Collapses neighbouring clear tabs that lie within 25 twips of each other.
	void removeRedundantTabs() {
		// The size check keeps the loop out of an empty set, where the bound size()-1 is -1 and i
		// would never reach it.
		if (this.size() != 0) {
			// i is not advanced after a removal, so the new neighbour is compared against the same
			// stop. Example: clear tabs at 100, 110 and 120 all collapse into 100, since 110 and
			// then 120 each lie within 25 of it.
			for(int i = 0; i != this.size() - 1; ) {
				TabStop current = this.getTabStop(i);
				TabStop next = this.getTabStop(i + 1);
				if (current.isClearType() && next.isClearType() && next.getPosition() - current.getPosition() <= 25) {
					this.removeTabStop(i + 1);
				} else {
					++i;
				}
			}

		}
	}

	protected Object cloneObject() {
		try {
			return this.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public int hashCode() {
		return this.tabStops.hashCode() * 397 ^ (new Boolean(this.relative)).hashCode();
	}

	@Override
	public boolean isTerminal() {
		return false;
	}

	@Override
	public Chainable advance() {
		TabStops copy = (TabStops)this.cloneObject();
		copy.tabStops = new IndexMap();

		for(int i = 0; i < this.size(); ++i) {
			copy.tabStops.append(this.getPositionAt(i), this.getTabStop(i).copy());
		}

		return copy;
	}
}
