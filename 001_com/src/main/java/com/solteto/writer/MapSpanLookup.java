/*
 * Builds a map from field start markers to tree nodes with base offset 2. The constructor scans
 * the list once between a span's two end nodes, and applyNode extends the map later. findNode is a
 * plain map read, so an unknown key gives null.
 */
package com.solteto.writer;

import java.util.HashMap;

final class MapSpanLookup extends BaseResolver {

	private HashMap spansByKey = new HashMap();

	MapSpanLookup(TreeNode span) {
		TreeNode start = span.syncTable();
		TreeNode end = span.getStyleBits();
		ListCursor cursor = start.getOwnerNode().getCursor().copyCursor();
		InlineItem current;
		cursor.moveTo(start);
		current = (InlineItem) cursor.getCurrent();
		// The end node itself is not indexed, but the start node is, if it qualifies.
		while (cursor.getCurrent() != end) {
			if (current instanceof TreeNode && current.getBaseOffset() == 2) {
				// A later node with the same source replaces the earlier one in the map.
				spansByKey.put(((TreeNode) current).getSource(),
						current);
			}
			// Running off the list before reaching end means end did not follow start in this
			// list.
			if (!cursor.moveNext()) {
				throw new IllegalStateException();
			}
			current = (InlineItem) cursor.getCurrent();
		}
	}

	@Override
	void applyNode(InlineItem box) {
		if (box instanceof TreeNode && box.getBaseOffset() == 2) {
			spansByKey.put(((TreeNode) box).getSource(),
					box);
		}
	}

	@Override
	protected boolean matchesKind() {
		return true;
	}

	@Override
	protected TreeNode findNode(FieldStartMarker key) {
		return (TreeNode) spansByKey.get(key);
	}

}
