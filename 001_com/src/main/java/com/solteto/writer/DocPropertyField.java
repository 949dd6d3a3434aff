package com.solteto.writer;

class DocPropertyField extends Field
{
	@Override
	FieldResult createRunner()
	{
		Document doc = getFieldContext();
		IntValue intValue = new IntValue(doc.getDocumentProperties().getPropertyValue());
		return new ResultWithValue(this, intValue);
	}	
}
