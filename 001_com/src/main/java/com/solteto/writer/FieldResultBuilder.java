/*
 * Turns the text stored for a field into output nodes. Both entry points first make a
 * FieldRunBuilder through the single shared instance, which looks up the text the document holds
 * for the field's start marker. When there is no text or it is empty, buildResults returns an
 * empty list and buildSingle returns null. Otherwise the text, the document, the builder (as
 * run-style supplier) and its reference flag go to BidiTextWriter. isFieldCodeType marks the four
 * field types that FieldResultWriter computes text for.
 */
package com.solteto.writer;

import java.io.IOException;
import java.util.ArrayList;

class FieldResultBuilder
{
	private static FieldResultBuilder INSTANCE;
	
	static
	{
		INSTANCE = new FieldResultBuilder();
	}
	
	private FieldResultBuilder()
	{
	}
	
	/**
	 * Falls back to '.' when Strings.isNotEmpty rejects the text; "-x" gives '-'.
	 */
	static char firstCharOrDot(String text)
	{
		char result = '.';
		if (app.chart.Strings.isNotEmpty(text))
		{
			result = text.charAt(0);
		}
		return result;
	}

	static ArrayList buildResults(FieldStartMarker bookmark, Field field) throws IOException
	{
		ArrayList nodes;
		FieldRunBuilder runBuilder;
		
		runBuilder = INSTANCE.createRunBuilder(bookmark, field);
		// With no stored text the caller gets an empty list, never null, unlike buildSingle.
		if(runBuilder == null)
		{
			nodes = new ArrayList();
		}
		else
		{
			nodes = BidiTextWriter.collectNodes
					(
						runBuilder.getText().getText(),
						runBuilder.getContext(),
						runBuilder,
						runBuilder.hasReference()
					);
		}
		return nodes;
	}	

	static boolean isFieldCodeType(int type)
	{
		boolean result;

		switch(type)
		{
			case 52:
			case 53:
			case 54:
			case 90:
				result = true;
				break;
			default:
				result = false;
		}
		return result;
	}

	/**
	 * Same lookup as buildResults, but collects a single range and returns null when the field has
	 * no text.
	 */
	static BookmarkRange buildSingle(FieldStartMarker bookmark, Field field) throws IOException
	{
		BookmarkRange result;
		FieldRunBuilder builder;
		
		builder = INSTANCE.createRunBuilder(bookmark, field);
		if (builder == null)
		{
			result = null;
		}
		else
		{
			result = BidiTextWriter.collectRange
					(
						builder.getText().getText(),
						builder.getContext(),
						builder,
						builder.hasReference()
					);
		}
		return result;
	}	

	/**
	 * Null here means the document has no text for this start marker, or that text is empty; both
	 * builders branch on it.
	 */
	private FieldRunBuilder createRunBuilder(FieldStartMarker bookmark, Field field)
	{
		FieldRunBuilder result;
		Document2 doc;
		FieldText fieldText;
		
		doc = field.getFieldContext();
		fieldText = doc.findText(bookmark);
		if (fieldText == null || !fieldText.hasText())
		{
			result = null;
		}
		else
		{
			result = new FieldRunBuilder(this, fieldText, bookmark, field, doc);
		}
		return result;
	}
}
