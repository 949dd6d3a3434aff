/*
 * Action that jumps to an explicit destination, written as its /D entry.
 */
package app.chart;

import java.io.IOException;

class GoToAction extends Action
{
	private ExplicitDestination destination;

	GoToAction(ExplicitDestination destination)
	{
		// A null destination is rejected at construction, so writeEntries can always write it.
		if (destination == null)
		{
			throw new IllegalArgumentException("destination");
		}

		this.destination = destination;
	}

	@Override
	String getActionType()
	{
		return "GoTo"; //$NON-NLS-1$
	}

	@Override
	void writeEntries(PdfWriter writer) throws IOException
	{
		writer.writeRaw("/D "); //$NON-NLS-1$
		this.destination.write(writer);
	}
}
