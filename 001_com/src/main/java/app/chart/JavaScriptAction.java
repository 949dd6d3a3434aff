/*
 * Action that carries a script in its /JS entry; the script is null until setScript is called.
 */
package app.chart;

import java.io.IOException;

class JavaScriptAction extends Action
{
	private String script;

	@Override
	String getActionType()
	{
		return "JavaScript"; //$NON-NLS-1$
	}

	@Override
	void writeEntries(PdfWriter writer) throws IOException
	{
		// The true argument is passed through to the string writer for the script value.
		writer.writeNamedStringValue("/JS", this.getScript(), true); //$NON-NLS-1$

	}

	void setScript(String script)
	{
		this.script = script;
	}

	String getScript()
	{
		return this.script;
	}
}
