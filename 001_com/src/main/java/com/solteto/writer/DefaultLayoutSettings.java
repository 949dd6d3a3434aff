package com.solteto.writer;

import app.chart.Units;

class DefaultLayoutSettings extends LayoutNode5 {
	
	/**
	 * All six sizes are computed once, when the class loads.
	 */
	static int paddingSmall = Units.thousandthsRounded(4.0);
	static int strokeWidth = Units.thousandthsRounded(2.0);
	static int angleDegrees = Units.thousandthsRounded(180.0);
	static int radius = Units.thousandthsRounded(10.0);
	static int lineOffset = Units.thousandthsRounded(23.0);
	static int maxWidth = Units.thousandthsRounded(203.0);
	
	@Override
	int getKind() {
		return 4096;
	}
	
	@Override
	TreeNode getTreeNode() {
		return ((DrawingPart)getOwnerPart()).getRootPart().getNodeTree();
	}
	
	@Override
	void detach() {
	}
	
	@Override
	int getRight() {
		// The right value is the 180.0 constant, not maxWidth.
		return angleDegrees;
	}
	
	/**
	 * All four paddings share paddingSmall.
	 */
	@Override
	int getTopPadding() {
		return paddingSmall;
	}
	
	@Override
	int getLeftPadding() {
		return paddingSmall;
	}
	
	@Override
	int getBottomPadding() {
		return paddingSmall;
	}
	
	@Override
	int getRightPadding() {
		return paddingSmall;
	}
	
}
