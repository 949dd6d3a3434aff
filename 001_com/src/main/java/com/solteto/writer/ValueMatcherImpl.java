/*
 * Node adjuster that, when both nodes are text runs, removes from the parent's run properties
 * every entry the next run matches; flag and codec are not used.
 */
package com.solteto.writer;

import java.io.IOException;

class ValueMatcherImpl extends ValueMatcher implements NodeAdjuster {
	
	ValueMatcherImpl(int styleId, StyleCollection styleSheet)
			throws IOException {
		super(styleId, styleSheet);
	}

	static private boolean isTargetOpcode(int opcode) {
		return opcode == 130;
	}

	@Override
	public AbstractNode adjust(AbstractNode next, AbstractNode parent, boolean flag, Codec codec)
			throws IOException {
		return this.merge(next, parent);
	}
	
	@Override
	protected void mergeRows(TextElement src, TextElement target)
			throws IOException {
		this.copyMask(src, target);
	}
	
	@Override
	protected boolean matches(int opcode, Object value, TextElement row)
			throws IOException {
		// Key 130 always matches, adding to the keys the base class always removes.
		return isTargetOpcode(opcode) || super.matches(opcode, value, row);
	}
}
