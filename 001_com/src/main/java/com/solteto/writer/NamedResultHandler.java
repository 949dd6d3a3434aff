package com.solteto.writer;

import java.io.IOException;

class NamedResultHandler extends Field
{
	@Override
	FieldResult createRunner() throws IOException
	{
		DocumentProperties docProps = getOwnerDocument().getDocumentProperties();
		// The comments are set before they are read. With no first argument it is left as it is.
		if (getFirstArgument() != null)
		{
			docProps.setComments(getFirstArgument());
		}

		String value = docProps.getComments();
		return new ResultWithValue(this, value);
	}

	String getFirstArgument() throws IOException
	{
		return getFieldResult().getTextAt(0);
	}
}
