/*
 * Measures how wide a paragraph must be so that no word is split. It walks the paragraph's child
 * nodes, skips any inside a field, splits each text run into words and measures each word with a
 * font built from the run's character properties. The widest word sets the result width, and
 * inline shapes on page index 0 can widen it. The paragraph's indents are added at the end. The
 * inWord and pendingWidth state is shared between the word scanner and measureLine, which closes
 * any open word after each child node.
 */
package com.solteto.writer;

import app.chart.FontMetricsInfo;
import app.chart.SpaceChars;
import java.io.IOException;
import java.util.Iterator;

class LineWidthMeasurer
{
	/**
	 * True while a word is open; measureLine flushes it after every child node, so a word never
	 * carries from one node into the next.
	 */
	private boolean inWord;
	/**
	 * Width of the open word, reset to 0 by flushWord.
	 */
	private double pendingWidth;

	private static double measureText(String s, TextNode textElement) throws IOException
	{
		return createMetrics(textElement.getCharacterProperties(), textElement.getMainDocument()).stringWidth(s);
	}

	private static FontMetricsInfo createMetrics(Run charProps, Document2 document2) throws IOException
	{
		return app.chart.FontRegistry.getInstance().createFont(charProps.getFontName(), (float)charProps.getFontSize(), charProps.getFontStyle());
	}

	private void accumulateRun(TextNode run, int offset, int length) throws IOException
	{
		double runWidth = measureText(run.getText().substring(offset, offset + length), run);
		pendingWidth += runWidth;
	}

	private void measureRunWords(TextNode run, DoubleSize result) throws IOException
	{
		// A word is a maximal stretch of characters that are neither spaces (per SpaceChars) nor
		// '-'. For example, "ab-cd e" yields "ab", "cd" and "e", and the hyphen's own width is
		// never counted.
		int currentIndex; // wordstart
		int currentLength; // wordlen
		currentLength = 0;
		currentIndex = 0;
		int i = 0;
		while (i < run.getText().length())
		{
			char ch = run.getText().charAt(i);
			if (!SpaceChars.isSpace(ch) && ch != '-')
			{
				if (inWord)
				{
					currentLength++;
				} else
				{
					inWord = true;
					currentIndex = i;
					currentLength = 1;
				}
			} else
			{
				if (inWord)
				{
					// Measures the finished word's substring, then flushWord keeps it only if it
					// is wider than the widest word so far.
					accumulateRun(run, currentIndex, currentLength);
					flushWord(result);
				}
				currentLength = 0;
			}
			i++;
		}
		// A word still open at the end of the run is measured but left open; measureLine flushes
		// it after this node.
		if (inWord)
		{
			accumulateRun(run, currentIndex, currentLength);
		}
	}

	private void flushWord(DoubleSize result)
	{
		result.setWidth(Math.max(result.getWidth(), pendingWidth));
		pendingWidth = 0;
		inWord = false;
	}

	private void measureNode(AbstractNode node, DoubleSize result) throws IOException
	{
		switch(node.getNodeType())
		{
			case 17:
			case 18:
				ShapeElement inlineGraphic = (ShapeElement)node;

				// Only shapes whose page index is 0 affect the result.
				if (inlineGraphic.getPageIndex() == 0)
				{
					result.setWidth(Math.max(result.getWidth(), inlineGraphic.getWidth()));
					result.setHeight(result.getHeight() + inlineGraphic.getWidth());
				}
				break;
			case 21:
				TextNode textNode = (TextNode) node;
				measureRunWords(textNode, result);
				result.setHeight(result.getHeight() + measureText(textNode.getText(), textNode));
				break;
			default:
				break;
		}
	}

	DoubleSize measureLine(ContentBlock line) throws IOException
	{
		DoubleSize result = new DoubleSize();
		Iterator iterator = line.getChildNodes().iterator();
		// Field depth: type 22 raises it, 23 lowers it, and 24 lowers it only when isFlag is
		// false. Only nodes met at depth 0 are measured, and the marker nodes themselves never
		// are.
		int nesting = 0;
		while (iterator.hasNext())
		{
			AbstractNode t = (AbstractNode)iterator.next();
			int type = t.getNodeType();
			switch (type)
			{
				case 22:
					nesting++;
					break;
				case 23:
					nesting--;
					break;
				case 24:
					if (!((FieldEndMarker)t).isFlag())
					{
						nesting--;
					}
					break;
				default:
					if (nesting == 0)
					{
						measureNode(t, result);
					}
					break;
			}
			if (inWord)
			{
				flushWord(result);
			}
		}

		double width;

		ParagraphFormat format = line.getParagraphFormat();
		// Adds the left and right indents plus the size of a negative first-line indent. For
		// example, left 36, right 0 and first-line -18 add 54 through grow.
		width = format.getLeftIndent() + format.getRightIndent();
		if (format.getFirstLineIndent() < 0)
		{
			width -= format.getFirstLineIndent();
		}
		result.grow(width);
		return result;
	}
}
