package com.solteto.writer;

class TitleRefField extends Field
{
	@Override
	FieldResult createRunner()
	{
		Document doc = getFieldContext();
		IntValue wrapper = new IntValue(doc.getDocumentProperties().getTitle());
		return new ResultWithValue(this, wrapper);
	}
}
