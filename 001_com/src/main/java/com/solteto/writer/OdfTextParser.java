/*
 * Turns ODF text content read through the OdtDocumentReader's XML cursor into document-model
 * nodes: paragraphs and headings, spans, spaces, tabs and line breaks, notes, annotations,
 * bookmarks, ruby, scripts and fields. parseBlock and parseParagraph are the entry points. They
 * pick or create a ContentBlock and read its attributes, then parseElements walks the children and
 * passes each to handleElement, which switches on the child's position in KNOWN_ELEMENTS and
 * recurses for nested spans, notes and ruby. After the children, page-break markers, paragraph
 * style, cell text direction, drop caps and the cell alignment swap are applied. Whitespace
 * between runs is carried in the shared static OdtDocumentReader.currentText, a pending space that
 * the next text, space or tab element consumes.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.Formats;
import app.chart.ListUtils;
import app.chart.StringUtils;
import app.chart.RegexPattern;
import app.chart.TemplateCheck;
import java.util.ArrayList;

class OdfTextParser
{
	/**
	 * Set by parseBlock only for the length of its parseParagraph call and cleared right after.
	 * While true, applyStyleToElement writes the style's attributes even onto a paragraph that
	 * already has content.
	 */
	private static boolean suppressParagraphStyle;
	// The switch cases below refer to the positions of these names.
	private static final AttributeIndex KNOWN_ELEMENTS = new AttributeIndex("", new String[] {"s", "tab", "line-break", "script", "span", "note", "annotation", "bookmark", "bookmark-start", "bookmark-end", "ruby", "ruby-text", "ruby-base", "note-citation", "note-body", "p", "h", "list", "table", "section", "creator", "date", "date-string"});

	/**
	 * When the reader's element stack is non-empty and the parent is a Body, the top entry is
	 * popped and reused as this paragraph, so no new block is appended. Otherwise a fresh
	 * ContentBlock is appended to parent before its content is parsed. The cast requires the
	 * stack's top to be a ContentBlock.
	 */
	private static ContentBlock takeOrCreateContainer(OdtDocumentReader reader, ParentElement parent)
	{
		ContentBlock container;
		if (reader.getElementStack().size() > 0 && (parent instanceof Body))
		{
			container = (ContentBlock)reader.getElementStack().get(reader.getElementStack().size() - 1);
			reader.getElementStack().remove(reader.getElementStack().size() - 1);
		}
		else
		{
			container = new ContentBlock(reader.getDocument());
			parent.appendChild(container);
		}
		return container;
	}

	/**
	 * Every new text run clears the reader's in-frame flag. Handlers that add non-text nodes
	 * (notes, bookmarks, annotations, fields) set it back to true, so the flag tells whether the
	 * last thing added was a text run.
	 */
	private static TextNode createTextNode(OdtDocumentReader reader, TextStyle style, String text, DocumentStyle textStyle)
		throws java.io.IOException
	{
		TextNode node = new TextNode(reader.getDocument(), text, style);
		OdtDocumentReader.applyLayoutProperties(node, textStyle);
		reader.setInFrame(false);
		return node;
	}

	/**
	 * Only span-level lookups ("text") that found a style naming another style get a
	 * DocumentStyle. Paragraph-level lookups and missing names give null, which createTextNode
	 * then passes on to applyLayoutProperties.
	 */
	private static DocumentStyle resolveTextStyle(OdtDocumentReader reader, PageSettings style, String styleType)
		throws java.io.IOException
	{
		return (style != null) && ("text".equals(styleType)) && (TemplateCheck.hasText(style.getNextStyleName())) ? reader.getDocument().getSections().getStyleByName(style.getNextStyleName()) : null;
	}

	/**
	 * Never returns null. With no inherited style and no found style, the result is an empty
	 * TextStyle. A found style with a background merges the inherited style into it. Otherwise the
	 * inherited style is copied rather than shared, so run-level changes do not reach the caller's
	 * baseStyle.
	 */
	private static TextStyle resolveStyle(TextStyle textStyle, PageSettings style)
		throws java.io.IOException
	{
		TextStyle merged = new TextStyle();
		if ((style != null) || (textStyle != null))
		{
			if ((style != null) && (style.getBackground() != null))
			{
				merged = style.mergeBackground(textStyle);
			}
			else if (textStyle != null)
			{
				merged = (TextStyle)textStyle.copy();
			}
		}
		return merged;
	}

	/**
	 * The first lookup is scoped by whether text has started. If it finds nothing, a second lookup
	 * with both flags false is tried, so a name that only matches outside that scope still
	 * resolves.
	 */
	private static PageSettings findStyle(OdtDocumentReader reader, String attributeValue, String styleType)
	{
		PageSettings style = (PageSettings)reader.getStyleRegistry().findStyleScoped(attributeValue, styleType, reader.isTextStarted(), true);
		return style == null ? (PageSettings)reader.getStyleRegistry().findStyleScoped(attributeValue, styleType, false, false) : style;
	}

	/**
	 * Must run while the cursor is still on the note's attributes, before parseNoteBody moves into
	 * its children. A note-class of "endnote" gives type 1; any other value, or a missing
	 * attribute, leaves the footnote type 0. The run properties take the style index of document
	 * style id 42 for endnotes and 38 for footnotes. baseStyle is dereferenced, and along the
	 * handleElement path it comes from resolveStyle, so it is never null there.
	 */
	private static NoteElement createNote(OdtDocumentReader reader, TextStyle baseStyle)
		throws java.io.IOException
	{
		AttributeCursor elements = reader.getXmlReader();
		// 1 for an endnote, 0 for a footnote
		int noteType = 0;
		for (; elements.advance();)
		{
			if ("note-class".equals(elements.getLocalName()))
			{
				if ("endnote".equals(elements.getAttributeValue()))
				{
					noteType = 1;
				}
			}
			else if ("id".equals(elements.getLocalName()))
			{
				reader.reportUnsupportedElement(256, false, "text:note");
			}
		}
		NoteElement note = new NoteElement(reader.getDocument(), noteType, true, null, (TextStyle)baseStyle.copy());
		baseStyle.applyTo((AttributeSet)note.getRunPropsRef());
		int noteStyle = noteType == 1 ? 42 : 38;
		note.getRunPropsRef().setStyleIndex(reader.getDocument().getSections().getStyleById(noteStyle).getStyleIndex());
		return note;
	}

	/**
	 * Only acts when the text holds a CR or LF. It splits the text into non-empty lines and joins
	 * them with no separator. In separate-runs mode each line loses its leading spaces and gets
	 * the prefix "" or " " chosen from needLeadingSpace. Example in that mode: "a\nb" gives the
	 * lines "a" and "b". For "b", the previous line has no trailing space and i is not 0, so
	 * needLeadingSpace is false, the prefix is " ", and the result is "a b".
	 */
	private static String normalizeWhitespace(OdtDocumentReader reader, ContentBlock para, String text)
	{
		if ((text.indexOf(SpecialChars.carriageReturn) >= 0) || (text.indexOf(SpecialChars.lineFeed) >= 0))
		{
			ArrayList lines = splitLines(text);
			String result = "";
			for (int i = 0; i < lines.size(); i++)
			{
				String line = (String)lines.get(i);
				boolean previousEndsWithSpace = (i != 0) && (endsWithSpace((String)lines.get(i - 1)));
				// Only the first line of an empty paragraph counts as being at the line start.
				boolean atLineStart = (i == 0) && (para.getRuns().count() == 0);
				boolean needLeadingSpace = (StringUtils.trimChar(line, ' ').length() > 0) && ((atLineStart) || (previousEndsWithSpace));
				if (reader.isSeparateRuns())
				{
					String prefix = needLeadingSpace ? "" : " ";
					line = StringUtils.format("{0}{1}", new Object[] { prefix, StringUtils.stripLeading(line, ' ') });
				}
				result = StringUtils.format("{0}{1}", new Object[] { result, line });
			}
			text = result;
		}
		return text;
	}

	// In a cell with bottom-to-top text (3050 = 3), the cell's vertical alignment (3060) and the
	// paragraph's alignment (1020) trade places.
	private static void applyListNumbering(ContentBlock para)
	{
		// The swap only happens for a paragraph inside a cell whose properties give 3 from
		// getHeight.
		boolean hasListSettings = (para.isInCell()) && (para.getCell().getProperties().getHeight() == 3);
		if (hasListSettings)
		{
			CellProperties listInfo = para.getCell().getProperties();
			int listState = listInfo.getPadding();
			ParagraphProperties props = para.getParagraphProps();
			int paraType = props.getPriority();
			// The switch and the trailing if together set the cell value to the old paragraph
			// value and the paragraph value to 2 minus the old cell value. Example: cell 2 and
			// paragraph 1 become cell 1 and paragraph 0. Cell 0 and paragraph 1 pass through the
			// switch unchanged and are handled by the if below, ending as cell 1 and paragraph 2.
			switch (listState)
			{
			case 0: 
				if (paraType == 0)
				{
					props.setPriority(2);
				}
				else if (paraType == 2)
				{
					listInfo.setPadding(2);
				}
				break;
			case 1: 
				if (paraType == 0)
				{
					props.setPriority(1);
					listInfo.setPadding(0);
				}
				else if (paraType == 2)
				{
					props.setPriority(1);
					listInfo.setPadding(2);
				}
				break;
			case 2: 
				switch (paraType)
				{
				case 0: 
					listInfo.setPadding(0);
					break;
				case 1: 
					props.setPriority(0);
					listInfo.setPadding(1);
					break;
				case 2: 
					props.setPriority(0);
				}
				break;
			}
			// Covers the one pair (cell 0, paragraph 1) that case 0 leaves untouched. It is
			// checked against the values read before the switch.
			if ((listState == 0) && (paraType == 1))
			{
				props.setPriority(2);
				listInfo.setPadding(1);
			}
		}
	}

	/**
	 * Only the paragraph that is the first paragraph of its first run's body changes that run's
	 * section state, and nothing happens when the paragraph has no runs. The master page name is
	 * parsed as an integer into key 2200, with 2050 set to true. A positive outline level is
	 * stored only when the section's text direction is not 2; it also sets 2110 to 1 and clears
	 * the paragraph's 1130.
	 */
	private static void applyParagraphProperties(ContentBlock para, ParagraphStyle paraStyle)
	{
		if (para.getFirstRun() != null)
		{
			if (para == para.getFirstRun().getBody().getFirstParagraph())
			{
				SectionProperties sectionInfo = para.getFirstRun().getState();
				if (TemplateCheck.hasText(paraStyle.getMasterPageName2()))
				{
					sectionInfo.setValue(2200, Integer.valueOf(Formats.parseIntValue(paraStyle.getMasterPageName2())));
					sectionInfo.setValue(2050, Boolean.valueOf(true));
				}
				if ((paraStyle.getOutlineLevel() > 0) && (sectionInfo.getTextDirection() != 2))
				{
					sectionInfo.setValue(2180, Integer.valueOf(paraStyle.getOutlineLevel()));
					sectionInfo.setValue(2110, Integer.valueOf(1));
					para.getParagraphProps().setValue(1130, false);
				}
			}
		}
	}

	/**
	 * Runs at the end of parseElements and parseSpanList. It only touches p and h elements, so
	 * span and note-body calls never set paragraph attributes. A paragraph that already has
	 * content keeps its attributes unless suppressParagraphStyle is set.
	 */
	private static void applyStyleToElement(ContentBlock para, String elementName, PageSettings style)
	{
		boolean hasAttributes = (style != null) && ((!para.hasContent()) || (suppressParagraphStyle)) && (style.getBackground() != null);
		if ((hasAttributes) && (("p".equals(elementName)) || ("h".equals(elementName))))
		{
			para.setAttributes(style.getBackground());
		}
	}

	/**
	 * Adds to the destination a copy of each source tab whose position is not yet present, with
	 * its type set to 7. Tabs already at a position are left alone. Example: source tabs at 10 and
	 * 20 and a destination tab at 20 add only a copy of 10. A null list on either side does
	 * nothing.
	 */
	private static void copyMissingEntries(TabStops sourceTabs, TabStops destinationTabs)
	{
		if ((sourceTabs != null) && (destinationTabs != null))
		{
			for (int i = 0; i < sourceTabs.size(); i++)
			{
				TabStop existingTab = destinationTabs.findTabStop(sourceTabs.getTabStop(i).getPosition());
				if (existingTab == null)
				{
					TabStop tab = sourceTabs.getTabStop(i).copy();
					tab.setType(7);
					destinationTabs.addTabStop(tab);
				}
			}
		}
	}

	/**
	 * Reads the annotation's own attributes without storing any of them. Each shape or position
	 * attribute found is reported separately, so one annotation can report several times.
	 */
	private static void skipAnnotations(OdtDocumentReader reader)
	{
		AttributeCursor elements = reader.getXmlReader();
		for (; elements.advance(); )
		{
			if (isShapeAttribute(elements.getLocalName()))
			{
				reader.reportUnsupportedElement(256, false, "office:annotation");
			}
		}
	}

	/**
	 * Happens only once per index format, because the format is flagged afterwards. The three
	 * insert calls leave the paragraph starting with a field start, the format's title text and a
	 * field separator, in that order, ahead of its existing children. The text is inserted after
	 * the first child, which by then is the new start marker.
	 */
	private static void insertChangeMarks(OdtDocumentReader reader, ContentBlock paragraph)
	{
		IndexSettings paragraphFormat = reader.getParagraphFormat();
		if ((paragraphFormat != null) && (!paragraphFormat.isFlagged()))
		{
			Document2 document = reader.getDocument();
			FieldStartMarker bookmark = new FieldStartMarker(document, new TextStyle(), paragraphFormat.getIndexType());
			paragraph.insertBefore(bookmark, paragraph.getFirstChild());
			AbstractNode textNode = paragraph.insertAfter(new TextNode(document, paragraphFormat.getTitle(), new TextStyle()), paragraph.getFirstChild());
			FieldSeparatorMarker bookmarkEnd = new FieldSeparatorMarker(document, new TextStyle(), paragraphFormat.getIndexType());
			paragraph.insertAfter(bookmarkEnd, textNode);
			paragraphFormat.setFlagged(true);
		}
	}

	/**
	 * Called before a field so that a pending space is not lost. It appends " " only if the
	 * paragraph text does not already end with a space. In that case the pending value is left
	 * set, not cleared.
	 */
	private static void appendPendingSpace(OdtDocumentReader reader, ContentBlock paragraph, TextStyle style, DocumentStyle textStyle)
		throws java.io.IOException
	{
		if ((TemplateCheck.hasText(OdtDocumentReader.currentText)) && (!endsWithSpace(paragraph.getText())))
		{
			appendText(reader, paragraph, style, " ", textStyle);
			OdtDocumentReader.currentText = "";
		}
	}

	/**
	 * The pending space is added to the last text node instead of a new run. It is cleared even
	 * when there is no text node to take it. The annotation's attributes have to be consumed
	 * before parseAnnotation walks its children, so skipAnnotations must come first.
	 */
	private static void flushPendingSpace(OdtDocumentReader reader, ContentBlock paragraph, TextStyle style)
		throws java.io.IOException
	{
		if (TemplateCheck.hasText(OdtDocumentReader.currentText))
		{
			TextNode trailingNode = paragraph.getLastTextNode();
			if (trailingNode != null)
			{
				trailingNode.setText(StringUtils.format("{0} ", new Object[] { trailingNode.getText() }));
			}
			OdtDocumentReader.currentText = "";
		}
		skipAnnotations(reader);
		Comment annotationElement = parseAnnotation(reader, style);
		paragraph.appendChild(annotationElement);
	}

	/**
	 * The citation run is inserted only if the body produced a paragraph in the note. The note
	 * itself is appended to the outer paragraph after its body is fully parsed.
	 */
	private static void parseNote(OdtDocumentReader reader, ContentBlock paragraph, TextStyle formattedStyle, TextStyle baseStyle)
		throws java.io.IOException
	{
		NoteElement note = createNote(reader, baseStyle);
		parseNoteBody(reader, paragraph, formattedStyle, note);
		if (note.getParagraph() != null)
		{
			attachNoteCitation(reader, baseStyle, note);
		}
		paragraph.appendChild(note);
	}

	/**
	 * Walks the children of a ruby element. ruby-text contributes only its character data.
	 * ruby-base is parsed as a nested element, so its spans and text join the same paragraph. Any
	 * other child is skipped.
	 */
	private static void parseElement(OdtDocumentReader reader, ContentBlock paragraph, TextStyle style, TextStyle baseStyle, ParentElement parent, DocumentStyle textStyle)
		throws java.io.IOException
	{
		AttributeCursor elements = reader.getXmlReader();
		for (; elements.findElement("ruby"); )
		{
			int elementType = KNOWN_ELEMENTS.indexOf(reader.getXmlReader().getLocalName());
			switch (elementType)
			{
			case 12: 
				parseRubyText(reader, paragraph, style, textStyle);
				break;
			case 13: 
				parseElements(reader, paragraph, elements.getLocalName(), baseStyle, parent);
				break;
			default: 
				reader.getXmlReader().skipToEnd();
			}
		}
	}

	/**
	 * The current style name is saved and restored around the span. Without that, text after the
	 * span in the enclosing element would resolve against the span's style. Attributes are read
	 * first, so the span's own style name is in place when parseElements looks up its style.
	 */
	private static void parseSpanElement(OdtDocumentReader reader, ContentBlock paragraph, TextStyle baseStyle, ParentElement parent, String elementName)
		throws java.io.IOException
	{
		String savedClassName = reader.getStyleName();
		AttributeCursor elements = reader.getXmlReader();
		while (elements.advance())
		{
			if (!reader.readStyleNameValue(elements, elementName))
			{
				if ("class-names".equals(elements.getLocalName()))
				{
					reader.reportUnsupportedElement(256, false, "span");
				}
			}
		}
		parseElements(reader, paragraph, "span", baseStyle, parent);
		reader.setStyleName(savedClassName);
	}

	/**
	 * A note-citation label switches the note from automatic numbering to that label. note-body
	 * content is parsed into the note with the in-note flag set. The pending space is then cleared
	 * so it does not carry back into the surrounding paragraph.
	 */
	private static void parseNoteBody(OdtDocumentReader reader, ContentBlock paragraph, TextStyle baseStyle, NoteElement note)
		throws java.io.IOException
	{
		AttributeCursor elements = reader.getXmlReader();
		for (; elements.findElement("note"); )
		{
			int elementType = KNOWN_ELEMENTS.indexOf(elements.getLocalName());
			switch (elementType)
			{
			case 14: 
				String label = elements.getAttribute("label", (String) null);
				if (label != null)
				{
					note.setCustomMark(false);
					note.setText(label);
				}
				break;
			case 15: 
				reader.setInNote(true);
				parseSpanList(reader, paragraph, "note-body", baseStyle, note);
				OdtDocumentReader.currentText = "";
				reader.setInNote(false);
				break;
			default: 
				elements.skipToEnd();
			}
		}
	}

	/**
	 * Creates a new run only at a line start, meaning separate-runs mode or an empty paragraph.
	 * Otherwise the text is concatenated onto the last run and takes that run's formatting, so
	 * style and textStyle are not used in that case. Example: runs ["ab"] plus "c" become ["abc"].
	 */
	private static void appendText(OdtDocumentReader reader, ContentBlock paragraph, TextStyle style, String str, DocumentStyle textStyle)
		throws java.io.IOException
	{
		if (isAtLineStart(reader, paragraph))
		{
			paragraph.getRuns().add(createTextNode(reader, style, str, textStyle));
		}
		else
		{
			TextNode trailingNode = paragraph.getRuns().get(paragraph.getRuns().count() - 1);
			trailingNode.setText(StringUtils.format("{0}{1}", new Object[] { trailingNode.getText(), str }));
		}
	}

	/**
	 * A break flag left by the previous paragraph is written to this one as 1060 first, then the
	 * flag is replaced by this style's page-break-before value. A page-break-before style
	 * therefore marks the paragraph parsed after it.
	 */
	private static void beginParagraph(OdtDocumentReader reader, ContentBlock paragraph, ParagraphStyle paraStyle)
	{
		if (reader.isBreakPending())
		{
			paragraph.getParagraphProps().setValue(1060, true);
			reader.setBreakPending(false);
		}
		reader.setBreakPending((paraStyle != null) && (paraStyle.isPageBreakBefore()));
		if (paraStyle != null)
		{
			// Keep-with-next puts a shiftOut character in front of the first text node, and
			// page-break-after puts one after the last run. An empty paragraph with either setting
			// gets a single shiftOut run instead.
			if (paragraph.getRuns().count() > 0)
			{
				if (paraStyle.isKeepWithNext())
				{
					paragraph.getFirstTextNode().setText(StringUtils.format("{0}{1}", new Object[] { SpecialChars.shiftOut, paragraph.getFirstTextNode().getText() }));
				}
				if (paraStyle.isPageBreakAfter())
				{
					TextNode electedRun = paragraph.getRuns().get(paragraph.getRuns().count() - 1);
					electedRun.setText(StringUtils.format("{0}{1}", new Object[] { electedRun.getText(), SpecialChars.shiftOut }));
				}
			}
			else if ((paraStyle.isKeepWithNext()) || (paraStyle.isPageBreakAfter()))
			{
				TextNode textElement = new TextNode(reader.getDocument(), SpecialChars.shiftOut);
				paragraph.getRuns().add(textElement);
			}
		}
	}

	/**
	 * Spans look up a "text" style and everything else a "paragraph" style, both by the reader's
	 * current style name. The resolved TextStyle is used for both style parameters of
	 * handleElement. The loop runs until the cursor leaves elementName.
	 */
	static void parseElements(OdtDocumentReader reader, ContentBlock paragraph, String elementName, TextStyle baseStyle, ParentElement parent)
		throws java.io.IOException
	{
		AttributeCursor elementCursor = reader.getXmlReader();
		String styleType = "span".equals(elementName) ? "text" : "paragraph";
		PageSettings style = findStyle(reader, reader.getStyleName(), styleType);
		TextStyle resolvedStyle = resolveStyle(baseStyle, style);
		DocumentStyle textStyle = resolveTextStyle(reader, style, styleType);
		reader.setInFrame(true);
		while (elementCursor.findElementFlagged(elementName, 7)) {
			boolean handled = handleElement(reader, paragraph, elementName, resolvedStyle, parent, resolvedStyle, textStyle);
			// A child that nothing recognised is reported, then its own children are parsed into
			// the same paragraph under its local name, so its text is kept.
			if (!handled)
			{
				reader.reportUnsupportedElement(1, true, elementName);
				parseElements(reader, paragraph, elementCursor.getLocalName(), resolvedStyle, parent);
			}
		}
		applyStyleToElement(paragraph, elementName, style);
	}

	/**
	 * A note with an automatic mark gets a single character run, and one with a label gets a text
	 * run holding that label. Either way the run takes the note's style index and goes before the
	 * first child of the note's paragraph.
	 */
	private static void attachNoteCitation(OdtDocumentReader reader, TextStyle baseStyle, NoteElement note)
		throws java.io.IOException
	{
		TextElement citationNode = note.hasCustomMark() ? new CharRun(reader.getDocument(), '\002', (TextStyle)baseStyle.copy()) : new TextNode(reader.getDocument(), note.getText6(), (TextStyle)baseStyle.copy());
		citationNode.getRunProps().setStyleIndex(note.getRunPropsRef().getStyleIndex());
		note.getParagraph().insertBefore(citationNode, note.getParagraph().getFirstChild());
	}

	/**
	 * Must run after the children are parsed, because the break and keep markers and the drop cap
	 * need the paragraph's runs. With no paragraph style, the document style named by the reader's
	 * style name is applied, falling back to "Standard", and only if it exists. With a style, its
	 * borders are copied in, the next-style index becomes the level, and missing tab stops are
	 * filled in from the character style.
	 */
	private static void applyParagraphDetails(OdtDocumentReader reader, ParagraphStyle paraStyle, ContentBlock p)
		throws java.io.IOException
	{
		beginParagraph(reader, p, paraStyle);
		Document2 document = reader.getDocument();
		if (paraStyle == null)
		{
			String styleName = reader.getStyleName() == null ? "Standard" : reader.getStyleName();
			DocumentStyle style = document.getSections().getStyleByName(styleName);
			if (style != null)
			{
				p.getFormat().setStyle(style);
			}
		}
		else
		{
			if (paraStyle.getBorders() != null)
			{
				p.setPropertyMap((ParagraphProperties)paraStyle.getBorders().copy());
			}
			if (TemplateCheck.hasText(paraStyle.getNextStyleName()))
			{
				DocumentStyle style = document.getSections().getStyleByName(paraStyle.getNextStyleName());
				if (style != null)
				{
					p.getParagraphProps().setLevel(style.getStyleIndex());
					copyMissingEntries(p.getFormat().getCharStyle().getParagraphProps().getHandler(), p.getParagraphProps().getHandler());
				}
			}
			// Only a nonzero orientation is written to the cell, as 3050. applyListNumbering,
			// called after this method, reads the cell's text direction.
			if ((p.isInCell()) && (paraStyle.getOrientation() != 0))
			{
				p.getCell().getProperties().setProperty(3050, Integer.valueOf(paraStyle.getOrientation()));
			}
			applyParagraphProperties(p, paraStyle);
		}
		applyDropCap(p, paraStyle);
	}

	/**
	 * Works on the parent's last child, which parseBlock has just added through parseParagraph.
	 * The first overriding item of a context uses the context's list as it is and marks the
	 * context shaded. Later ones add a new list based on it when wrap-text is off and the level's
	 * text tab position is not 23.
	 */
	private static void applyListState(OdtDocumentReader reader, ParentElement parent, BorderSet context, boolean preserveOverrides)
		throws java.io.IOException
	{
		ContentBlock paragraph = (ContentBlock)parent.getLastChild();
		ParagraphProperties props = paragraph.getParagraphProps();
		if (preserveOverrides)
		{
			DataStyle backColorItem = context.getBackground2();
			DataStyle listStyle = (!reader.isWrapText()) && (context.isShaded()) && (backColorItem.getValues().getLevelAt(reader.getLastStyleIndex()).getTextTabPosition() != 23) ? reader.getDocument().getStyles().addList(backColorItem) : backColorItem;
			props.setMode(listStyle.getIndex());
			props.setFlags(reader.getLastStyleIndex());
			context.setShaded(true);
		}
		else
		{
			// A later block of a list item has no number: it takes the level's left indent (1160,
			// the text position ListLevelStyles writes into the level's paragraph properties).
			DataStyle bgItem = context.getBackground2();
			props.setAlign(bgItem.getValues().getLevelAt(reader.getLastStyleIndex()).getParagraphProps().getAlign());
		}
	}

	/**
	 * Order matters here. The pending space is cleared so nothing leaks in from the previous
	 * paragraph. parseHeading must read the attributes, including the style name, before
	 * parseElements moves into the children. The details and the cell alignment swap come last
	 * because they inspect the parsed runs.
	 */
	static void parseParagraph(OdtDocumentReader reader, String elementName, ParentElement parent)
		throws java.io.IOException
	{
		OdtDocumentReader.currentText = "";
		ContentBlock paragraph = takeOrCreateContainer(reader, parent);
		insertChangeMarks(reader, paragraph);
		parseHeading(reader, paragraph);
		// This is a single scoped lookup with no unscoped retry, unlike findStyle. A name found
		// only by the retry gives a null paraStyle here, even though parseElements may still
		// resolve it.
		ParagraphStyle paraStyle = (ParagraphStyle)reader.getStyleRegistry().findStyleScoped(reader.getStyleName(), "paragraph", reader.isTextStarted(), true);
		TextStyle baseStyle = paraStyle == null ? null : paraStyle.getBackground();
		parseElements(reader, paragraph, elementName, baseStyle, parent);
		applyParagraphDetails(reader, paraStyle, paragraph);
		applyListNumbering(paragraph);
	}

	/**
	 * The flag is cleared right after the paragraph is parsed, so it only affects this block. List
	 * state is applied only when a list context is given.
	 */
	static void parseBlock(OdtDocumentReader reader, String elementName, ParentElement parent, BorderSet listStylePreference, boolean preserveListOverrides)
		throws java.io.IOException
	{
		suppressParagraphStyle = preserveListOverrides;
		parseParagraph(reader, elementName, parent);
		suppressParagraphStyle = false;
		if (listStylePreference != null)
		{
			applyListState(reader, parent, listStylePreference, preserveListOverrides);
		}
	}

	/**
	 * Returns false only when the child was neither a generic element, a listed name, nor a
	 * convertible field; parseElements then reports it and parses its children. Generic elements
	 * handled by OdtDocumentReader.readElement take priority over the switch.
	 */
	private static boolean handleElement(OdtDocumentReader reader, ContentBlock paragraph, String elementName, TextStyle style, ParentElement parent, TextStyle baseStyle, DocumentStyle textStyle)
		throws java.io.IOException
	{
		AttributeCursor elements = reader.getXmlReader();
		boolean requiresEndMarkup = true;
		if (OdtDocumentReader.readElement(reader, paragraph, baseStyle, textStyle, elementName))
		{
			reader.setInFrame(true);
		}
		else
		{
			int elementType = KNOWN_ELEMENTS.indexOf(elements.getLocalName());
			switch (elementType)
			{
			// Index 0 is the empty name, the entry parseRubyText also treats as character data,
			// and it goes to the text reader.
			case 0: 
				parseTextContent(reader, paragraph, baseStyle, textStyle);
				break;
			case 1: 
				parseSpaceElement(reader, paragraph, baseStyle, textStyle);
				break;
			case 2: 
				parseTabElement(reader, paragraph, baseStyle, textStyle);
				break;
			case 3: 
				appendText(reader, paragraph, baseStyle, SpecialChars.verticalTab, textStyle);
				break;
			case 4: 
				parseScript(reader, paragraph);
				break;
			case 5: 
				parseSpanElement(reader, paragraph, style, parent, elementName);
				reader.setInFrame(true);
				break;
			case 6: 
				parseNote(reader, paragraph, baseStyle, style);
				reader.setInFrame(true);
				break;
			case 7: 
				flushPendingSpace(reader, paragraph, baseStyle);
				reader.setInFrame(true);
				break;
			case 8: 
				parseBookmarkRange(reader, paragraph);
				break;
			case 9: 
				parseBookmarkStart(reader, paragraph);
				break;
			// bookmark-end becomes an end node carrying the bookmark's name attribute.
			case 10: 
				NamedNode anchor = new NamedNode(reader.getDocument(), elements.getAttribute("name", (String) null));
				paragraph.appendChild(anchor);
				reader.setInFrame(true);
				break;
			case 11: 
				reader.reportUnsupportedElement(1, true, elementName);
				parseElement(reader, paragraph, baseStyle, style, parent, textStyle);
				break;
			default: 
				// The pending space is emitted before trying a field, so a field right after "word
				// " keeps the gap. It is emitted even when the element then turns out not to be a
				// field.
				appendPendingSpace(reader, paragraph, baseStyle, textStyle);
				boolean converted = FieldConverter.convertField(reader, paragraph, baseStyle, textStyle, style, parent);
				if (converted)
				{
					reader.setInFrame(true);
				}
				else
				{
					requiresEndMarkup = false;
				}
				break;
			}
		}
		return requiresEndMarkup;
	}

	private static boolean isListAttribute(String attrName)
	{
		return ("is-list-header".equals(attrName)) || ("restart-numbering".equals(attrName)) || ("start-value".equals(attrName));
	}

	/**
	 * Collects the annotation's children into a Comment. creator sets the author and an initial
	 * from its first character upper-cased; for example, the author "jo" gives "J". date is parsed
	 * into the status. p paragraphs and lists are parsed into the comment itself. date-string is
	 * only reported, and any other child, h included, is skipped.
	 */
	private static Comment parseAnnotation(OdtDocumentReader reader, TextStyle baseStyle)
		throws java.io.IOException
	{
		AttributeCursor elements = reader.getXmlReader();
		Comment annotation = new Comment(reader.getDocument(), baseStyle);
		while (elements.findElement("annotation")) {
			int elementType = KNOWN_ELEMENTS.indexOf(reader.getXmlReader().getLocalName());
			switch (elementType)
			{
			case 21: 
				annotation.setAuthor(elements.getTextValue());
				if (TemplateCheck.hasText(annotation.getAuthorName()))
				{
					annotation.setInitial(annotation.getAuthorName().substring(0, 1).toUpperCase());
				}
				break;
			case 22: 
				annotation.setStatus(Formats.parseDate(elements.getTextValue()));
				break;
			case 16: 
				parseParagraph(reader, elements.getLocalName(), annotation);
				break;
			case 18: 
				OdfListConverter.convertList(reader, annotation, null);
				break;
			case 23: 
				reader.reportUnsupportedElement(1, true, "office:annotation");
				break;
			default: 
				reader.getXmlReader().skipToEnd();
			}
		}
		return annotation;
	}

	// Moves the leading characters into a separate drop-cap paragraph placed before this one.
	private static void applyDropCap(ContentBlock paragraph, ParagraphStyle paraStyle)
		throws java.io.IOException
	{
		// The character count is the style's drop-cap length, at least 1. When the style's
		// keep-together flag is set, the count becomes the length of the first run of word
		// characters instead.
		if (needsDropCap(paragraph, paraStyle))
		{
			ContentBlock dropCapPara = (ContentBlock)paragraph.cloneNode(false);
			paragraph.getParentNode().insertBefore(dropCapPara, paragraph);
			int charCount = paraStyle.getDropCapLength() > 1 ? paraStyle.getDropCapLength() : 1;
			if (paraStyle.isKeepTogether())
			{
				charCount = RegexPattern.match(paragraph.getText(), "\\w+").get(0).getLength();
			}
			int nodeIndex = 0;
			// Fully used runs are removed, so the next run moves into the same index. A split run
			// stays in place with its remaining text. Example: runs "He" and "llo world" with a
			// count of 3. "He" is removed and copied, leaving a count of 1. "llo world" is then
			// split: the copy "l" goes to the drop cap and "lo world" remains.
			while ((nodeIndex < paragraph.getRuns().count()) && (charCount > 0))
			{
				TextNode currentNode = paragraph.getRuns().get(nodeIndex);
				TextNode copyNode = (TextNode)currentNode.deepClone(true);
				boolean moveNextNode = false;
				String nodeText = currentNode.getText();
				if (charCount >= nodeText.length())
				{
					currentNode.remove();
					charCount -= nodeText.length();
				}
				else
				{
					copyNode.setText(copyNode.getText().substring(0, charCount));
					currentNode.setText(nodeText.substring(charCount));
					moveNextNode = true;
					charCount = 0;
				}
				dropCapPara.getRuns().add(copyNode);
				if (moveNextNode) {
					nodeIndex++;
				}
			}
			// The drop-cap paragraph gets 1440 = 1 and 1340 = 2. The original loses key 1450 so
			// needsDropCap does not match it again. If splitting left it empty, it is removed.
			dropCapPara.getParagraphProps().setValue(1440, 1);
			dropCapPara.getParagraphProps().setValue(1340, 2);
			if (paragraph.hasContent())
			{
				paragraph.getParagraphProps().removeKey(1450);
			}
			else
			{
				paragraph.remove();
			}
		}
	}

	private static boolean isIdentifyingAttribute(String attrName)
	{
		return ("class-names".equals(attrName)) || ("cond-style-name".equals(attrName)) || ("id".equals(attrName));
	}

	/**
	 * The style name is reset so a paragraph without one does not inherit the previous paragraph's
	 * name. The qualified name is built before advancing, while the cursor is still on the
	 * element. Each attribute passes through readStyleName, and class, conditional-style and id
	 * attributes are also reported.
	 */
	private static void parseHeading(OdtDocumentReader reader, ContentBlock paragraph)
	{
		AttributeCursor elements = reader.getXmlReader();
		reader.setStyleName((String) null);
		String elementName = StringUtils.format("{0}:{1}", new Object[] { elements.getPrefix(), elements.getLocalName() });
		while (elements.advance()) {
			if (isIdentifyingAttribute(elements.getLocalName())) {
				reader.reportUnsupportedElement(256, false, elementName);
			}
			reader.readStyleName(reader.getXmlReader());
		}
		if ("text:h".equals(elementName))
		{
			parseOutlineLevel(reader, paragraph);
		}
	}

	/**
	 * Parses block content, such as a note body, into elementArray, resolving the style once up
	 * front. Index elements go to the index converter with a descriptor resolved once before the
	 * loop, and are skipped when it declines them. Change-tracking tags are reported. p and h
	 * become paragraphs of elementArray, and lists, tables and sections go to their converters.
	 */
	private static void parseSpanList(OdtDocumentReader reader, ContentBlock paragraph, String parent, TextStyle style, ParentElement elementArray)
		throws java.io.IOException
	{
		AttributeCursor xmlCursor = reader.getXmlReader();
		String styleType = elementTextType(parent);
		PageSettings attributes = findStyle(reader, reader.getStyleName(), styleType);
		TextStyle derivedStyle = resolveStyle(style, attributes);
		DocumentStyle textStyle = resolveTextStyle(reader, attributes, styleType);
		reader.setInFrame(true);
		MasterPage indexDescriptor = IndexContentConverter.resolveIndexStyle(reader);
		while (xmlCursor.findElement(parent)) {
			String childName = xmlCursor.getLocalName();
			if (OdfValueConverter.isIndexType(childName))
			{
				boolean handled = IndexSectionConverter.convertIndexElement(reader, elementArray, indexDescriptor, parent);
				if (!handled) {
					reader.getXmlReader().skipToEnd();
				}
			}
			else if (OdtDocumentReader.readElement(reader, paragraph, derivedStyle, textStyle, parent))
			{
				reader.setInFrame(true);
			}
			else if (isChangeTrackingTag(childName)) {
				reader.reportUnsupportedElement(1, true, parent);
			}
			else {
				int elementType = KNOWN_ELEMENTS.indexOf(childName);
				switch (elementType)
				{
				case 16: 
				case 17: 
					parseParagraph(reader, childName, elementArray);
					break;
				case 18: 
					OdfListConverter.convertList(reader, elementArray, null);
					break;
				case 19: 
					TableHandler.parseTableWithInfo(reader, elementArray, null);
					break;
				case 20: 
					SectionElement.writeSection(reader, indexDescriptor);
					break;
				default: 
					xmlCursor.skipToEnd();
				}
			}
		}
		applyStyleToElement(paragraph, parent, attributes);
	}

	/**
	 * Only character data, which the cursor gives an empty local name, is appended. Elements
	 * nested inside ruby-text are skipped.
	 */
	private static void parseRubyText(OdtDocumentReader reader, ContentBlock paragraph, TextStyle style, DocumentStyle textStyle)
		throws java.io.IOException
	{
		AttributeCursor cursor = reader.getXmlReader();
		while (cursor.findElementFlagged("ruby-text", 7))
		{
			if ("".equals(reader.getXmlReader().getLocalName()))
			{
				parseTextContent(reader, paragraph, style, textStyle);
				continue;
			}
			reader.getXmlReader().skipToEnd();
		}
	}

	/**
	 * Empty pieces are dropped, so "a\r\nb" yields ["a", "b"] rather than an empty middle entry.
	 */
	private static ArrayList splitLines(String text)
	{
		String[] lines = StringUtils.split(text, new char[] { '\r', '\n' });
		ArrayList result = new ArrayList();
		for (int i = 0; i < lines.length; i++) {
			if (TemplateCheck.hasText(lines[i])) {
				ListUtils.add(result, lines[i]);
			}
		}
		return result;
	}

	/**
	 * Requires the 1450 key, at least one run and a style. applyDropCap dereferences paraStyle,
	 * which is why the null check is needed.
	 */
	private static boolean needsDropCap(ContentBlock paragraph, ParagraphStyle paraStyle)
	{
		return (paragraph.getParagraphProps().hasValue(1450)) && (paragraph.getRuns().count() != 0) && (paraStyle != null);
	}

	/**
	 * Stores a non-empty outline-level value as key 1000 on the paragraph. List attributes found
	 * on a heading are reported.
	 */
	private static void parseOutlineLevel(OdtDocumentReader reader, ContentBlock paragraph)
	{
		AttributeCursor elements = reader.getXmlReader();
		elements.hasNext();
		while (elements.advance())
		{
			if (("outline-level".equals(elements.getLocalName())) && (TemplateCheck.hasText(elements.getAttributeValue())))
			{
				paragraph.getParagraphProps().setValue(1000, Formats.parseIntValue(elements.getAttributeValue()));
			}
			if (isListAttribute(elements.getLocalName()))
			{
				reader.reportUnsupportedElement(256, false, "text:h");
			}
		}
	}

	/**
	 * A space element defaults to one space, and its c attribute sets the count. A pending space
	 * is added in front and consumed. Example: c="3" with a pending space appends four spaces.
	 */
	private static void parseSpaceElement(OdtDocumentReader reader, ContentBlock paragraph, TextStyle style, DocumentStyle textStyle)
		throws java.io.IOException
	{
		AttributeCursor elements = reader.getXmlReader();
		String text = SpecialChars.space;
		while (elements.advance())
		{
			if ("c".equals(elements.getLocalName()))
			{
				text = StringUtils.repeat(' ', elements.getIntAttr());
			}
		}
		if (TemplateCheck.hasText(OdtDocumentReader.currentText))
		{
			text = StringUtils.format(" {0}", new Object[] { text });
			OdtDocumentReader.currentText = "";
		}
		appendText(reader, paragraph, style, text, textStyle);
	}

	private static boolean isChangeTrackingTag(String tagName)
	{
		return ("soft-page-break".equals(tagName)) || ("change".equals(tagName)) || ("change-end".equals(tagName)) || ("change-start".equals(tagName)) || ("numbered-paragraph".equals(tagName));
	}

	/**
	 * Adds a start node under the name attribute. An xml:id attribute is reported but not stored.
	 */
	private static void parseBookmarkStart(OdtDocumentReader reader, ContentBlock paragraph)
	{
		AttributeCursor elements = reader.getXmlReader();
		BookmarkStartNode bookmark = new BookmarkStartNode(reader.getDocument(), elements.getAttribute("name", (String) null));
		paragraph.appendChild(bookmark);
		reader.setInFrame(true);
		String bookmarkId = elements.getAttribute("id", (String) null);
		if (bookmarkId != null)
		{
			reader.reportUnsupportedAttribute(256, false, "text:bookmark-start", "xml:id");
		}
	}

	/**
	 * The tab is appended before the attributes are read, with any pending space put in front of
	 * it and consumed. The attribute scan stops at the first tab-ref, so it is reported only once.
	 */
	private static void parseTabElement(OdtDocumentReader reader, ContentBlock paragraph, TextStyle baseStyle, DocumentStyle textStyle)
		throws java.io.IOException
	{
		String tabGlyph = SpecialChars.tab;
		if (TemplateCheck.hasText(OdtDocumentReader.currentText))
		{
			tabGlyph = StringUtils.format(" {0}", new Object[] { tabGlyph });
			OdtDocumentReader.currentText = "";
		}
		appendText(reader, paragraph, baseStyle, tabGlyph, textStyle);
		AttributeCursor childCursor = reader.getXmlReader();
		while (childCursor.advance())
		{
			if ("tab-ref".equals(childCursor.getLocalName()))
			{
				reader.reportUnsupportedElement(256, false, "text:tab");
				break;
			}
		}
	}

	private static String elementTextType(String elementName)
	{
		return "span".equals(elementName) ? "text" : "paragraph";
	}

	/**
	 * A point bookmark: start and end nodes with the same name are appended next to each other, so
	 * the range is empty.
	 */
	private static void parseBookmarkRange(OdtDocumentReader reader, ContentBlock paragraph)
	{
		AttributeCursor elements = reader.getXmlReader();
		String bookmarkId = elements.getAttribute("name", (String) null);
		BookmarkStartNode bookmark = new BookmarkStartNode(reader.getDocument(), bookmarkId);
		paragraph.appendChild(bookmark);
		NamedNode bookmarkEnd = new NamedNode(reader.getDocument(), bookmarkId);
		paragraph.appendChild(bookmarkEnd);
		reader.setInFrame(true);
		String xmlId = elements.getAttribute("id", (String) null);
		if (xmlId != null)
		{
			reader.reportUnsupportedAttribute(256, false, "text:bookmark", "xml:id");
		}
	}

	/**
	 * Nothing is appended for a null or empty result; whitespace-only text then only updates the
	 * pending space.
	 */
	private static void parseTextContent(OdtDocumentReader reader, ContentBlock paragraph, TextStyle baseStyle, DocumentStyle textStyle)
		throws java.io.IOException
	{
		String value = readTextContent(reader, paragraph);
		if (TemplateCheck.hasText(value))
		{
			appendText(reader, paragraph, baseStyle, value, textStyle);
		}
	}

	private static boolean isShapeAttribute(String attrName)
	{
		return ("caption-point-x".equals(attrName)) || ("caption-point-y".equals(attrName)) || ("class-names".equals(attrName)) || ("corner-radius".equals(attrName)) || ("id".equals(attrName)) || ("layer".equals(attrName)) || ("name".equals(attrName)) || ("style-name".equals(attrName)) || ("text-style-name".equals(attrName)) || ("transform".equals(attrName)) || ("z-index".equals(attrName)) || ("display".equals(attrName)) || ("height".equals(attrName)) || ("width".equals(attrName)) || ("x".equals(attrName)) || ("y".equals(attrName)) || ("end-cell-address".equals(attrName)) || ("end-x".equals(attrName)) || ("end-y".equals(attrName)) || ("table-background".equals(attrName)) || ("anchor-page-number".equals(attrName)) || ("anchor-type".equals(attrName));
	}

	/**
	 * Builds a shape with property 922 set to "text/javascript". Its title is the concatenated
	 * character data of the script element, and property 952 is set to true. The shape is then
	 * appended to the paragraph.
	 */
	private static void parseScript(OdtDocumentReader reader, ContentBlock paragraph)
	{
		AttributeCursor elements = reader.getXmlReader();
		Shape shape = new Shape(reader.getDocument());
		shape.setProperty(922, "text/javascript");
		while (elements.findElementFlagged("script", 7))
		{
			shape.setTitle(StringUtils.format("{0}{1}", new Object[] { shape.getTitle(), elements.getAttributeValue() }));
		}
		shape.getPropertiesRef().setValue(952, Boolean.valueOf(true));
		paragraph.appendChild(shape);
	}

	/**
	 * Returns the spaces at the end of the text. Example: "ab  " strips down to "ab" (length 2),
	 * so 4 - 2 gives "  ".
	 */
	private static String leadingSpaces(String text)
	{
		int contentLength = StringUtils.stripTrailing(text, ' ').length();
		return StringUtils.repeat(' ', text.length() - contentLength);
	}

	/**
	 * In separate-runs mode every append starts a new run.
	 */
	private static boolean isAtLineStart(OdtDocumentReader reader, ContentBlock paragraph)
	{
		return (reader.isSeparateRuns()) || (paragraph.getRuns().count() == 0);
	}

	// Collapses repeated spaces and keeps trailing whitespace pending for the next run.
	private static String readTextContent(OdtDocumentReader reader, ContentBlock paragraph)
	{
		// CR, LF and tab are turned into spaces before normalizeWhitespace sees the text.
		String rawText = reader.getXmlReader().getAttributeValue();
		rawText = rawText.replace('\r', ' ');
		rawText = rawText.replace('\n', ' ');
		rawText = rawText.replace('\t', ' ');
		String text = normalizeWhitespace(reader, paragraph, rawText);
		text = text.replace('\u2011', '\u001e');
		text = text.replace('\u00ad', '\u001f');
		String trimmed = StringUtils.trimChar(text, ' ');
		boolean isLineStart = paragraph.getRuns().count() == 0;
		String str = null;
		if (TemplateCheck.hasText(trimmed))
		{
			StringBuilder result = new StringBuilder();
			for (int i = 0; i < trimmed.length(); i++) {
				// A character is kept unless it and the next one are both spaces, so "a   b"
				// collapses to "a b".
				if ((i == trimmed.length() - 1) || (trimmed.charAt(i) != ' ') || (trimmed.charAt(i + 1) != ' '))
				{
					result.append(trimmed.charAt(i));
				}
			}
			// A leading space is restored when the raw text began with one or a space is pending,
			// but never at the start of an empty paragraph.
			if ((startsWithSpace(text)) || (TemplateCheck.hasText(OdtDocumentReader.currentText)))
			{
				if (!isLineStart)
				{
					result.insert(0, ' ');
				}
			}
			// The pending value becomes this text's trailing spaces, so "foo  " returns "foo" and
			// leaves "  " pending. Text with no trailing space clears any earlier pending space.
			OdtDocumentReader.currentText = leadingSpaces(text);
			str = result.toString();
		}
		else if ((TemplateCheck.hasText(text)) && (!isLineStart))
		{
			OdtDocumentReader.currentText = " ";
		}
		return str;
	}

	/**
	 * Checks for text first, so charAt is never called on an empty string.
	 */
	private static boolean startsWithSpace(String text)
	{
		return (TemplateCheck.hasText(text)) && (text.charAt(0) == ' ');
	}

	private static boolean endsWithSpace(String text)
	{
		return (TemplateCheck.hasText(text)) && (text.charAt(text.length() - 1) == ' ');
	}
}
