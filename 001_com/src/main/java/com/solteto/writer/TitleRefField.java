/*
 * Gives a field result holding the document property character count as an integer value.
 */
package com.solteto.writer;

class TitleRefField extends Field
{
	@Override
	FieldResult createRunner()
	{
		Document2 doc = getFieldContext();
		IntValue wrapper = new IntValue(doc.getDocumentProperties().getCharacters());
		return new ResultWithValue(this, wrapper);
	}
}
