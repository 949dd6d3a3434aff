package com.solteto.writer;

/**
 * Pending values for one style. In applyTo the three fields set the based-on, linked and next
 * index in that order.
 */
class StyleValues
{
	Style2 style;
	Object firstValue, secondValue, thirdValue;

	StyleValues(Style2 style) { this.style = style; }
}
