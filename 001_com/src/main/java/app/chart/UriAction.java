/*
 * Action that opens a URI, stored in normalised form and written as /URI, with /IsMap added only
 * when that flag is set. A null URI is rejected at construction, and the one-argument constructor
 * leaves isMap false.
 */
package app.chart;

import java.io.IOException;

class UriAction extends Action
{
	private String uri;

	private boolean isMap;

	UriAction(String uri)
	{
		this(uri, false);
	}

	UriAction(String uri, boolean isMap)
	{
		if (uri == null)
		{
			throw new IllegalArgumentException("uri");
		}

		this.uri = normalizeUri(uri);
		this.isMap = isMap;
	}

	/**
	 * Absolute URIs are converted to their ASCII form and relative ones through toUriString; any
	 * exception during parsing returns the input unchanged.
	 */
	static String normalizeUri(String uri)
	{
		String v;

		try
		{
			int allowedParts = 2;
			PathUri pathUri = new PathUri(uri, allowedParts);

			if (pathUri.isAbsolute())
			{
				v = pathUri.toAsciiString();
			}
			else
			{
				v = PathUri.toUriString(uri);
			}
		}
		catch (Exception e)
		{
			v = uri;
		}

		return v;
	}

	@Override
	String getActionType()
	{
		return "URI"; //$NON-NLS-1$
	}

	@Override
	void writeEntries(PdfWriter writer) throws IOException
	{
		writer.writeNamedStringValue("/URI", this.uri, true); //$NON-NLS-1$

		if (this.isMap)
		{
			writer.writeNamedBoolean("/IsMap", true); //$NON-NLS-1$
		}
	}
}
