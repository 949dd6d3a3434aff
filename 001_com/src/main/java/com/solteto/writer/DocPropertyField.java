/*
 * Gives a field result holding the document property word count as an integer value.
 */
package com.solteto.writer;

class DocPropertyField extends Field
{
	@Override
	FieldResult createRunner()
	{
		Document2 doc = getFieldContext();
		IntValue intValue = new IntValue(doc.getDocumentProperties().getWords());
		return new ResultWithValue(this, intValue);
	}	
}
