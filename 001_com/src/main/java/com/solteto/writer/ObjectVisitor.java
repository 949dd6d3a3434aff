package com.solteto.writer;

/**
 * Visitor for field nodes and picture entries.
 */
public interface ObjectVisitor {

	/**
	 * Called when a field node is visited.
	 * 
	 * @param seed current field node
	 */
	void visitRun(final FieldNode seed);

	/**
	 * Called when a picture entry is visited.
	 * 
	 * @param grid current picture entry
	 */
	void visitBreak(final PictureEntry grid);
}
