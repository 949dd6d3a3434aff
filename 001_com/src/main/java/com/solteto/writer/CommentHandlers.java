package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import app.chart.AttributeIndex;
import app.chart.Formats;
import app.chart.Strings;

class CommentHandlers
{
	private static final AttributeIndex commentKeys=new AttributeIndex(
		"comment");
	
	/**
	 * Adds a RangeStart keyed by the integer value of the id attribute. An element with no id, or
	 * an empty one, adds nothing.
	 */
	static void addFieldText(AbstractDocumentConverter tr)
	{
		WordmlElementReader reader=tr.getReader();
		String id_value=reader.getIdAttribute();
		if(Strings.isNotEmpty(id_value))
		{
			RangeStart field_start=new RangeStart(
				tr.getDocument(),Formats.parseIntValue(id_value));
			tr.addElement(field_start);
		}
	}
	
	/**
	 * Reads the comments part. If openPart returns null, nothing is read
	 * and endComments is not called.
	 */
	static void readComments(BaseDocumentWriter writer) throws
		IOException,IllegalAccessException,
		InstantiationException,NoSuchMethodException,
		InvocationTargetException,ParserConfigurationException,SAXException
	{
		WordmlElementReader reader=writer.openPart(
			writer.getRelationshipUris().getComments());
		if(reader!=null)
		{
			// Each comment child becomes a Comment whose body is read before it is kept by id (putComment) for its commentReference. Any
			// other child is skipped to its end.
			while(reader.findElement("comments"))
			{
				String key=reader.getElementName();
				switch(commentKeys.indexOf(key))
				{
					case 0: // comment
					{
						CommentInfo comment_rev=new CommentInfo(reader);
						Comment comment=new Comment(
							writer.getDocument(),new TextStyle());
						comment.setId(comment_rev.getAnnotationId());
						comment.setAuthor(comment_rev.getAuthor());
						comment.setInitial(comment_rev.getInitials());
						comment.setStatus(comment_rev.getDate());
						BodyElementReader.readBodyElementsIn(
							writer,comment);
						writer.putComment(comment);
						break;
					}
					default:
						reader.skipToEnd();
						break;
				}
			}
			writer.finishPart();
		}
	}
	
	/**
	 * Closing counterpart of addFieldText: it adds a RangeEnd with the same parsed id. Missing or
	 * empty ids are ignored.
	 */
	static void addHyperlinkText(AbstractDocumentConverter tr)
	{
		WordmlElementReader reader=tr.getReader();
		String id_value=reader.getIdAttribute();
		if(Strings.isNotEmpty(id_value))
		{
			RangeEnd close=new RangeEnd(
				tr.getDocument(),Formats.parseIntValue(id_value));
			tr.addElement(close);
		}
	}
}
