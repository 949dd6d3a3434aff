/*
 * Turns an HTML element's align, height, width, hspace and vspace attributes into CSS
 * declarations, each one replacing any earlier value of the same property.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;

class ImageAlignField extends HtmlCellStyler {
	private static final AttributeIndex ALIGN_VALUES = new AttributeIndex("left", "right", "top", "baseline", "texttop", "center", "middle", "absmiddle", "abscenter", "bottom");

	@Override
	protected void applyAttributes(CssElement element2, StyleDeclaration styleDeclaration) {
		// The align value is lower-cased first. left and right become float, and the rest become
		// vertical-align, with center, middle, absmiddle and abscenter all giving middle. A
		// missing or unknown value sets neither property.
		switch(ALIGN_VALUES.indexOf(element2.getAttribute("align", "").toLowerCase())) {
		case 0:
			styleDeclaration.replace(styleValue("float", CssValue.left));
			break;
		case 1:
			styleDeclaration.replace(styleValue("float", CssValue.right));
			break;
		case 2:
			styleDeclaration.replace(styleValue("vertical-align", CssValue.top2));
			break;
		case 3:
			styleDeclaration.replace(styleValue("vertical-align", CssValue.baseline));
			break;
		case 4:
			styleDeclaration.replace(styleValue("vertical-align", CssValue.textTop));
			break;
		case 5:
		case 6:
		case 7:
		case 8:
			styleDeclaration.replace(styleValue("vertical-align", CssValue.middle));
			break;
		case 9:
			styleDeclaration.replace(styleValue("vertical-align", CssValue.bottom));
		}

		this.applyHeight(element2, styleDeclaration);
		this.applyWidth(element2, styleDeclaration);
		// One hspace value sets both side margins and one vspace value sets both vertical margins;
		// an absent or unparsable value leaves them unset.
		CssValue cssValue = ValueFactory.parseNumberText(element2.getAttribute("hspace"));
		if (cssValue != null) {
			styleDeclaration.replace(this.styleValue("margin-left", cssValue));
			styleDeclaration.replace(this.styleValue("margin-right", cssValue));
		}

		cssValue = ValueFactory.parseNumberText(element2.getAttribute("vspace"));
		if (cssValue != null) {
			styleDeclaration.replace(this.styleValue("margin-top", cssValue));
			styleDeclaration.replace(this.styleValue("margin-bottom", cssValue));
		}

	}
}
