package com.solteto.writer;

import app.chart.StringBuilderUtil;

/**
 * PlainTextExtractor
 * Extracts the plain text of a range.
 */
class PlainTextExtractor extends BookmarkRangeIterator {
	/**
	 * When set, field markers change the nesting depth and field code text is left out.
	 */
	private boolean includeFieldText;
	private int nestingDepth;
	private StringBuilder buffer = new StringBuilder();

	
	private PlainTextExtractor(BookmarkRange range, boolean inc)
	{
		super(range);
		includeFieldText = inc;
	}
	
	private PlainTextExtractor(AbstractNode startNode, boolean startPosition, AbstractNode endNode, boolean endPosition, boolean inc) 
	{
		this(new BookmarkRange(startNode, startPosition, endNode, endPosition), inc);
	} 
	
	private String isStarted()
	{
		while (hasMore()) 
		{
			// The nesting depth is updated before the node's own text is judged, so a marker's
			// effect covers that marker too.
			handleNode();
			if (!shouldAppend()) 
			{
				// A composite adds its name only when it has no children; otherwise its children
				// add their text.
				if (currentNode().isComposite()) 
				{
					ParentElement node = (ParentElement) currentNode();
					if (!node.hasChildren()) 
					{
						StringBuilderUtil.appendNonNull(buffer, node.nodeName());
					}
				}
				else
					StringBuilderUtil.appendNonNull(buffer, currentNode().getText());
			}
		}
		String text = buffer.toString();		
		return text;
	}

	//extracts the text of a bookmark range
	static String extractText(BookmarkRange range)
	{
        PlainTextExtractor extractor = new PlainTextExtractor(range, false); 
		return extractor.isStarted();
	}
	
	//extracts the text between two nodes
	static String extractRange(AbstractNode start, boolean startPosition, AbstractNode end, boolean endPosition)
	{
		return extractRangeWithOptions(start, startPosition, end, endPosition, false);
	}
	
	//extracts the text between two nodes; when inc is set, field code text is left out
	static String extractRangeWithOptions(AbstractNode start, boolean startPosition, AbstractNode end, boolean endPosition, boolean inc)
	{
		PlainTextExtractor walker = new PlainTextExtractor(start, startPosition, end, endPosition, inc);
		return walker.isStarted();
	}
	
    private void handleNode() 
    {
    	if (includeFieldText)
	    {
		    switch (currentNode().getNodeType()) 
		    {
			    case 22: 
			    	enterNesting();
			    	break;
			    case 23: 
			    		// A separator of an ask or set field does not close the nesting.
			    		if (FieldUtil.isAskOrSet(((FieldSeparatorMarker) currentNode()).getIndex3()))
			    			break;
			    	exitNesting();    
			    	break;
			    case 24: 
			    	FieldEndMarker marker = (FieldEndMarker) currentNode();
			  	
					// An end marker closes the nesting unless its flag is set and the field is not
					// ask or set.
					if (!marker.isFlag() || FieldUtil.isAskOrSet(marker.getIndex3()))
						exitNesting();  							    	    		   
			    	break;
		    }
	    }
    }

    private void enterNesting() { nestingDepth++; }
    
    private void exitNesting() 
    {
    	// The depth never goes below 0.
    	if (nestingDepth > 0) 
    		nestingDepth--;
    	else 
    		//discards the text collected so far
    		buffer.setLength(0);
    }

    // true when the current node's text is to be left out
    private boolean shouldAppend() 
    {
    	boolean ret = false;
	    if (nestingDepth > 0) 
	    	ret = true;
	    else 
	    	switch (currentNode().getNodeType()) 
	    	{
			    case 22: 
			    case 23: 
			    case 24: 
			    	ret = includeFieldText;
			    	break;
	    	}
	    return ret;
    }
	
    @Override
    protected void onAction(int param)
    {
		// Action 4 appends the composite's name, so the current node must be a ParentElement.
		if (param == 4)
			StringBuilderUtil.appendNonNull(buffer, ((ParentElement)currentNode()).nodeName());
    }  
}
