/*
 * Pairs a bookmark start with an optional named target and depth; isSourceOnly reports a start
 * with no target.
 */
package com.solteto.writer;

class ContentPair {
	BookmarkStartNode source;
	NamedNode target;
	int depth;
	
	
	ContentPair(BookmarkStartNode src, NamedNode trg, int depth) {
		this.source = src;
		this.target = trg;
		this.depth = depth;
	}
	
	boolean isSourceOnly() {
		return source != null && target == null;
	}
}
