/*
 * Turns bookmark start and end marks into tree nodes, pairing them through the converter's main
 * stack keyed by annotation id: a start records the name, and the matching end reads it and
 * removes it. A mark without an id adds nothing, and neither does an end whose id has no recorded
 * start.
 */
package com.solteto.writer;

import app.chart.IntObjectMap;

/**
 * Handler class for bookmark tags.
 */
class BookmarkHandlers
{
	static void addBookmarkStart(AbstractDocumentConverter tr)
	{
		WordmlElementReader reader=tr.getReader();
		CommentInfo bookmark=new CommentInfo(reader);
		if(bookmark.hasId())
		{
			/* mark for matching bookmark end */
			IntObjectMap stack=tr.getMainStack();
			stack.put(bookmark.getAnnotationId(),bookmark.getName());
			BookmarkStartNode start=new BookmarkStartNode(tr.getDocument(),
				bookmark.getName());
			// Both column bounds must be set; columns 2 to 4 give level 2 and high bits 5.
			if((bookmark.getColFirst()>=0)&&(bookmark.getColLast()>=0))
			{
				start.setLevel(bookmark.getColFirst());
				start.setHighBits(bookmark.getColLast()+1);
			}
			tr.addElement(start);
		}
	}

	static void addBookmarkEnd(AbstractDocumentConverter tr)
	{
		WordmlElementReader reader=tr.getReader();
		CommentInfo bookmark=new CommentInfo(reader);
		if(bookmark.hasId())
		{
			IntObjectMap stack=tr.getMainStack();
			String name=(String)stack.get(bookmark.getAnnotationId());
			if(name!=null)
			{
				NamedNode end=new NamedNode(tr.getDocument(),name);
				tr.addElement(end);
				stack.remove(bookmark.getAnnotationId());
			}
		}
	}
}
