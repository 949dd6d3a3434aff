/*
 * Pairs a style with up to three raw values that PendingStyleList.applyTo later resolves into its
 * based-on, linked and next indexes.
 */
package com.solteto.writer;

class StyleValues
{
	DocumentStyle style;
	Object firstValue, secondValue, thirdValue;

	StyleValues(DocumentStyle style) { this.style = style; }
}
