/*
 * Handles a TC field entry. While the current destination type is '~', it passes entering tokens
 * to handleDefault and creates the field on exit. \tcl sets the level, \tcf sets a key character,
 * and other attributes go to the base handler. writeContent appends the matching switches to the
 * field text.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.StringUtils;
import java.io.IOException;

class TcField extends EntryFieldHandler
{
	TcField( RtfWriterContext context, boolean writeLineBreak )
	{
		super( context );
		m_writeLineBreak = writeLineBreak;
	}

	@Override
	void exitDestination() throws IOException
	{
		if ( currentType().getValue() == '~' )
          createField();
		super.exitDestination();
	}

	@Override
	void enterDestination( RtfToken token ) throws IOException
	{
		if ( currentType().getValue() == '~' )
			handleDefault( token );
		super.enterDestination( token );
	}

	@Override
	protected void writeContent() throws IOException
	{
		// The Java literal "\\n" appends a backslash followed by n, not a newline.
		if ( m_writeLineBreak )
			getWriter().appendText( "\\n" );
		// Level 1 is omitted, and \tcl3 appends " \l 3".
		if ( m_level != 1 )
			getWriter().appendText( StringUtils.format( " \\l {0}", m_level ) );
		// Without \tcf the key stays null and no switch is written. \tcf65 stores the char with
		// code 65 and appends it after " \f ".
		if ( m_fieldKey != null )
			getWriter().appendText( StringUtils.format( " \\f {0}", (Character)m_fieldKey ) );
	}

	@Override
	void handleAttribute( RtfToken token ) throws IOException
	{
		switch ( keywords.indexOf( token.getString() ) )
		{
			case 0:
        m_level = token.readNumber();
				break;
			case 1:
        m_fieldKey = (char) token.readNumber();
				break;
			default:
				super.handleAttribute( token );
				break;
		}
	}

	@Override
	protected String getInstruction()
	{
		return " TC  ";
	}

	private Object m_fieldKey;
	private int m_level = 1;
	private boolean m_writeLineBreak;

	private static final AttributeIndex keywords = new AttributeIndex( "\\tcl", "\\tcf" );
}
