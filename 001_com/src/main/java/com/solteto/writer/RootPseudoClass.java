/*
 * The :root pseudo-class. It matches only elements whose tag name equals "html" exactly, since the
 * comparison is case-sensitive.
 */
package com.solteto.writer;

class RootPseudoClass extends ClassSelector
{
	@Override
	protected String getName()
	{
		return "root";
	}

	@Override
	boolean matches(CssElement e)
	{
		return "html".equals(e.getTagName());
	}

	@Override
	protected String getPseudoText()
	{
		return ":root";
	}
}
