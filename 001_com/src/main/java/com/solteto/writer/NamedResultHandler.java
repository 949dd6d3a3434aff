package com.solteto.writer;

import java.io.IOException;

class NamedResultHandler extends Field
{
	@Override
	FieldResult createRunner() throws IOException
	{
		DocumentProperties docProps = getDocument().getDocumentProperties();
		// The name is set before getValue is called. With no first argument it is left as it is.
		if (getFirstArgument() != null)
		{
			docProps.setName(getFirstArgument());
		}

		String value = docProps.getValue();
		return new ResultWithValue(this, value);
	}

	String getFirstArgument() throws IOException
	{
		return getFieldResult().getArgumentText(0);
	}
}
