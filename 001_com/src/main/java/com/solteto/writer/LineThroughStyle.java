/*
 * Puts a text-decoration line-through rule into the declaration through replace, whatever the
 * element.
 */
package com.solteto.writer;

class LineThroughStyle extends HtmlCellStyler
{
	@Override protected void applyAttributes(CssElement node,StyleDeclaration list)
	{
		final DecorationState styleLineThrough=new DecorationState(
			CssValue.lineThrough);
		final Rule setter=colorValue(
			"text-decoration",styleLineThrough);
		list.replace(setter);
	}
}
