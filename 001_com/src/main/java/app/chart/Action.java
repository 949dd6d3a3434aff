/*
 * Base for PDF action dictionaries: writeAction writes the shared /Type and /S entries and asks
 * each subclass for its type name and its own entries.
 */
package app.chart;

import java.io.IOException;

abstract class Action
{
	abstract String getActionType();

	abstract void writeEntries(PdfWriter writer) throws IOException;

	/**
	 * For a subclass whose type is "GoTo" the entry is written as /S /GoTo; writeEntries runs
	 * inside the open dictionary, so subclasses must neither begin nor end one.
	 */
	void writeAction(PdfWriter writer) throws IOException
	{
		writer.beginDictionary();
		writer.writeNamedValue("/Type", "/Action"); //$NON-NLS-1$ //$NON-NLS-2$
		writer.writeNamedValue("/S", "/" + this.getActionType()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		this.writeEntries(writer);
		writer.endDictionary();
	}
}
