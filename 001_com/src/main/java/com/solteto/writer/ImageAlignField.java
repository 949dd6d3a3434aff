package com.solteto.writer;

import app.chart.AttributeIndex;

/**
 * Converts the HTML image attributes align, hspace and vspace into CSS rules.
 */
class ImageAlignField extends HtmlCellStyler {
	private static final AttributeIndex ALIGN_VALUES = new AttributeIndex("left", "right", "top", "baseline", "texttop", "center", "middle", "absmiddle", "abscenter", "bottom");

	@Override
	protected void applyAttributes(Element2 element2, StyleDeclaration ruleList2) {
		// Matching ignores case, and an unknown or missing align adds no rule. Center, middle,
		// absmiddle and abscenter all become vertical-align middle.
		switch(ALIGN_VALUES.indexOf(element2.getAttribute("align", "").toLowerCase())) {
		case 0:
			ruleList2.replace(styleValue("float", CssValue.left));
			break;
		case 1:
			ruleList2.replace(styleValue("float", CssValue.right));
			break;
		case 2:
			ruleList2.replace(styleValue("vertical-align", CssValue.top2));
			break;
		case 3:
			ruleList2.replace(styleValue("vertical-align", CssValue.baseline));
			break;
		case 4:
			ruleList2.replace(styleValue("vertical-align", CssValue.textTop));
			break;
		case 5:
		case 6:
		case 7:
		case 8:
			ruleList2.replace(styleValue("vertical-align", CssValue.middle));
			break;
		case 9:
			ruleList2.replace(styleValue("vertical-align", CssValue.bottom));
		}

		this.applyHeight(element2, ruleList2);
		this.applyWidth(element2, ruleList2);
		// hspace sets both horizontal margins and vspace both vertical ones; a null parse adds
		// nothing.
		CssValue cssValue = ValueFactory.parseNumberText(element2.getAttribute("hspace"));
		if (cssValue != null) {
			ruleList2.replace(this.styleValue("margin-left", cssValue));
			ruleList2.replace(this.styleValue("margin-right", cssValue));
		}

		cssValue = ValueFactory.parseNumberText(element2.getAttribute("vspace"));
		if (cssValue != null) {
			ruleList2.replace(this.styleValue("margin-top", cssValue));
			ruleList2.replace(this.styleValue("margin-bottom", cssValue));
		}

	}
}
