/*
 * Splits field code text into arguments, reading items one at a time from a FieldTextSource. Each
 * advance(false) collects the next argument, honouring whitespace separation, straight and curly
 * quotes, backslash escapes and switch words. advance(true) takes all the remaining text raw. Text
 * gathers in mainBuffer. altBuffer holds a backslash-started switch candidate, and pending makes
 * getText and getResult read that switch instead of the main text.
 */
package com.solteto.writer;

import app.chart.SpaceChars;
import java.io.IOException;

class LineScanner
{
	private boolean inField;
	private NodePosition currentStyle;
	/**
	 * While true, the argument being returned is the switch held in altBuffer.
	 */
	private boolean pending;
	private boolean finished;
	private TextBuffer mainBuffer;
	private TextBuffer altBuffer;
	/**
	 * These stay at -1 until the first token is handled, then take their values from the source
	 * once.
	 */
	private int startIndex;
	private int endIndex;
	private FieldTextSource tokens;
	private Listener listener;
	private Indexer resolver;
	private boolean inQuote;
	private boolean hasOutput;

	private LineScanner(FieldTextSource content, Listener listener, Indexer resolver)
	{
		mainBuffer = new TextBuffer();
		altBuffer = new TextBuffer();

		startIndex = -1;
		endIndex = -1;
		tokens = content;
		this.listener = listener;
		this.resolver = resolver;
	}

	LineScanner(Field node, Indexer resolver)
	{
		this(new RangeWalker(node, true), node.getUpdateListener(), resolver);
	}

	/**
	 * Setting 1024 keeps initStart and initEnd from ever reading the source. A cursor that needs
	 * escaping starts inside a quote with output already counted, so its whitespace is kept.
	 */
	private LineScanner(TextOperand cursor)
	{
		this(new RangeWalker(cursor, true), null, null);
		startIndex = 1024;
		endIndex = 1024;
		if (cursor.needsEscaping())
		{
			inQuote = true;
			hasOutput = true;
		}
	}

	LineScanner(String input, Indexer resolver)
	{
		this(new StringScanner(input, true), null, resolver);
	}

	/**
	 * Expects at most one argument. None gives "", and a second one throws IllegalStateException.
	 */
	static String readText(TextOperand cursor) throws IOException
	{
		LineScanner scanner = new LineScanner(cursor);

		String value;
		if (!scanner.advance(false))
		{
			value = "";
		}
		else
		{
			value = scanner.getText();
			if (scanner.advance(false))
			{
				throw new IllegalStateException();
			}
		}

		return value;
	}

	static boolean isQuote(char c)
	{
		boolean result;
		switch (c)
		{
		case '"':
		case '“':
		case '”':
			result = true;
			break;

		default:
			result = false;
			break;
		}

		return result;
	}

	/**
	 * Inside a quote or field the character is kept and the argument goes on. Outside, the
	 * argument ends only if something was already collected.
	 */
	private boolean handleChar(char value)
	{
		boolean flag;
		if (inQuoteOrField())
		{
			mainBuffer.appendChar(value);
			flag = false;
		}
		else
		{
			flag = hasOutput;
		}

		return flag;
	}

	private boolean handleToken(boolean isEscaped) throws IOException
	{
		initStart();
		initEnd();
		char current = tokens.current();
		boolean result;
		if (SpaceChars.isSpace(current))
		{
			result = handleClose();
		}
		else if (isQuote(current))
		{
			result = handleEnd(isEscaped);
		}
		else if (current == '\\')
		{
			handleEscape(isEscaped);
			result = false;
		}
		else
		{
			result = handleWord();
		}

		return result;
	}

	/**
	 * An opening quote starts a field when nothing has been collected yet. An escaped quote, or
	 * one inside a quote, is kept as text. A quote is ignored when the count of typed nodes
	 * differs from where the field opened.
	 */
	private boolean handleEnd(boolean isEscaped)
	{
		boolean result = false;
		if (!styleChanged())
		{
			mergeAlt();
			if (hasOutput)
			{
				if (isEscaped || inQuote)
				{
					appendCurrent();
				}
				else
				{
					if (inField)
					{
						appendCurrent();
						closeField();
						skipCurrent();
					}
					else
					{
						// A quote after unquoted text ends the argument. The method returns before
						// the loop's tokens.isReady() call, so the next advance sees the quote
						// again, and abc"def" splits into abc and "def".
						flushBuffer();
					}

					result = true;
				}
			}
			else
			{
				appendCurrent();
				openField();
			}
		}

		return result;
	}

	/**
	 * An unescaped backslash outside a quote or field starts a switch candidate. Anywhere else it
	 * is kept as text.
	 */
	private void handleEscape(boolean isEscaped)
	{
		mergeAlt();
		if (!isEscaped)
		{
			if (!inQuoteOrField())
			{
				startAlt();
			}
			else
			{
				appendCurrent();
			}
		}
		else
		{
			appendCurrent();
		}
	}

	/**
	 * Leading whitespace is dropped. Whitespace after text is held in lines and merged only when
	 * more text follows, so "  a b  " yields "a b".
	 */
	private void collectRaw()
	{
		boolean hasNonSpace = false;
		TextBuffer lines = new TextBuffer();
		while (!tokens.isEnd())
		{
			if (!isSkipped())
			{
				if (tokens.count() == 0 && SpaceChars.isSpace(tokens.current()))
				{
					if (hasNonSpace)
					{
						lines.appendToken(tokens);
					}
				}
				else
				{
					hasNonSpace = true;
					if (lines.hasContent())
					{
						mainBuffer.mergeFrom(lines);
					}

					appendCurrent();
				}
			}

			tokens.isReady();
		}

		flushBuffer();
	}

	/**
	 * Handles non-character items by their kind from tokens.count(); kind 0 is a plain character
	 * and does nothing here. Kinds 2 and 3 act like a \r or \f only when no further item follows.
	 * Kinds 4 and 6 end an argument only outside a field, and kind 4 also needs collected output.
	 * Kinds above 6 throw IllegalArgumentException.
	 */
	private boolean handleCommand()
	{
		boolean result = true;
		boolean buffer = false;
		switch (tokens.count())
		{
		case 0:
			break;

		case 1:
			appendCurrent();
			break;

		case 2:
			if (!tokens.hasNext())
			{
				buffer = handleChar('\r');
			}

			break;

		case 3:
			if (!tokens.hasNext())
			{
				buffer = handleChar('\f');
			}

			break;

		case 4:
			if (hasOutput && !inField)
			{
				buffer = true;
			}

			break;

		case 5:
			inQuote = true;
			break;

		case 6:
			inQuote = false;
			if (!inField)
			{
				buffer = result;
			}

			break;

		default:
			throw new IllegalArgumentException();
		}

		return buffer;
	}

	private void handleBreak()
	{
		mergeAlt();
		switch (tokens.count())
		{
		case 5:
		case 6:
			appendCurrent();
			break;
		}
	}

	private void initStart() throws IOException
	{
		if (startIndex == -1)
		{
			startIndex = tokens.nextInt();
		}
	}

	private void initEnd() throws IOException
	{
		if (endIndex == -1)
		{
			endIndex = tokens.peekInt();
		}
	}

	/**
	 * Whitespace before any output is skipped. Inside a quote or field it is kept, and otherwise
	 * it ends the argument.
	 */
	private boolean handleClose()
	{
		boolean result = false;
		if (hasOutput)
		{
			if (inQuoteOrField())
			{
				appendCurrent();
			}
			else
			{
				mergeAlt();
				flushBuffer();
				result = true;
			}
		}

		return result;
	}

	private boolean handleWord()
	{
		boolean result = false;
		appendCurrent();
		if (altBuffer.hasContent())
		{
			// Candidates longer than 3 characters become plain text. For example, \xyz is merged
			// into the main text once the z arrives.
			if (altBuffer.length() > 3)
			{
				mergeAlt();
			}
			else if (matchesWord())
			{
				// For "abc\b" the main text abc is returned first, with pending false. The next
				// advance then returns \b without reading.
				if (!mainBuffer.hasContent())
				{
					result = true;
				}

				pending = result;
				skipCurrent();
				result = true;
			}
		}

		return result;
	}

	private void appendCurrent()
	{
		(!altBuffer.hasContent() ? mainBuffer : altBuffer).appendToken(tokens);
		hasOutput = true;
	}

	private void skipCurrent()
	{
		tokens.isReady();
		flushBuffer();
	}

	private void flushBuffer()
	{
		(!altBuffer.hasContent() ? mainBuffer : altBuffer).setEndStyle(tokens);
	}

	private void startAlt()
	{
		altBuffer.reset();
		altBuffer.appendToken(tokens);
		hasOutput = true;
	}

	private void mergeAlt()
	{
		mainBuffer.mergeFrom(altBuffer);
	}

	private void openField()
	{
		inField = true;
		if (listener != null)
		{
			listener.setPropagate(true);
		}

		currentStyle = tokens.getItem();
	}

	private void closeField()
	{
		inField = false;
		if (listener != null)
		{
			listener.setPropagate(false);
		}

		currentStyle = null;
	}

	private boolean styleChanged()
	{
		return currentStyle != null
				&& NodeUtils.countTypedNodes(currentStyle.getNode()) != NodeUtils
						.countTypedNodes(tokens.getItem().getNode());
	}

	private boolean isSkipped()
	{
		return tokens.count() == 0 && tokens.hasNext();
	}

	private boolean inQuoteOrField()
	{
		return inField || inQuote;
	}

	/**
	 * Lookup is lowercase, so \B matches \b. An index of 0 means the resolver does not know the
	 * word.
	 */
	private boolean matchesWord()
	{
		return resolver != null && resolver.indexOf(altBuffer.toText().toLowerCase()) != 0;
	}

	private TextBuffer activeBuffer()
	{
		return !pending ? mainBuffer : altBuffer;
	}

	BookmarkRange getResult()
	{
		return activeBuffer().buildSpan();
	}

	/**
	 * Returns false once the input is used up.
	 */
	boolean advance(boolean entry) throws IOException
	{
		boolean flag = true;
		if (finished)
		{
			flag = false;
		}
		else if (!pending && altBuffer.hasContent())
		{
			pending = true;
		}
		else
		{
			mainBuffer.reset();
			altBuffer.reset();
			hasOutput = false;
			pending = false;
			// An open field carries the current item into the new argument.
			if (inField)
			{
				appendCurrent();
			}

			if (entry)
			{
				collectRaw();
				finished = true;
				flag = mainBuffer.hasContent();
			}
			else
			{
				// A backslash marks only the next character as escaped. A second backslash clears
				// the mark, so \\ is one escaped pair.
				boolean escaped = false;
				while (!tokens.isEnd())
				{
					if (!isSkipped())
					{
						if (handleCommand())
						{
							mergeAlt();
							flushBuffer();
							tokens.isReady();
							return flag;
						}

						if (tokens.count() == 0)
						{
							if (handleToken(escaped))
							{
								return flag;
							}

							if (!escaped && tokens.current() == '\\')
							{
								escaped = true;
							}
							else
							{
								escaped = false;
							}
						}
						else
						{
							handleBreak();
						}
					}

					tokens.isReady();
				}

				flushBuffer();
				finished = true;
				mergeAlt();
				flag = mainBuffer.hasContent();
			}
		}

		return flag;
	}

	String getText()
	{
		return activeBuffer().toText();
	}

	boolean isDone()
	{
		return pending;
	}

	int getStartIndex()
	{
		return startIndex;
	}

	int getEndIndex()
	{
		return endIndex;
	}
}
