/*
 * Copies a 'size' rule that holds a PageSize onto a BoxStyle. Width and height are set together,
 * and only when neither computes to approximately -Double.MAX_VALUE. Orientation 1 (landscape)
 * sets direction 2, while 0 or 2 sets direction 1.
 */
package com.solteto.writer;

import app.chart.MathUtil;

class PageSizeApplier {
	static void applySize(StyleDeclaration ruleList, BoxStyle boxStyle) {
		Rule rule = ruleList.find("size");
		if (rule == null || !(rule.getValue() instanceof  PageSize)) {
			return;
		}

		PageSize pageSize = (PageSize) rule.getValue();
		double width = CssValues.computeValue(pageSize.getWidth());
		double height = CssValues.computeValue(pageSize.getHeight());

		if (!MathUtil.approximatelyEquals(width, -1.7976931348623157E308) && !MathUtil.approximatelyEquals(height, -1.7976931348623157E308)) {
			boxStyle.setWidth(width);
			boxStyle.setHeight(height);
		}

		switch (pageSize.getOrientation()) {
			case 0:
			case 2:
				boxStyle.setDirection(1);
				break;
			case 1:
				boxStyle.setDirection(2);
				break;
		}

	}
}
