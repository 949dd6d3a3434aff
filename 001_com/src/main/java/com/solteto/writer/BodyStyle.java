/*
 * Maps legacy body attributes onto CSS declarations: display block, the four margins, the
 * background through applyBackground, and the text color from the text attribute. Each one
 * replaces any earlier value of the same property.
 */
package com.solteto.writer;

class BodyStyle extends HtmlCellStyler
{
	/**
	 * Returns a keyword for the first listed attribute the element has, so earlier names take
	 * priority, or null when none is present.
	 */
	private static CssValue findFirstValue(CssElement e, String[] attribs)
	{
		CssValue value = null;

		for (String attrib : attribs)
		{
			String s = e.getAttribute(attrib);
			if (s != null)
			{
				value = ValueFactory.keyword(s);
				break;
			}
		}
		return value;
	}

	@Override
	protected void applyAttributes(CssElement e, StyleDeclaration rules)
	{
		rules.replace(styleValue("display", CssValue.block));

		// marginheight is tried before topmargin, so marginheight=10 with topmargin=5 gives
		// margin-top 10; the same shared attribute also feeds margin-bottom below.
		CssValue top = findFirstValue(e, new String[] { "marginheight", "topmargin" });
		if (top != null)
		{
			rules.replace(styleValue("margin-top", top));
		}

		CssValue right = findFirstValue(e, new String[] { "marginwidth", "rightmargin" });
		if (right != null)
		{
			rules.replace(styleValue("margin-right", right));
		}

		CssValue bottom = findFirstValue(e, new String[] { "marginheight", "bottommargin" });
		if (bottom != null)
		{
			rules.replace(styleValue("margin-bottom", bottom));
		}

		CssValue left = findFirstValue(e, new String[] { "marginwidth", "leftmargin" });
		if (left != null)
		{
			rules.replace(styleValue("margin-left", left));
		}

		applyBackground(e, rules);

		String color = e.getAttribute("text");
		CssValue cv = ValueFactory.parseColor(color);
		if (cv != null)
			rules.replace(styleValue("color", cv));
	}
}
