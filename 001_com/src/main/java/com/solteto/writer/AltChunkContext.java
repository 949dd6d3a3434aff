/*
 * Immutable record that AltChunkHandler.loadChunk fills and hands to
 * BaseDocumentWriter.addAltChunk: the inserted ContentBlock, the current node's last child before
 * insertion, the parsed chunk, its match option, and whether a type 8 node was split.
 */
package com.solteto.writer;

/**
 * Holds the details of an alternative content chunk found in the document.
 */
class AltChunkContext
{
	AltChunkContext(ContentBlock element,AbstractNode display_region,Document2 rtf_input,int option_input,boolean is_paragraph)
	{
		chunk=element;
		style=display_region;
		stream=rtf_input;
		index=option_input;
		nested=is_paragraph;
	}

	private ContentBlock chunk;
	private AbstractNode style;
	private Document2 stream;
	private int index;
	private boolean nested;
	
	ContentBlock getChunk()
	{
		return chunk;
	}
	
	AbstractNode getStyle()
	{
		return style;
	}
	
	Document2 getStream()
	{
		return stream;
	}
	
	int getIndex()
	{
		return index;
	}
	
	boolean isNested()
	{
		return nested;
	}
}
