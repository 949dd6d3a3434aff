/*
 * Collection of nodes that are handed out as ShapeNode. Both indexed access and array conversion
 * go through the typed getters, so callers of the base methods also get ShapeNode values.
 */
package com.solteto.writer;

public class BuildingBlockCollection extends NodeCollection {
	BuildingBlockCollection(FieldCollection fields) {
		super(fields, 31, false);
	}

	public ShapeNode getItem(int index) {
		// Throws ClassCastException if the node at this index is not a ShapeNode.
		return (ShapeNode) super.getNodeAt(index);
	}

	public ShapeNode[] checkModified() {
		return (ShapeNode[]) app.chart.ListUtils.toTypedArray(toList(), ShapeNode.class);
	}

	@Override
	public AbstractNode getNodeAt(int index) {
		return getItem(index);
	}

	@Override
	public AbstractNode[] toArray() {
		return checkModified();
	}
}
