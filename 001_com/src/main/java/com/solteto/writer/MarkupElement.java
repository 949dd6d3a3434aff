package com.solteto.writer;

import java.io.IOException;
import java.util.ArrayList;

/**
 * An element of the markup tree: its tag, attribute nodes and child nodes. An element marked for
 * an empty tag and without children is closed as an empty tag.
 */
class MarkupElement extends MarkupNode
{
	private String tag;
	private ArrayList attributes = new ArrayList();
	private ArrayList children = new ArrayList();
	private boolean alwaysOpenTag;
	private boolean useEmptyTag;

	MarkupElement(String tag)
	{
		this.tag = tag;
	}

	String getTag()
	{
		return tag;
	}

	ArrayList getAttributes()
	{
		return attributes;
	}

	ArrayList getChildren()
	{
		return children;
	}

	void setAlwaysOpenTag(boolean value)
	{
		alwaysOpenTag = value;
	}

	void setUseEmptyTag(boolean value)
	{
		useEmptyTag = value;
	}

	@Override
	void writeTo(MessageSink sink) throws IOException
	{
		sink.setFlag(tag, alwaysOpenTag);
		for (Object attribute : attributes)
			((NamedMathNode) attribute).accept(sink);
		for (Object child : children)
			((MarkupNode) child).writeTo(sink);
		if (useEmptyTag && children.isEmpty())
			sink.endEmptyElement();
		else
			sink.endElement();
	}
}
