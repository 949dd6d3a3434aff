/*
 * Compiles an XPath expression bound to the shared XPathFunctions navigator.
 */
package com.solteto.writer;

import app.chart.XPathBase;
import app.chart.XPathSyntaxException;

class XPathExpression extends XPathBase
{
	public XPathExpression(String expression) throws XPathSyntaxException
	{
		super(expression,XPathFunctions.getInstance());
	}
}
