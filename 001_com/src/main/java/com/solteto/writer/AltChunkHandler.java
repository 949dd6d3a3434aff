/*
 * Reads an altChunk element and splices its foreign content into the node tree being built.
 * readAltChunk first takes the relationship id, then parses altChunkPr for matchSrc, and passes
 * both to loadChunk. loadChunk reads the part's bytes and runs format detection. Only when
 * detection does not report 255 does it insert a ContentBlock at the current position and register
 * an AltChunkContext with the writer. The byte buffer is closed in every case.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import app.chart.AttributeIndex;
import app.chart.ByteArrayBuffer;

/**
 * Handler class for altChunk tags.
 */
class AltChunkHandler
{
	static private final AttributeIndex chunkKeys=new AttributeIndex(
		"id","altChunkPr","matchSrc");

	/**
	 * Returns the incoming value unless a matchSrc child appears, which sets 1 for true and 0 for
	 * false. Other children are only reported, and if matchSrc repeats, the last one wins.
	 */
	static private int readAltChunkPr(WordmlElementReader reader,int match)
	{
		while(reader.findElement("altChunkPr"))
		{
			String key=reader.getElementName();
			switch(chunkKeys.indexOf(key))
			{
			case 2: // matchSrc
			{
				match=reader.getBoolValue() ? 1 : 0;
				break;
			}
			default:
				reader.reportMessage(16777216,10,reader.getElementName());
				break;
			}
		}
		return match;
	}
	
	static void readAltChunk(AbstractDocumentConverter tr)
		throws IOException,IllegalAccessException,
		InstantiationException,NoSuchMethodException,
		InvocationTargetException
	{
		String id_value="";
		// Stays 1 when altChunkPr or matchSrc is absent.
		int options=1;
		WordmlElementReader reader=tr.getReader();
		while(reader.advance())
		{
			String key=reader.getElementName();
			switch(chunkKeys.indexOf(key))
			{
			case 0: // id
			{
				id_value=reader.getAttributeValue();
				break;
			}
			default:
				reader.reportMessage(16777216,10,reader.getElementName());
				break;
			}
		}
		while(reader.findElement("altChunk"))
		{
			String key=reader.getElementName();
			switch(chunkKeys.indexOf(key))
			{
			case 1: // altChunkPr
				options=readAltChunkPr(reader,options);
				break;
			default:
				reader.skipToEnd();
				break;
			}
		}
		loadChunk(tr,id_value,options);
	}
	
	static private void loadChunk(AbstractDocumentConverter tr,
		String alt_id,int options) throws IOException,IllegalAccessException,
		InstantiationException,NoSuchMethodException,
		InvocationTargetException
	{
		boolean breaks=false;
		ByteArrayBuffer content=new ByteArrayBuffer(tr.readPart(alt_id));
		try
		{
			FileTypeDetector format=new FileTypeDetector();
			int document_type=format.detect(content).getAlpha();
			// With 255 the chunk is dropped and the tree is left unchanged.
			if(document_type!=255)
			{
				Document2 document=new Document2(content);
				AbstractNode style=tr.currentNode().getLastChild();
				if(tr.currentNode().getNodeType()==8)
				{
					breaks=true;
				}
				ParentElement node=tr.currentNode();
				// When the current node is type 8, it is closed, the chunk is inserted, and a copy
				// made by deepClone(false) is reopened so following content lands in a new node of
				// the same kind.
				if(breaks)
				{
					tr.closeNodeAt(8);
				}
				/* add element for foreign content chunk */
				ContentBlock chunk=new ContentBlock(tr.getDocument());
				tr.switchNode(chunk);
				/* reopen a copy of the node that was closed */
				if(breaks)
				{
					tr.closeNodeAt(8);
					ParentElement initial_section=(ParentElement)
						node.deepClone(false);
					tr.switchNode(initial_section);
				}
				if(!breaks)
				{
					tr.closeNodeAt(8);
				}
				AltChunkContext context=new AltChunkContext(
					chunk,style,document,options,breaks);
				((BaseDocumentWriter)tr).addAltChunk(context);
			}
		}
		finally
		{
			if(content!=null)
			{
				content.close();
			}
		}
	}
}
