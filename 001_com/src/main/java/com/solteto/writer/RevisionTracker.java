/*
 * Keeps four parallel stacks, one entry per nested element: left, right and first-line indents,
 * plus revision data. push records an element's values and pop removes them, so each push must be
 * matched by one pop to keep the stacks the same height. An element inherits the enclosing indents
 * unless its lang attribute parses to a usable number. It inherits the enclosing revision unless
 * it is ins or del. The getters read the top entries and fall back to 1024 for indents and null
 * for the revision when the stacks are empty.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.DateTimeValue;
import app.chart.Formats;
import app.chart.IntStack;
import app.chart.NodeStack;
import app.chart.Strings;

/**
 * Keeps track of revisions and indents of nested elements.
 */
class RevisionTracker
{
	private static final AttributeIndex keywords = new AttributeIndex( "ins", "del" );

	/**
	 * indicates what type of revision is pushed in the stack.
	 */
	private void pushRevision( CssElement elem )
	{
		int changeType;

		// indexOf gives 0 for "ins" and 1 for "del". Any other tag re-pushes the enclosing
		// revision, or null at the outermost level, so this stack stays level with the indent
		// stacks.
		switch ( keywords.indexOf( elem.tagName() ) )
		{
			case 0:
			{
				changeType = 0;
			}
			break;
			case 1:
			{
				changeType = 1;
			}
			break;
			default:
			{
				Object data = m_revisionStack.size() != 0 ? m_revisionStack.peek() : null;
				m_revisionStack.push( data );
				return;
			}
		}
		// A missing cite or datetime attribute is passed on as an empty string.
		String author = elem.attr( "cite", "" );
		DateTimeValue dateTime = Formats.parseDate( elem.attr( "datetime", "" ) );
		TrackedChange data = new TrackedChange( changeType, author, dateTime );
		m_revisionStack.push( data );
	}

	private void pushIndents( CssElement elem, StyleDeclaration ruleList )
	{
		int left = getLeftIndent();
		int right = getRightIndent();
		int first = getFirstIndent();
		String lang = elem.attr( "lang" );
		if ( Strings.isNotEmpty( lang ) )
		{
			int ruleIndent = CssUtils.parseInteger( lang );
			// A parsed value of 127 leaves all three inherited indents unchanged.
			if ( ruleIndent != 127 )
			{
				// Right-to-left rules set only the right indent. Otherwise the left and first-line
				// indents both take the value. For example, lang "720" in a left-to-right rule
				// pushes left=first=720 and keeps the inherited right indent.
				if ( CssValues.isRightToLeft( ruleList ) )
					right = ruleIndent;
				else
					first = left = ruleIndent;
			}
		}
		m_leftIndentStack.push( left );
		m_rightIndentStack.push( right );
		m_firstLineStack.push( first );
	}

	/**
	 * Pops the last added revision and indents.
	 */
	void pop()
	{
		m_revisionStack.pop();
		m_leftIndentStack.pop();
		m_rightIndentStack.pop();
		m_firstLineStack.pop();
	}

	/**
	 * Pushes the revisions and indents in stack.
	 */
	void push( CssElement elem, StyleDeclaration ruleList )
	{
		// Both helpers push exactly one entry on every path, which is what lets pop() remove one
		// entry from each of the four stacks.
		pushIndents( elem, ruleList );
		pushRevision( elem );
	}

	int getLeftIndent()
	{
		return m_leftIndentStack.count() != 0 ? m_leftIndentStack.peek() : 1024;
	}

	int getRightIndent()
	{
		return m_rightIndentStack.count() != 0 ? m_rightIndentStack.peek() : 1024;
	}

	int getFirstIndent()
	{
		return m_firstLineStack.count() != 0 ? m_firstLineStack.peek() : 1024;
	}

	TrackedChange peekRevision()
	{
		// Entries pushed for other elements copy the parent's entry, so the result is the revision
		// of the nearest enclosing ins or del element, or null.
		return m_revisionStack.size() != 0 ? (TrackedChange)m_revisionStack.peek() : null;
	}

	private IntStack m_leftIndentStack = new IntStack();
	private IntStack m_rightIndentStack = new IntStack();
	private IntStack m_firstLineStack = new IntStack();
	private NodeStack m_revisionStack = new NodeStack();
}
