/*
 * Carries one field's stored text together with its start marker, field and document, and supplies
 * the run style BidiTextWriter applies to that text. For the four computed types the style starts
 * from the start marker's run properties. For other types it starts from a copy of the field
 * start's run properties, overlaid with the marker's unless the field type is 13. The text's own
 * style, when present, is applied last.
 */
package com.solteto.writer;

import java.io.IOException;

class FieldRunBuilder implements Supplier
{
	final FieldResultBuilder owner;
	private FieldText text;
	private FieldStartMarker fieldCode;
	private Field field;
	private Document2 context;		
	
	FieldRunBuilder(FieldResultBuilder owner, FieldText text, FieldStartMarker fieldCode, Field field, Document2 context)
	{
		this.owner = owner;
		this.text = text;
		this.fieldCode = fieldCode;
		this.field = field;
		this.context = context;
	}

	@Override
	public TextStyle supply() throws IOException
	{
		TextStyle runProperties;
		
		if (FieldResultBuilder.isFieldCodeType(this.field.getFieldType()))
		{
			runProperties = new TextStyle();
			this.fieldCode.applyRunProps(runProperties, 1);
		}
		else
		{
			runProperties = (TextStyle) this.field.getStart().getRunProps().copy();
			if(this.field.getFieldType() != 13)
			{
				this.fieldCode.getRunProps().apply(runProperties);
			}
		}
		if(this.text.hasParagraph())
		{
			this.text.getParagraph().apply(runProperties);
		}
		return runProperties;
	}

	/**
	 * False whenever the resource cache is disabled. Types 0, 2 and 3 resolve the marker's end
	 * value against the marker with 265, type 13 stays false, and any other type outside the four
	 * computed ones throws.
	 */
	boolean hasReference() throws IOException
	{
		boolean result = false;
		if (this.context.getResourceCache().isEnabled())
		{
			switch(this.field.getFieldType())
			{
				case 0:
				case 2:
				case 3:
					result = this.fieldCode
						.getRunProps()
						.getEndValue()
						.resolve(this.fieldCode, 265)
						.booleanValue();
					break;
				case 13:
					break;
				default:
					if(FieldResultBuilder.isFieldCodeType(this.field.getFieldType()))
					{
						// AUTONUM/LISTNUM results take the document's default paragraph direction
						// (bidi, key 1560 of the styles' paragraph defaults).
						result = this.field.getStart().getDocument().getSections().getParagraphDefaults().isCollapsed();
					}
					else
					{
						throw new IllegalStateException("Invalid reference field type for the operation.");
					}
			}
			
		}
		return result;
	}

	FieldText getText()
	{
		return this.text;
	}

	Document2 getContext()
	{
		return this.context;
	}
}
