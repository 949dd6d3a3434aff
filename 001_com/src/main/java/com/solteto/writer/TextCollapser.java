/*
 * Turns all but the last space of each run of two or more spaces into non-breaking spaces (0xA0),
 * and returns the input itself when there is no such run.
 */
package com.solteto.writer;

import app.chart.StringBuilderUtil;

class TextCollapser
{
    private StringBuilder output = new StringBuilder();
    private int spanStart;
    private int pos;
    private String input;
    //-------------------------------------------------
    private void collapseSpan()
    {
	int spaceSize = pos - spanStart;

	if (spaceSize > 1)
	{
	    // The input is copied into output only at the first run that changes, so setCharAt can use
	    // input positions directly.
	    if (output.length() == 0)
		StringBuilderUtil.appendNonNull(output, input);

	    // Example: "a   b" has a run from 1 to 3; spaceSize is 3, so positions 1 and 2 become 0xA0
	    // and 3 stays a plain space.
	    for (int i = 0; i < spaceSize - 1; ++i)
		output.setCharAt(spanStart + i, (char) 0xA0);
	}
    }
    //-------------------------------------------------
    String collapse(String in)
    {
	output.setLength(0);
	input = in;
        spanStart = 0;
	pos = 0;
	boolean spar = false;

	while (pos < input.length())
	{
	    if (input.charAt(pos) == ' ')
	    {
		if (!spar)
		{
		    spar = true;
		    spanStart = pos;
		}
	    }
	    else if (spar)
	    {
		collapseSpan();
		spar = false;
	    }

	    ++pos;
	}

	// A run that reaches the end of the string is closed here, since the loop only closes a run on
	// a following non-space.
	if (spar)
	    collapseSpan();

	return((output.length() > 0) ? output.toString() : input);
    }
    //-------------------------------------------------
}
