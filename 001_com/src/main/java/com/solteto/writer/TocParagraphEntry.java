/*
 * Acts as one paragraph's entry. Its level is the chain link's page index, and its bounds are the
 * link's start and end nodes or, failing those, the paragraph's own. createRange scans forward
 * from the start bound and backward from the end bound for the first visible content, trims the
 * matching text run at each end, and wraps the result in a bookmark start and end node. writeList
 * writes the paragraph's list label into the target builder, then a tab, a space or nothing. For
 * the tab case it finds a stop by walking the level formats from lineAt through advance.
 */
package com.solteto.writer;

import app.chart.SpaceChars;
import java.io.IOException;

class TocParagraphEntry implements EntryItem
{   
	/**
	 * Supplies the entry options used to format the list label.
	 */
	private ErrorMessages tocField;
	
	private ContentBlock line;

	/**
	 * Returned as the entry's level by getLevel; measureWidth and advance use it to pick the
	 * level's paragraph format.
	 */
	private int pageIndex;

	private AbstractNode startMarker;

	private AbstractNode endMarker;

	TocParagraphEntry(ErrorMessages context, ContentBlock node, ChainLink chainLink)
	{
		tocField = context;
		line = node;
		pageIndex = chainLink.getPageIndex();
		// A non-null bound on the chain link takes precedence; a null one falls back to the
		// paragraph's start or end node.
		startMarker = chainLink.getStart() != null ? chainLink.getStart() : node.getStartNode();
		endMarker = chainLink.getEnd() != null ? chainLink.getEnd() : node.getEndNode();
	}

	@Override
	public int getLevel()
	{
		return pageIndex;
	}

	@Override
	public boolean hasNumberSwitch()
	{
		return false;
	}

	private static boolean isInlineChar(char c)
	{
		// Form feed and the '\016' character are treated like spaces.
		return !SpaceChars.isSpace(c) && c != '\f' && c != '\016';
	}

	// Index of the first inline character when scanning in the given direction, or -1.
	private static int indexOfInlineChar(String text, int step) 
	{
		int start;
		int end;
		switch (step)
		{
			case 1:
				start = 0;
				end = text.length();
				break;
			case -1:
				start = text.length() - 1;
				end = -1;
				break;
			default:
				throw new IllegalArgumentException("step");
		}

		boolean flag = false;
		int i = start;
		// For example, "  ab " gives 2 with step 1 and 3 with step -1. An all-space or empty
		// string gives -1, since the loop returns -1 when no inline character turns up.
		while (i != end)
		{
			flag = isInlineChar(text.charAt(i));
			if (flag)
			{
				break;
			}
			i += step;
		}
		return flag ? i : -1;
	}

	@Override
	public BookmarkRange createRange(String name) throws IOException
	{
		BookmarkRange range = null;
		// The backward search runs only after the forward one succeeds. Nothing is inserted, and
		// null is returned, unless both ends are found.
		AbstractNode firstNode = findNextMarker();
		if (firstNode != null)
		{
			AbstractNode lastNode = findPrevMarker();
			if (lastNode != null)
			{
				BookmarkStartNode nodefirst = new BookmarkStartNode(getContext(),name);
				// The start node goes before the first found node and the end node after the last,
				// so both found nodes lie inside the bookmark.
				firstNode.getParentNode().insertBefore(nodefirst, firstNode);

				NamedNode nodelast = new NamedNode(getContext(),name);
				lastNode.getParentNode().insertAfter(nodelast, lastNode);
				range = Bookmark.rangeOf(nodefirst,nodelast);
			}
		}
		return range;
	}

	/**
	 * A field marker is a bound only at depth 0, for a visible field whose type passes
	 * isFieldCodeType. Visible is the same check text runs get: key 130 (read by isSmallCaps) unset.
	 */
	private boolean canBreakAt(FieldCharRun marker, int depth) throws IOException
	{
		return depth == 0 && FieldResultBuilder.isFieldCodeType(marker.getIndex3()) && !marker.getRunCache().isSmallCaps();
	}

	private AbstractNode findNextMarker() throws IOException
	{
		return findMarker(1);
	}

	private AbstractNode findPrevMarker() throws IOException
	{
		return findMarker(-1);
	}

	private AbstractNode findMarker(int step) throws IOException
	{
		switch (step)
		{
			case 1:
				return searchMarker(step, startMarker, endMarker);
			case -1:
				return searchMarker(step, endMarker, startMarker);
		}
		// Any step other than 1 or -1 yields null.
		return null;
	}

	// Walks from next towards stop; depth counts the field nesting entered along the way.
	private AbstractNode searchMarker(int step, AbstractNode next, AbstractNode stop) throws IOException
	{
		int depth = 0;
		// The stop test is set before the node is examined, so the stop node is itself still
		// inspected and the loop ends after it. A null node also ends the search.
		for (boolean flag = false; next != null && !flag; next = (step == 1) ? next.getNextNode() : next.getPreviousNode())
		{	
			flag = next == stop;

			switch(next.getNodeType())
			{
				case 17:
					if (((FieldCollectionFlag)next).isRoot())
					{
						return next;
					}
					break;
				case 18:
					if (((Shape)next).isRoot())
					{
						return next;
					}
					break;
				case 21:
					// Text counts only outside fields and when the run cache's isSmallCaps is
					// false. A run with no inline character is passed over.
					if (depth == 0)
					{
						TextNode charRun = (TextNode)next;
						if (!charRun.getRunCache().isSmallCaps())
						{
							int index = indexOfInlineChar(charRun.getText(), step);
							if (index != -1)
							{
								shiftRun(charRun, step, index);
								return charRun;
							}							
						}
					}
					break;
				case 22:
					// A field start can be a bound only when scanning forward, and a field end
					// (type 24 with isFlag false) only when scanning backward. Either one still
					// changes depth whether or not it becomes the bound.
					if (step == 1)
					{
						if (canBreakAt((FieldStartMarker)next, depth))
						{
							return next;
						}
					}
					depth++;
					break;
				case 23:
				{
					depth--;
					break;
				}
				case 24:
				{
					FieldEndMarker fieldEnd = (FieldEndMarker)next;
					if (!fieldEnd.isFlag())
					{
						if (step == -1)
						{
							if (canBreakAt(fieldEnd, depth))
							{
								return next;
							}
						}
						depth--;
					}
					break;
				}
				case 34:
					if (((GraphicFrame)next).isEmpty())
					{
						return next;
					}
					break;
			}
		}
		return null;
	}

	private static void shiftRun(TextNode run, int step, int index) throws IOException
	{
		if (step == 1)
		{
			// Forward scans call trimText from the found index over the rest of the text; backward
			// scans call it from 0 over index + 1 characters.
			run.trimText(index, run.getText().length() - index, false);
		} 
		else
		{
			run.trimText(0, index + 1, false);
		}

	}

	private Document2 getContext()
	{
		return line.getMainDocument();
	}

	private void writeText(DocumentBuilder2 target, String s) throws IOException
	{
		SheetWriter.resetFormatting(getContext(), target);
		target.insertTextOnly(s);
	}

	@Override
	public void writeList(DocumentBuilder2 target) throws IOException
	{
		// Writes nothing without a list label. The level's trailing character 0 adds a tab stop and
		// a tab, 1 a space, 2 nothing. Any other value throws.
		if (line.getTableFormat().hasLabelText())
		{
			TextNode run = new TextNode(getContext(), line.getTableFormat().getLabelText(), (TextStyle)line.getTableFormat().getLevelList().getRunProps().deepClone());

			// This local shadows the field, so this.line is the source paragraph that gives the
			// style and the level list. The label run is formatted through RangeFormatter with the
			// entry options for this entry.
			ContentBlock line = new ContentBlock(getContext());
			line.getParagraphFormat().setStyle(this.line.getStyle());

			line.appendChild(run);

			BookmarkRange range = new BookmarkRange(run, run);
			RangeFormatter.apply(range, target.getCurrentParagraph(), tocField.getEntryOptions(this));

			switch (this.line.getTableFormat().getLevelList().getIndentTwips())
			{
				case 0:
					// The tab stop comes from measureWidth, which reads the label just written as
					// the current paragraph's last child.
					SheetWriter.setPosition(target, measureWidth(target), 0, 0);
					writeText(target, SpecialChars.tab);
					break;
				case 1:
					writeText(target, " ");
					break;
				case 2:
					break;
				default:
					throw new IllegalArgumentException();
			}
		}
	}

	private double measureWidth(DocumentBuilder2 target) throws IOException
	{
		TextNode run = (TextNode)target.getCurrentParagraph().getLastChild();
		Run cp = run.getCharacterProperties();
		// The label text's width in its own font, plus 11.0.
		double width = (app.chart.FontRegistry.getInstance().createFont(cp.getFontName(), (float)cp.getFontSize(), cp.getFontStyle())
				.stringWidth(run.getText()) + 11.0d);

		// For example, first-line -18, left 36 and a text width of 20 give a span of 18 + 20 + 11
		// = 49 passed to advance.
		ParagraphFormat format = lineAt(getLevel());
		double indent = (format.getFirstLineIndent() + format.getLeftIndent());
		return advance(getLevel(), indent + width);

	}

	private ParagraphFormat lineAt(int level) throws IOException
	{
		// Uses the style stored in the document when it exists. Otherwise it takes the base
		// collection's style with a left indent of 11 × (level − 1); level 3, for example, gets
		// 22.
		int style = ErrorMessages.levelToStyle(level);
		DocumentStyle sb = getContext().getSections().fetchByIndex(style, false);

		ParagraphFormat info;
		if (sb != null)
		{
			info = sb.getParagraphFormat();	
		} 
		else
		{
			sb = getContext().getSections().getBaseCollection().fetchByIdentifier(style, false);
			info = new ParagraphFormat((SpacingWriter)sb.getParagraphProperties().deepClone(), getContext().getSections());
			info.setLeftIndent(11.0d * (level - 1));
		}
		return info;
	}

	// Moves the position forward to the next usable stop, falling through to deeper levels.
	private double advance(int level, double span) throws IOException
	{
		ParagraphFormat format = lineAt(level);
		double firstLine = format.getFirstLineIndent();
		double left = format.getLeftIndent();
		TabStops tabs = format.getShading();
		TabStop tab = tabs != null ? tabs.findNextTabStop(span) : null;

		double gap;
		boolean useTab;
		// A negative first-line indent makes the gap the distance from the span to the left
		// indent.
		if (firstLine < 0.0)
		{
			gap = left - span;
		}
		else
		{
			gap = 0.0;
		}

		// A tab stop is used only when its alignment is 0 and the level is the entry's own level.
		if ((tab != null) && (tab.getAlignment() == 0) && (level == getLevel()))
			useTab = true;
		else
			useTab = false;

		if (useTab)
		{
			double toTab = tab.getPosition() - span;
			// The tab distance replaces the indent gap unless that gap is positive and shorter
			// than the distance to the tab.
			if (tab.getAlignment() == 6 || !(gap > 0.0) || !(gap < toTab))
			{
				gap = toTab;
			}
		} 
		else if (!(gap > 0.0))
		{
			gap = 0.0;
		}
		// A positive gap ends the walk at span + gap. Otherwise, below level 9, a deeper level's
		// left indent beyond the span is returned. For example, span 5 against a level + 1 indent
		// of 11 returns 11.
		if (gap > 0.0)
		{
			return span + gap;
		}
		else if ((gap <= 0.0) && (level < 9))
		{
			ParagraphFormat nextFormat = lineAt(level + 1);
			if (nextFormat.getLeftIndent() - span > 0.0)
			{
				return nextFormat.getLeftIndent();
			}
		}

		// With no usable stop, the next level is tried in turn up to level 9, after which the span
		// is returned unchanged.
		if (level < 9)
		{
			return advance(level + 1, span);
		}
		return span;
	}
}
