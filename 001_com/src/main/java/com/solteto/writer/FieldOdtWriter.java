/*
 * Writes document fields as ODF text elements, driven by three callbacks per field: beginField at
 * the start marker, beginFieldResult at the separator and endField at the end marker. beginField
 * gathers the instruction text, then either writes styles (style pass) or dispatches on the
 * getIndex3 type to a writer that emits an element and often a span. endField closes what those
 * writers left open, such as sequences, bookmark references, hyperlinks and indexes. The context's
 * list level acts as a depth counter, so a start met while it is above zero is only counted. All
 * parsed state is static: it is shared by every instance, and it holds whichever field was parsed
 * most recently, which the separator and end callbacks then read.
 */
package com.solteto.writer;

import java.io.IOException;
import app.chart.AttributeIndex;
import app.chart.Casts;
import app.chart.DateTimeValue;
import app.chart.Formats;
import app.chart.LocaleSpec;
import app.chart.StringUtils;
import app.chart.Strings;
import app.chart.TextSearch;

class FieldOdtWriter
{
	/**
	 * Static flag set along the begin and style paths; endField reads it through isTopLevelField,
	 * where false alone is enough to leave the body.
	 */
	private static boolean m_InIndexText;
	/**
	 * Result of hasLaterReference for the last start met at list level zero; shouldSkipField and
	 * isWritableField read it.
	 */
	private static boolean m_HasEndMarker;
	/**
	 * Rebuilt for every start marker; writeDateField reads its lock state and result text.
	 */
	private static Field fieldInfo;
	/**
	 * Instruction of the field last parsed by parseInstruction; the begin writers and the end-side
	 * tests (hyperlink URL, ref name, advance value) all parse it again from here.
	 */
	private static String m_Instruction;
	/**
	 * Text after the \b and \f switches, set only for type 59 and reset to empty for every other
	 * parsed field; writeFieldEnd writes the trailing text after any end.
	 */
	private static String m_LeadingText;
	private static String m_TrailingText;
	/**
	 * Name written by the last writeVariableSet; writeRefField and matchesRefName compare the REF
	 * target against it.
	 */
	private static String m_VariableName;
	/**
	 * True while writeRefField has suppressed a reference to the variable just set;
	 * closeBookmarkRef and shouldWrapStart then write nothing for it.
	 */
	private static boolean m_TocRefField;
	/**
	 * Lowercased DOCPROPERTY names map to index 0 or 1 in this order; any other name falls to the
	 * default branch of writeStatistic.
	 */
	private static final AttributeIndex statisticKeys = new AttributeIndex("paragraphs", "characterswithspaces");
	private OdfWriterContext m_Context;
	private OdfStyleWriter m_StyleWriter;
	private DrawStyleConverter m_GraphicWriter;
	private SpanTextWriter m_WriteHelper;

	FieldOdtWriter(OdfWriterContext context)
	{
		m_Context = context;
		m_StyleWriter = new OdfStyleWriter(m_Context);
		m_GraphicWriter = new DrawStyleConverter(m_Context);
		m_WriteHelper = new SpanTextWriter(m_Context);
		// The field is static, so this reset applies to every instance.
		m_HasEndMarker = true;
	}

	/**
	 * Returns 1 when the start is met with the list level above zero, which at most raises the
	 * depth and leaves the marker unfinished; every other path passes the marker to finishNode and
	 * returns 0.
	 */
	int beginField(FieldCharRun field) throws IOException
	{
		int phase = 1;
		m_Context.setInBody(true);

		// Called before any test, so fieldInfo describes the latest start even when that field is
		// nested or skipped.
		fieldInfo = field.createField();

		if (field.getIndex3() == 4)
		{
			m_InIndexText = true;
		}

		if (m_Context.getListLevel() > 0)
		{
			if (isInlineCandidate(field))
			{
				m_Context.setListLevel((m_Context.getListLevel() + 1));
			}
		}
		else
		{
			// Searched afresh only at depth zero; the result stays in the static field for the
			// separator and end callbacks.
			m_HasEndMarker = hasLaterReference(field);

			// A skipped start is finished but does not raise the list level; shouldSkipEnd applies
			// the mirror tests to the end, and a skipped end likewise leaves the level alone.
			if (shouldSkipField(field))
			{
				m_Context.finishNode(field, null);
				phase = 0;
			}
			else
			{
				// endField clears both flags for the same types: 59 after finishNode, and 6 even
				// when the end is skipped.
				if (field.getIndex3() == 59)
				{
					m_Context.setSectionBreakPending(true);
				}
				if (field.getIndex3() == 6)
				{
					m_Context.setInFootnote(true);
				}
				// Field output is written only in numbered paragraphs or below document level.
				// Otherwise the marker is only passed to finishNode.
				if (field.getParagraph().isNumbered() || !m_Context.isDocumentLevel())
				{
					if (OdfValueConverter.isNumberingField(field))
					{
						m_Context.setNeedsNumbering(true);
					}

					// Must run before either branch: the style pass reads the leading and trailing
					// texts, and the content writers read m_Instruction.
					parseInstruction(field);

					// The style pass writes only automatic styles; other passes, except phase 5,
					// write the content element.
					if (m_Context.isStylePass())
					{
						writeFieldContents(field);
					}
					else if (m_Context.getPhase() != 5)
					{
						writeFieldByType(field);
					}
				}
				m_Context.finishNode(field, null);

				// Raised after finishNode so endField can lower it again; hyperlinks (88) and
				// numbering fields are not counted.
				if (isInlineCandidate(field))
				{
					m_Context.setListLevel((m_Context.getListLevel() + 1));
				}
				phase = 0;
			}
		}

		return phase;
	}

	/**
	 * The type 71 test keeps writeFormControl, reached only for fields not skipped here, from
	 * getting a null form field.
	 */
	private boolean shouldSkipField(FieldCharRun field)
	{
		return m_Context.getPhase() == 6 || (!m_HasEndMarker && !OdfValueConverter.isNumberingField(field)) || field.getParentNode() instanceof ElementLink || (field.getIndex3() == 71 && findFormField(field) == null);
	}

	int endField(FieldEndMarker end) throws IOException
	{
		int result = 0;

		OdfContentWriter stream = m_Context.getCurrentStream();

		// Runs before the nested test, so it applies to nested ends too.
		if (isTopLevelField())
		{
			m_Context.setInBody(false);
		}

		if (shouldCloseInner(end))
		{
			m_Context.setListLevel((m_Context.getListLevel() - 1));
			result = 1;
		}
		else
		{
			int fieldType = end.getIndex3();
			// Cleared before the skip test, so a skipped type 6 end still leaves footnote mode.
			if (fieldType == 6)
			{
				m_Context.setInFootnote(false);
			}

			if (shouldSkipEnd(end))
			{
				m_Context.finishNode(end, null);
			}
			else
			{
				if (end.getParagraph().isNumbered() || !m_Context.isDocumentLevel())
				{
					// Content passes write closing markup; the style pass and phase 5 only rewrite
					// a numbering paragraph's style.
					if (!m_Context.isStylePass() && m_Context.getPhase() != 5)
					{
						writeFieldEnd(end, stream);
					}
					else
					{
						writeNestedEnd(end);
					}
				}
				m_Context.finishNode(end, null);

				if (fieldType == 59)
				{
					m_Context.setSectionBreakPending(false);
				}

				// Mirrors isInlineCandidate in beginField, so only types that raised the level
				// lower it here.
				if (fieldType != 88 && !OdfValueConverter.isNumberingField(end))
				{
					m_Context.setListLevel((m_Context.getListLevel() - 1));
				}

				if (fieldType == 37)
				{
					m_Context.setLineBreakMode(false);
				}

				if (OdfValueConverter.isNumberingField(end))
				{
					m_Context.setNeedsNumbering(false);
				}
			}
		}

		return result;
	}

	/**
	 * Returns 1 and leaves the separator untouched at depth 2 or more with no numbering
	 * pending. Depth 1 or less, or any depth while numbering is pending, returns 0.
	 */
	int beginFieldResult(FieldSeparatorMarker separator)
	{
		int result = 1;
		if (m_Context.getListLevel() <= 1 || m_Context.needsNumbering())
		{
			if (m_Context.getPhase() != 6 && (separator.getParagraph().isNumbered() || !m_Context.isDocumentLevel()))
			{
				if (separator.getIndex3() == 37)
				{
					m_Context.setLineBreakMode(true);
				}
				// The body flag follows isWritableField, which is false for every type when the
				// last top-level start had no matching end.
				m_Context.setInBody(isWritableField(separator.getIndex3()));
				// References (3, 37) and sequences (12) leave their start tag open, so their
				// displayed result is copied into that element here.
				if (shouldWrapStart(separator))
				{
					writeFieldText(separator, separator.getIndex3());
				}
				m_Context.finishNode(separator, null);
				result = 0;
			}
			else
			{
				// Phase 6, or a plain paragraph at document level, also returns 0 but writes and
				// finishes nothing.
				result = 0;
			}
		}
		return result;
	}

	/**
	 * Closes what the begin writer left open, then the span when shouldWriteEnd says one is still
	 * open, then any trailing text from a type 59 instruction.
	 */
	private void writeFieldEnd(FieldEndMarker end, OdfContentWriter stream) throws IOException
	{
		switch (end.getIndex3())
		{
			case 3:
			case 37:
				closeBookmarkRef();
				break;
			case 6:
				m_Context.setInFootnote(false);
				break;
			case 8:
			case 13:
				writeIndexBody(end);
				break;
			case 12:
				// Closes the text:sequence element that writeSequence left open.
				stream.isValidName("text:sequence");
				break;
			case 88:
				// Same resolve call as writeHyperlink, so text:a is closed only when it was
				// opened.
				if (OdfValueConverter.resolveImagePath(m_Instruction, m_Context.getDocument().getFileName(), false) != null)
				{
					stream.isValidName("text:a");
				}
				break;
			default:
				break;
		}

		if (shouldWriteEnd(end))
		{
			m_WriteHelper.closeSpan();
		}

		if (Strings.isNotEmpty(m_TrailingText))
		{
			m_WriteHelper.writeText(new TextNode(m_Context.getDocument(), m_TrailingText));
		}
	}

	/**
	 * For a reference writeRefField suppressed, nothing was opened, so nothing is closed.
	 */
	private void closeBookmarkRef()
	{
		if (!matchesRefName())
		{
			m_Context.getCurrentStream().isValidName("text:bookmark-ref");
			m_TocRefField = false;
		}
	}

	/**
	 * Graphic style for a type 71 control, written in the style pass under the next frame name;
	 * writeFormControl takes its own name from nextFrameName when the content is written.
	 */
	private void writeControlStyle()
	{
		m_InIndexText = true;
		GraphicStyleState properties = new GraphicStyleState();
		properties.topBorder = "top";
		properties.indent++;
		m_GraphicWriter.useStyle(properties);
		m_StyleWriter.startStyle(m_StyleWriter.nextFrameName(), "graphic");
		m_GraphicWriter.writeGraphicProperties(false);
		m_Context.getCurrentStream().closeElement("style:style");
	}

	/**
	 * Style-pass counterpart of writeFieldByType: each matching branch adds a style, and a field
	 * style follows for any type that is not pass-through.
	 */
	private void writeFieldContents(FieldCharRun field) throws IOException
	{
		if (OdfValueConverter.isNumberingField(field))
		{
			m_StyleWriter.writeParagraph(field.getParagraph(), false, false);
		}
		m_InIndexText = false;
		if (field.getIndex3() == 59)
		{
			writeMergeFieldStyles(field);
		}
		if (isDateField(field.getIndex3()))
		{
			m_InIndexText = true;
			// writeDateField refers to this style through nextDateName only when the same format
			// argument is non-empty.
			m_StyleWriter.writeDateStyle(OdfValueConverter.extractFieldArg(m_Instruction));
		}
		if (field.getIndex3() == 71)
		{
			writeControlStyle();
		}
		if (!isPassThrough(field.getIndex3()))
		{
			m_InIndexText = true;
			m_StyleWriter.writeFieldStyle(field);
		}
	}

	/**
	 * One field style each for the \b and \f texts that writeMergeField and writeFieldEnd write.
	 */
	private void writeMergeFieldStyles(FieldCharRun field) throws IOException
	{
		m_InIndexText = true;
		if (Strings.isNotEmpty(m_LeadingText))
		{
			m_StyleWriter.writeFieldStyle(field);
		}
		if (Strings.isNotEmpty(m_TrailingText))
		{
			m_StyleWriter.writeFieldStyle(field);
		}
	}

	/**
	 * database-name is left out while breaks are suppressed or a page break is pending; table-name
	 * is always written, and table-type goes through writeAttributeOpen as the last attribute.
	 */
	private void writeDatabaseInfo()
	{
		OdfContentWriter stream = m_Context.getCurrentStream();

		if (!m_Context.isBreakSuppressed() && !m_Context.isPageBreakPending())
		{
			stream.writeAttribute("text:database-name", "");
		}

		stream.writeAttribute("text:table-name", "");
		stream.writeAttributeOpen("text:table-type", "table");
	}

	/**
	 * The column name is the text after MERGEFIELD with quotes, then spaces, trimmed; it is shown
	 * wrapped in « and ». The \b text goes out first with the body flag off, and the flag is
	 * restored afterwards.
	 */
	private void writeMergeField()
	{
		String columnName = OdfValueConverter.extractAfter(m_Instruction, "MERGEFIELD");
		columnName = StringUtils.trimChar(StringUtils.trimChar(columnName, '"'), ' ');

		OdfContentWriter stream = m_Context.getCurrentStream();
		if (Strings.isNotEmpty(m_LeadingText))
		{
			m_Context.setInBody(false);
			m_WriteHelper.writeText(new TextNode(m_Context.getDocument(), m_LeadingText));
			m_Context.setInBody(true);
		}
		m_WriteHelper.openSpan();
		stream.isSafeName("text:database-display");
		stream.writeAttribute("text:column-name", columnName);
		writeDatabaseInfo();
		m_Context.getCurrentStream().writeText(StringUtils.format("\u00AB{0}\u00BB", columnName));
		stream.isValidName("text:database-display");
		m_WriteHelper.closeSpan();
	}

	/**
	 * Self-contained count element in its own span, with num-format taken from parseNumberFormat.
	 */
	private void writeCountField(String name)
	{
		OdfContentWriter stream = m_Context.getCurrentStream();
		m_WriteHelper.openSpan();
		stream.isSafeName(name);

		String numFormat = OdfValueConverter.parseNumberFormat(m_Instruction);
		stream.writeAttributeOpen("style:num-format", numFormat);
		stream.isValidName(name);
		m_WriteHelper.closeSpan();
	}

	/**
	 * Opens an index inside the current paragraph: the paragraph element is closed unless the
	 * field is its first child, then the index and its source start, text:index-body starts and
	 * the paragraph reopens. writeIndexBody reverses this at the end marker. Type 8 gives an
	 * alphabetical index, and 13 a table of contents.
	 */
	private void writeTocOrIndex(FieldCharRun start) throws IOException
	{
		OdfContentWriter stream = m_Context.getCurrentStream();
		OdfParagraphWriter styleWriter = new OdfParagraphWriter(m_Context);
		ContentBlock para = start.getParagraph();
		String style = styleWriter.getElementName(para);
		m_Context.setLeftIndent(0);

		String body = "text:table-of-content";
		if (start.getIndex3() == 8)
		{
			body = "text:alphabetical-index";
		}

		if (!start.isFirstChild())
		{
			stream.closeElement(style);
		}

		stream.startElement(body);
		writeIndexBlock(start, body);
		stream.startElement("text:index-body");

		styleWriter.writeStartElement(para, style);
	}

	/**
	 * Reverse of writeTocOrIndex: the paragraph element is closed unless the field is its first
	 * child, then index-body is closed, then endElement balances the startElement(body) from the
	 * start, and the paragraph reopens for the text after the field.
	 */
	private void writeIndexBody(FieldCharRun end) throws IOException
	{
		OdfContentWriter stream = m_Context.getCurrentStream();
		OdfParagraphWriter styleWriter = new OdfParagraphWriter(m_Context);
		ContentBlock para = end.getParagraph();
		String style = styleWriter.getElementName(para);

		if (!end.isFirstChild())
		{
			stream.closeElement(style);
		}
		stream.closeElement("text:index-body");
		stream.endElement();
		styleWriter.writeStartElement(para, style);
	}

	/**
	 * The levels come from the argument after "o". For "1-3" the split gives ["1","3"], so
	 * outline-level is 3 and templates for levels 1 to 3 use style identifiers 10 to 12, or 19 to
	 * 21 for type 13. Without a second part, 9 levels are written.
	 */
	private void writeIndexBlock(FieldCharRun start, String blockName) throws IOException
	{
		OdfContentWriter stream = m_Context.getCurrentStream();
		String sourceName = StringUtils.format("{0}-source", blockName);
		String title = StringUtils.format("{0}-entry-template", blockName);

		String argument = OdfValueConverter.extractAfter(m_Instruction, "o");
		String[] levels = StringUtils.split(StringUtils.trimChar(argument, '"'), '-');
		int maxLevel = 9;

		int firstStyle = start.getIndex3() == 13 ? 19 : 10;

		stream.startElement(sourceName);
		if (levels.length > 1)
		{
			stream.writeAttributeEscaped("text:outline-level", levels[1]);
			maxLevel = Formats.parseIntValue(levels[1]);
		}
		else
		{
			stream.writeIntAttribute("text:outline-level", 9);
		}

		stream.writeEmptyFlag("text:index-title-template");

		for (int level = 0; level < maxLevel; level++)
		{
			writeIndexEntry(title, level, firstStyle);
		}
		stream.closeElement(sourceName);
	}

	/**
	 * outlineLevel is zero-based, while the attribute is one-based. Each template lists chapter,
	 * text, a right tab stop with a dot leader, and the page number, in that order.
	 */
	private void writeIndexEntry(String title, int outlineLevel, int firstStyle) throws IOException
	{
		OdfContentWriter stream = m_Context.getCurrentStream();
		stream.startElement(title);
		stream.writeIntAttribute("text:outline-level", outlineLevel + 1);

		int styleIndex = firstStyle + outlineLevel;

		stream.writeAttribute("text:style-name", StyleMapping.listStyleName(m_Context.getDocument().getSections().getStyleByIdentifier(styleIndex)));

		stream.writeEmptyFlag("text:index-entry-chapter");
		stream.writeEmptyFlag("text:index-entry-text");
		stream.startElement("text:index-entry-tab-stop");
		stream.writeAttributeEscaped("style:type", "right");
		stream.writeAttributeEscaped("style:leader-char", ".");
		stream.closeElement("text:index-entry-tab-stop");
		stream.writeEmptyFlag("text:index-entry-page-number");

		stream.closeElement(title);
	}

	/**
	 * Writes output only for a resolvable URL, and leaves text:a open for writeFieldEnd. While
	 * numbering is pending, no span is opened, and shouldWriteEnd skips closing one because type
	 * 88 is then pass-through.
	 */
	private void writeHyperlink() throws IOException
	{
		OdfContentWriter stream = m_Context.getCurrentStream();

		String url = OdfValueConverter.resolveImagePath(m_Instruction, m_Context.getDocument().getFileName(), false);
		if (url != null)
		{
			if (!m_Context.needsNumbering())
			{
				m_WriteHelper.openSpan();
			}

			stream.isSafeName("text:a");
			stream.writeAttribute("xlink:type", "simple");

			// The \t switch gives an optional target frame; href goes last through
			// writeAttributeOpen.
			String target = OdfValueConverter.extractAfter(m_Instruction, "\\t");
			target = StringUtils.trimChar(StringUtils.trimChar(target, '"'), ' ');
			if (Strings.isNotEmpty(target))
			{
				stream.writeAttribute("office:target-frame-name", target);
			}

			stream.writeAttributeOpen("xlink:href", url);
		}
	}

	/**
	 * Fallback for DOCPROPERTY names other than the two statistic keys.
	 */
	private void writeUserDefined(String name)
	{
		OdfContentWriter stream = m_Context.getCurrentStream();

		m_WriteHelper.openSpan();
		stream.isSafeName("text:user-defined");
		stream.writeAttributeOpen("text:name", name);
		stream.isValidName("text:user-defined");
		m_WriteHelper.closeSpan();
	}

	/**
	 * Serves types 21, 22, 23, 31 and 32, with the element name chosen by tryWriteDateField.
	 */
	private void writeDateField(String name)
	{
		OdfContentWriter stream = m_Context.getCurrentStream();

		m_WriteHelper.openSpan();
		stream.isSafeName(name);
		// A locked field is marked fixed, with a date-value when its result text parses. The result
		// text is always written as the element content.
		if (fieldInfo.isLocked())
		{
			DateTimeValue[] date = new DateTimeValue[1];
			if (DateTimeValue.tryParse(fieldInfo.getResultText(), LocaleSpec.builder(), 24, date))
			{
				stream.writeAttribute("text:date-value", date[0].format(dateFormatPattern(), LocaleSpec.builder()));
			}
			stream.writeAttribute("text:fixed", "true");
		}

		// Without a format argument, a raw ">" takes the place of writeAttributeOpen, so the
		// result text follows in both cases.
		if (Strings.isNotEmpty(OdfValueConverter.extractFieldArg(m_Instruction)))
		{
			stream.writeAttributeOpen("style:data-style-name", m_StyleWriter.nextDateName());
		}
		else
		{
			stream.writeRaw(">");
		}

		stream.writeText(fieldInfo.getResultText());

		stream.isValidName(name);
		m_WriteHelper.closeSpan();
	}

	/**
	 * text:display comes from filenameFormat; the element is closed with "/>" and has no content.
	 */
	private void writeFileName()
	{
		m_WriteHelper.openSpan();
		m_Context.getCurrentStream().isSafeName("text:file-name");
		m_Context.getCurrentStream().writeAttribute("text:display", OdfValueConverter.filenameFormat(m_Instruction));
		m_Context.getCurrentStream().writeRaw("/>");
		m_WriteHelper.closeSpan();
	}

	/**
	 * Any "\p" in the instruction selects display "full", otherwise "name-and-extension"; the
	 * attribute is passed inside the tag string.
	 */
	private void writeTemplateName()
	{
		int formatIndex = m_Instruction.indexOf("\\p");
		String value = formatIndex == -1 ? "name-and-extension" : "full";
		writeFixedElement(StringUtils.format("text:template-name text:display=\"{0}\"", value), true);
	}

	/**
	 * Leaves both the span and text:sequence open; beginFieldResult copies the displayed number
	 * into them, and writeFieldEnd closes them. A name Figure gives the formula ooow:Figure+1.
	 */
	private void writeSequence()
	{
		OdfContentWriter stream = m_Context.getCurrentStream();
		String sequenceName = OdfValueConverter.extractAfter(m_Instruction, "SEQ");

		m_WriteHelper.openSpan();
		stream.isSafeName("text:sequence");
		if (sequenceName != null)
		{
			stream.writeAttribute("text:name", sequenceName);
			stream.writeAttribute("text:formula", StringUtils.format("ooow:{0}+1", sequenceName));
		}
		String numFormat = OdfValueConverter.parseNumberFormat(m_Instruction);
		stream.writeAttributeOpen("style:num-format", numFormat);
	}

	/**
	 * An argument "Paragraphs" lowercases to index 0 and becomes text:paragraph-count; an unknown
	 * name keeps its original case as the user-defined name.
	 */
	private void writeStatistic()
	{
		String value = OdfValueConverter.extractAfter(m_Instruction, "DOCPROPERTY");

		switch (statisticKeys.getIndex(value.toLowerCase()))
		{
			case 0:
				writeCountField("text:paragraph-count");
				break;
			case 1:
				writeCountField("text:character-count");
				break;
			default:
				writeUserDefined(value);
				break;
		}
	}

	/**
	 * Self-contained, and always selects the current page.
	 */
	private void writePageNumber()
	{
		OdfContentWriter stream = m_Context.getCurrentStream();
		m_WriteHelper.openSpan();
		stream.isSafeName("text:page-number");

		stream.writeAttribute("style:num-format", OdfValueConverter.parseNumberFormat(m_Instruction));

		stream.writeAttributeOpen("text:select-page", "current");

		stream.isValidName("text:page-number");
		m_WriteHelper.closeSpan();
	}

	/**
	 * Writes a string variable whose value is the quoted text after its name, then records that
	 * name for writeRefField.
	 */
	private void writeVariableSet()
	{
		OdfContentWriter stream = m_Context.getCurrentStream();
		String name = OdfValueConverter.extractSetName(m_Instruction);
		m_WriteHelper.openSpan();
		stream.isSafeName("text:variable-set");
		stream.writeAttribute("text:name", name);
		stream.writeAttributeOpen("office:value-type", "string");

		String value = OdfValueConverter.extractQuotedValue(m_Instruction, name);
		stream.writeText(value);

		stream.isValidName("text:variable-set");
		m_WriteHelper.closeSpan();

		m_VariableName = name;
	}

	/**
	 * A REF whose previous node is a type 6 end carrying the name just set only sets m_TocRefField
	 * and writes nothing. Otherwise, the bookmark-ref start tag is left open for the result text
	 * and closeBookmarkRef. Type 37 gives format page, a " \p" switch gives direction, and
	 * anything else gives text.
	 */
	private void writeRefField(FieldCharRun start)
	{
		String element = extractRefName();

		FieldEndMarker End = Casts.cast(start.getPreviousNode(), FieldEndMarker.class);
		if (End != null && End.getIndex3() == 6 && StringUtils.equal(element, m_VariableName))
		{
			m_TocRefField = true;
		}
		else
		{
			m_TocRefField = false;
			OdfContentWriter stream = m_Context.getCurrentStream();

			stream.isSafeName("text:bookmark-ref");

			if (start.getIndex3() == 37)
			{
				stream.writeAttribute("text:reference-format", "page");
			}
			else if (m_Instruction.indexOf(" \\p") != -1)
			{
				stream.writeAttribute("text:reference-format", "direction");
			}
			else
			{
				stream.writeAttribute("text:reference-format", "text");
			}

			stream.writeAttributeOpen("text:ref-name", element);
		}
	}

	/**
	 * True when the begin writer left a span open: any type outside isKnownField, except a
	 * hyperlink whose URL did not resolve, which opened none.
	 */
	private boolean shouldWriteEnd(FieldEndMarker end) throws IOException
	{
		String url = OdfValueConverter.resolveImagePath(m_Instruction, m_Context.getDocument().getFileName(), false);
		return !isKnownField(end.getIndex3()) && (url != null || end.getIndex3() != 88);
	}

	/**
	 * Covers the pass-through types plus types whose begin writer closes its own span or opens
	 * none, so the generic close must not run for them.
	 */
	private boolean isKnownField(int fieldType)
	{
		return isPassThrough(fieldType) || fieldType == 84 || fieldType == 59 || fieldType == 27 || fieldType == 24 || fieldType == 25 || fieldType == 18 || fieldType == 16 || fieldType == 19 || fieldType == 30 || fieldType == 70 || fieldType == 83 || fieldType == 71 || fieldType == 6 || fieldType == 29 || fieldType == 61 || fieldType == 60 || fieldType == 15 || fieldType == 17 || fieldType == 20 || fieldType == 23 || fieldType == 31 || fieldType == 32 || fieldType == 22 || fieldType == 21 || fieldType == 85 || fieldType == 33 || fieldType == 26;
	}

	/**
	 * Type 37 counts only while no numbering is pending, because && binds tighter than ||.
	 */
	private boolean isWritableField(int fieldType)
	{
		return m_HasEndMarker && (fieldType == 27 || fieldType == 24 || fieldType == 25 || fieldType == 16 || fieldType == 18 || fieldType == 19 || fieldType == 30 || fieldType == 44 || fieldType == 41 || fieldType == 77 || fieldType == 29 || fieldType == 60 || fieldType == 61 || fieldType == 15 || fieldType == 17 || fieldType == 23 || fieldType == 31 || fieldType == 32 || fieldType == 22 || fieldType == 20 || fieldType == 21 || fieldType == 7 || fieldType == 45 || fieldType == 70 || fieldType == 83 || fieldType == 71 || fieldType == 6 || fieldType == 3 || fieldType == 37 && !m_Context.needsNumbering() || fieldType == 85 || fieldType == 26 || fieldType == 33 || fieldType == 59 || fieldType == 12);
	}

	/**
	 * Same five types as tryWriteDateField; the style pass uses this set to emit their date style.
	 */
	private static boolean isDateField(int fieldType)
	{
		return fieldType == 22 || fieldType == 21 || fieldType == 23 || fieldType == 31 || fieldType == 32;
	}

	/**
	 * The static texts are reset first so nothing carries over from the previous field; \b and \f
	 * are parsed only for type 59, with surrounding quotes trimmed.
	 */
	private static void parseInstruction(FieldCharRun start)
	{
		m_LeadingText = "";
		m_TrailingText = "";
		m_Instruction = "";

		collectInstructionText(start);

		if (start.getIndex3() == 59)
		{
			m_LeadingText = OdfValueConverter.extractAfter(m_Instruction, "\\b");
			m_LeadingText = StringUtils.trimChar(m_LeadingText, '"');

			m_TrailingText = OdfValueConverter.extractAfter(m_Instruction, "\\f");
			m_TrailingText = StringUtils.trimChar(m_TrailingText, '"');
		}
	}

	// Gathers the instruction text of this field up to its separator or end, skipping nested fields.
	private static void collectInstructionText(FieldCharRun start)
	{
		int nestLevel = 0;
		AbstractNode node = start.getNextNode();

		// Stops at the first type 23 or 24 node at depth zero, or at null; inside a nested field
		// (type 22 raises the depth, 24 lowers it) such nodes are passed over.
		while (isRelevantNode(node, nestLevel))
		{
			switch (node.getNodeType())
			{
				case 22:
					nestLevel++;
					break;

				case 24:
					nestLevel--;
					break;

				default:
					// Only depth-zero runs that are non-blank after trimming spaces are appended,
					// untrimmed, so a space-only run adds nothing.
					if (isVisibleText(nestLevel, node))
					{
						m_Instruction = StringUtils.concatNullSafe(m_Instruction, node.getText());
					}
					break;
			}

			node = node.getNextNode();
		}
	}

	/**
	 * In its only call, endType equals the field's own type, so the loop stops at the first
	 * FieldEndMarker of any type. The first step uses getNextNode and later steps getNextLeaf, and
	 * all text in between is written as one text.
	 */
	private void writeFieldText(FieldCharRun field, int endType)
	{
		AbstractNode node = field.getNextNode();
		String result = "";

		while (node != null)
		{
			if (node instanceof FieldEndMarker && (endType == field.getIndex3()))
			{
				break;
			}

			result = StringUtils.format("{0}{1}", result, node.getText());
			node = node.getNextLeaf();
		}

		m_Context.getCurrentStream().writeText(result);
	}

	private static boolean isPageRef(int fieldType)
	{
		return fieldType == 3 || fieldType == 37;
	}

	/**
	 * Text after REF with quotes, then spaces, trimmed; matchesRefName uses it as well.
	 */
	private static String extractRefName()
	{
		String value = OdfValueConverter.extractAfter(m_Instruction, "REF");
		value = StringUtils.trimChar(StringUtils.trimChar(value, '"'), ' ');
		return value;
	}

	/**
	 * True only for a reference writeRefField suppressed: same name as the last variable set, with
	 * the flag still set.
	 */
	private static boolean matchesRefName()
	{
		return StringUtils.equal(extractRefName(), m_VariableName) && m_TocRefField;
	}

	/**
	 * A start raises the depth before the test and an end lowers it after the test. For start A,
	 * start B, end B, end A: B lifts the depth to 1, end B is tested at 1 and drops it to 0, and
	 * end A matches at 0 if it has A's type. A start that is a descendant of the field ends the
	 * scan with false.
	 */
	private static boolean hasLaterReference(FieldCharRun field)
	{
		boolean result = false;
		ContentBlock parent = field.getParagraph();
		int nestLevel = 0;

		for (int i = parent.getChildNodes().indexOf(field) + 1; i < parent.getChildNodes().getCount(); i++)
		{
			AbstractNode node = parent.getChildNodes().getNodeAt(i);
			if (node.getNodeType() == 22)
			{
				nestLevel++;
			}

			if (node.getNodeType() == 22 && node.isDescendantOf(field))
			{
				break;
			}

			if (isMatchingEnd(field, node, nestLevel))
			{
				result = true;
				break;
			}

			if (node.getNodeType() == 24)
			{
				nestLevel--;
			}
		}
		return result;
	}

	/**
	 * Mirror of hasLaterReference, scanning backward: ends raise the depth, starts lower it after
	 * the test, and the match is a start of the same type at depth zero.
	 */
	private static boolean hasEarlierReference(FieldCharRun end)
	{
		boolean result = false;
		ContentBlock parent = end.getParagraph();
		int nestLevel = 0;

		for (int i = parent.getChildNodes().indexOf(end) - 1; i >= 0; i--)
		{
			AbstractNode node = parent.getChildNodes().getNodeAt(i);

			if (node.getNodeType() == 24)
			{
				nestLevel++;
			}

			if (node.getNodeType() == 24 && node.isDescendantOf(end))
			{
				break;
			}

			if (isMatchingStart(end, node, nestLevel))
			{
				result = true;
				break;
			}

			if (node.getNodeType() == 22)
			{
				nestLevel--;
			}
		}
		return result;
	}

	private static boolean isMatchingEnd(FieldCharRun field, AbstractNode node, int nestLevel)
	{
		return node.getNodeType() == 24 && ((FieldEndMarker) node).getIndex3() == field.getIndex3() && nestLevel == 0;
	}

	private static boolean isMatchingStart(FieldCharRun end, AbstractNode node, int nestLevel)
	{
		return node.getNodeType() == 22 && ((FieldStartMarker) node).getIndex3() == end.getIndex3() && nestLevel == 0;
	}

	private static boolean isRelevantNode(AbstractNode node, int nestLevel)
	{
		return node != null && ((node.getNodeType() != 23 && node.getNodeType() != 24) || nestLevel != 0);
	}

	private static boolean isVisibleText(int nestLevel, AbstractNode node)
	{
		return nestLevel == 0 && node.getNodeType() != 23 && Strings.isNotEmpty(StringUtils.trimChar(node.getText(), ' '));
	}

	/**
	 * Always reports the type as unsupported; the value is still written as plain text when
	 * hasAdvanceValue accepts it.
	 */
	private void writeFieldAdvance()
	{
		m_Context.reportUnsupported(1, "Export of FieldType.FieldAdvance is not supported by ODT format.");
		if (hasAdvanceValue())
		{
			m_WriteHelper.openSpan();
			m_Context.getCurrentStream().writeText(extractAdvanceValue());
			m_WriteHelper.closeSpan();
		}
	}

	/**
	 * "ADVANCE 12" yields 12 and is written; "ADVANCE \d 4" yields \d 4, which has a backslash, so
	 * it is rejected.
	 */
	private static boolean hasAdvanceValue()
	{
		String advance = extractAdvanceValue();
		return Strings.isNotEmpty(advance) && advance.indexOf('\\') == -1;
	}

	/**
	 * The keyword is located in a lowercased copy, and that offset is applied to the original
	 * text, so the value keeps its case.
	 */
	private static String extractAdvanceValue()
	{
		String cmd = "advance";
		String value = m_Instruction.substring(m_Instruction.toLowerCase().indexOf(cmd) + cmd.length());
		value = StringUtils.trimChar(value, ' ');
		return value;
	}

	/**
	 * Description is the help text and content is the display value; a null FormInput writes
	 * nothing.
	 */
	private void writeFormField(FormInput formField) throws IOException
	{
		if (formField != null)
		{
			OdfContentWriter stream = m_Context.getCurrentStream();
			m_WriteHelper.openSpan();
			stream.isSafeName("text:text-input");
			stream.writeAttributeOpen("text:description", formField.getField().getHelpText());

			stream.writeText(formField.getDisplayValue());

			stream.isValidName("text:text-input");
			m_WriteHelper.closeSpan();
		}
	}

	/**
	 * The size defaults to 0.318cm square; when isUnchecked is set, the numeric value in points is
	 * converted to cm for both sides. The id uses the context's end index, which is then
	 * incremented so the next control gets a new number.
	 */
	private void writeFormControl(FieldCharRun field)
	{
		FormInput formField = findFormField(field);

		OdfContentWriter stream = m_Context.getCurrentStream();

		String height = "0.318cm";
		if (formField.isUnchecked())
		{
			height = OdfValueConverter.ptToCmString(formField.getNumericValue());
		}

		m_WriteHelper.openSpan();
		stream.isSafeName("draw:control");
		stream.writeAttribute("draw:style-name", m_StyleWriter.nextFrameName());
		stream.writeAttribute("svg:width", height);
		stream.writeAttribute("svg:height", height);
		stream.writeAttribute("text:anchor-type", "as-char");
		stream.writeAttributeOpen("draw:control", StringUtils.format("control{0}", m_Context.getEndIndex()));

		stream.isValidName("draw:control");
		m_WriteHelper.closeSpan();

		m_Context.setEndIndex((m_Context.getEndIndex() + 1));
	}

	/**
	 * Returns the first node of type 25, or null if a type 24 node or the end of the chain comes
	 * first.
	 */
	private static FormInput findFormField(FieldCharRun field)
	{
		AbstractNode node = field.getNextNode();
		while (node != null && node.getNodeType() != 25)
		{
			if (node.getNodeType() == 24)
			{
				return null;
			}
			node = node.getNextNode();
		}

		return (FormInput) node;
	}

	/**
	 * Skipped in headers and footers, where isPassThrough also treats type 83 as pass-through, so
	 * no span is closed for it. Each option becomes a text:label.
	 */
	private void writeDropDown(FormInput formField)
	{
		if (formField != null && !m_Context.getDocumentPart().isHeaderFooter())
		{
			OdfContentWriter stream = m_Context.getCurrentStream();
			m_WriteHelper.openSpan();
			stream.writeRaw("<text:drop-down>");

			for (String value : (Iterable<String>) formField.getOptionList())
			{
				stream.isSafeName("text:label");
				stream.writeAttributeOpen("text:value", value);
				stream.isValidName("text:label");
			}

			stream.writeText(formField.getSelectedText());
			stream.isValidName("text:drop-down");

			m_WriteHelper.closeSpan();
		}
	}

	private void writeSimpleElement(String tag)
	{
		writeFixedElement(tag, true);
	}

	/**
	 * With fixedValue false, text:fixed="false" follows the tag name; the element is closed with
	 * "/>".
	 */
	private void writeFixedElement(String tag, boolean fixedValue)
	{
		String fixedTag = fixedValue ? "" : " text:fixed=\"false\"";

		m_WriteHelper.openSpan();
		m_Context.getCurrentStream().isSafeName(tag);
		m_Context.getCurrentStream().writeText(fixedTag);
		m_Context.getCurrentStream().writeRaw("/>");
		m_WriteHelper.closeSpan();
	}

	private void writeNestedEnd(FieldEndMarker end) throws IOException
	{
		if (OdfValueConverter.isNumberingField(end))
		{
			m_StyleWriter.writeParagraph(end.getParagraph(), false, false);
		}
	}

	private static boolean isInlineCandidate(FieldCharRun field)
	{
		return field.getIndex3() != 88 && !OdfValueConverter.isNumberingField(field);
	}

	private boolean isTopLevelField()
	{
		return m_Context.getListLevel() <= 1 || !m_InIndexText || m_Context.isSectionBreakPending();
	}

	/**
	 * The special-field chain runs first, and only types it does not claim reach the switch. The
	 * default branch opens a span for non-pass-through types, and writeFieldEnd closes it through
	 * shouldWriteEnd.
	 */
	private void writeFieldByType(FieldCharRun field) throws IOException
	{
		m_InIndexText = true;

		if (!tryWriteSpecialField(field))
		{
			switch (field.getIndex3())
			{
				case 8:
				case 13:
					writeTocOrIndex(field);
					break;
				case 4:
					writeIndexMark();
					break;
				case 3:
					writeRefField(field);
					break;
				case 37:
					writeRefField(field);
					break;
				case 88:
					writeHyperlink();
					break;
				case 6:
					writeVariableSet();
					break;
				case 29:
					writeFileName();
					break;
				case 30:
					writeTemplateName();
					break;
				case 33:
					writePageNumber();
					break;
				case 12:
					writeSequence();
					break;
				case 85:
					writeStatistic();
					break;
				case 84:
					writeFieldAdvance();
					break;
				default:
					reportUnsupported(field);
					m_InIndexText = false;
					if (!isPassThrough(field.getIndex3()))
					{
						m_WriteHelper.openSpan();
					}
					break;
			}
		}
	}

	/**
	 * For "M/D/YYYY", D sits at 2 and M at 0, giving yyyy-MM-dd; for "D/M/YYYY", 0 < 2 gives
	 * yyyy-dd-MM.
	 */
	private static String dateFormatPattern()
	{
		String format = OdfValueConverter.extractFieldArg(m_Instruction);
		return TextSearch.indexOf(format, "D") >= TextSearch.indexOf(format, "M") ? "yyyy-MM-ddTHH:mm:ss" : "yyyy-dd-MMTHH:mm:ss";
	}

	/**
	 * The ODT list is checked first, so a type in both lists gets that message; types in neither
	 * list are not reported.
	 */
	private void reportUnsupported(FieldCharRun field)
	{
		String fieldType = FieldUtil.typeName(field.getIndex3());
		if (isUnsupportedByOdt(field.getIndex3()))
		{
			m_Context.reportUnsupported(1, StringUtils.format("Export of FieldType.{0} is not supported {1}", fieldType, "by ODT format."));
		}
		else if (isUnsupportedByWords(field.getIndex3()))
		{
			m_Context.reportUnsupported(1, StringUtils.format("Export of FieldType.{0} is not supported {1}", fieldType, "to this format by DocWeaver."));
		}
	}

	private boolean isUnsupportedByWords(int fieldType)
	{
		return fieldType == 9 || fieldType == 39 || fieldType == 73 || fieldType == 81 || fieldType == 89 || fieldType == 100500 || fieldType == 1980 || fieldType == 40 || fieldType == 78 || fieldType == 46 || fieldType == 58 || fieldType == 5 || fieldType == 47 || fieldType == 36 || fieldType == 55 || fieldType == 87 || fieldType == 95;
	}

	private boolean isUnsupportedByOdt(int fieldType)
	{
		return fieldType == 0 || fieldType == 1 || fieldType == 93 || fieldType == 38 || fieldType == 54 || fieldType == 53 || fieldType == 52 || fieldType == 79 || fieldType == 63 || fieldType == 92
				|| fieldType == 80 || fieldType == 45 || fieldType == 64 || fieldType == 49 || fieldType == 69 || fieldType == 34 || fieldType == 94 || fieldType == 50 || fieldType == 91
				|| fieldType == 7 || fieldType == 67 || fieldType == 68 || fieldType == 14 || fieldType == 56 || fieldType == 90 || fieldType == 51 || fieldType == 75 || fieldType == 42
				|| fieldType == 72 || fieldType == 28 || fieldType == 48 || fieldType == 77 || fieldType == 35 || fieldType == 2 || fieldType == 11 || fieldType == 65 || fieldType == 66
				|| fieldType == 43 || fieldType == 10 || fieldType == 57 || fieldType == 74 || fieldType == 62;
	}

	/**
	 * Every XE and every double quote is removed before splitting on ':'. For
	 * "Main:Sub:Part:More", key1 is Main, key2 is Sub, and string-value is Part:More, rejoined
	 * with ':'. One key becomes the string-value; two give key1 plus string-value.
	 */
	private void writeIndexMark()
	{
		OdfContentWriter stream = m_Context.getCurrentStream();

		String key = StringUtils.trimChar(m_Instruction.replace("XE", "").replace("\"", ""), ' ');

		String[] keys = StringUtils.split(key, ':');
		int length = keys.length;

		stream.startElement("text:alphabetical-index-mark");

		if (length > 0)
		{
			stream.writeOptionalString(length == 1 ? "text:string-value" : "text:key1", keys[0]);

			if (length > 1)
			{
				stream.writeOptionalString(length == 2 ? "text:string-value" : "text:key2", keys[1]);

				if (length > 2)
				{
					key = keys[2];
					for (int i = 3; i < length; i++)
					{
						key = StringUtils.format("{0}:{1}", key, keys[i]);
					}

					stream.writeAttributeEscaped("text:string-value", key);
				}
			}
		}

		stream.closeElement("text:alphabetical-index-mark");
	}

	/**
	 * The five groups claim disjoint types, and || stops at the first one that writes.
	 */
	private boolean tryWriteSpecialField(FieldCharRun field) throws IOException
	{
		return tryWriteDocProperty(field) || tryWriteDateField(field) || tryWriteNavField(field) || tryWriteFieldValue(field) || tryWriteCountField(field);
	}

	/**
	 * Types 15, 17 and 20 carry no fixed attribute; the others are marked text:fixed="false".
	 */
	private boolean tryWriteDocProperty(FieldCharRun field)
	{
		boolean result = false;
		switch (field.getIndex3())
		{
			case 15:
				writeSimpleElement("text:title");
				break;
			case 16:
				writeFixedElement("text:subject", false);
				break;
			case 17:
				writeSimpleElement("text:initial-creator");
				break;
			case 18:
				writeFixedElement("text:keywords", false);
				break;
			case 19:
				writeFixedElement("text:description", false);
				break;
			case 20:
				writeSimpleElement("text:creator");
				break;
			case 24:
				writeFixedElement("text:editing-cycles", false);
				break;
			case 25:
				writeFixedElement("text:editing-duration", false);
				break;
			case 60:
				writeFixedElement("text:author-name", false);
				break;
			case 61:
				writeFixedElement("text:author-initials", false);
				break;
			default:
				return result;
		}
		return true;
	}

	private boolean tryWriteDateField(FieldCharRun field)
	{
		switch (field.getIndex3())
		{
			case 21:
				writeDateField("text:creation-date");
				return true;
			case 22:
				writeDateField("text:modification-date");
				return true;
			case 23:
				writeDateField("text:print-date");
				return true;
			case 31:
				writeDateField("text:date");
				return true;
			case 32:
				writeDateField("text:time");
				return true;
			default:
				return false;
		}
	}

	private boolean tryWriteNavField(FieldCharRun field)
	{
		switch (field.getIndex3())
		{
			case 41:
				writeDatabaseNext();
				return true;
			case 44:
				writeRowNumber();
				return true;
			case 59:
				writeMergeField();
				return true;
			default:
				return false;
		}
	}

	private void writeRowNumber()
	{
		OdfContentWriter stream = m_Context.getCurrentStream();
		stream.isSafeName("text:database-row-number");
		writeDatabaseInfo();
		stream.isValidName("text:database-row-number");
	}

	private void writeDatabaseNext()
	{
		OdfContentWriter stream = m_Context.getCurrentStream();
		stream.isSafeName("text:database-next");
		writeDatabaseInfo();
		stream.isValidName("text:database-next");
	}

	/**
	 * Types 70 and 83 get their FormInput from the start marker's run; type 71 finds its form
	 * field by scanning forward.
	 */
	private boolean tryWriteFieldValue(FieldCharRun field) throws IOException
	{
		switch (field.getIndex3())
		{
			case 70:
				writeFormField(((FieldStartMarker) field).getRun());
				break;
			case 71:
				writeFormControl(field);
				break;
			case 83:
				writeDropDown(((FieldStartMarker) field).getRun());
				break;
			default:
				return false;
		}
		return true;
	}

	private boolean tryWriteCountField(FieldCharRun field)
	{
		switch (field.getIndex3())
		{
			case 26:
				writeCountField("text:page-count");
				return true;
			case 27:
				writeCountField("text:word-count");
				return true;
			default:
				return false;
		}
	}

	/**
	 * Types written with no element of their own needing a generic close. Type 88 counts only
	 * while numbering is pending, 83 only in headers and footers, and 84 only without a usable
	 * advance value; && short-circuits, so hasAdvanceValue parses m_Instruction only for type 84.
	 */
	private boolean isPassThrough(int fieldType)
	{
		return fieldType == 88 && m_Context.needsNumbering() || fieldType == 83 && m_Context.getDocumentPart().isHeaderFooter() || fieldType == 91 || fieldType == 1 || fieldType == 0 || fieldType == 39 || fieldType == 94
				|| fieldType == 47 || fieldType == 50 || fieldType == 68 || fieldType == 8 || fieldType == 14 || fieldType == 56 || fieldType == 90 || fieldType == 51 || fieldType == 44
				|| fieldType == 75 || fieldType == 41 || fieldType == 42 || fieldType == 72 || fieldType == 28 || fieldType == 48 || fieldType == 77 || fieldType == 35 || fieldType == 2
				|| fieldType == 11 || fieldType == 43 || fieldType == 10 || fieldType == 57 || fieldType == 73 || fieldType == 74 || fieldType == 13 || fieldType == 62 || fieldType == 61
				|| fieldType == 63 || fieldType == 92 || fieldType == 80 || fieldType == 64 || fieldType == 69 || fieldType == 54 || fieldType == 53 || fieldType == 52 || fieldType == 79
				|| fieldType == 89 || fieldType == 38 || fieldType == 34 || fieldType == 93 || fieldType == 77 || fieldType == 7 || fieldType == 45 || fieldType == 3 || fieldType == 37
				|| fieldType == 65 || fieldType == 66 || fieldType == 4 || fieldType == 84 && !hasAdvanceValue() || fieldType == 9;
	}

	/**
	 * End-side counterpart of shouldSkipField, with hasEarlierReference in place of the stored
	 * forward search.
	 */
	private boolean shouldSkipEnd(FieldEndMarker end)
	{
		return m_Context.getPhase() == 6 || (!hasEarlierReference(end) && !OdfValueConverter.isNumberingField(end)) || end.getParentNode() instanceof ElementLink;
	}

	/**
	 * A nested end is one at depth above 1, or a hyperlink end at any positive depth; numbering
	 * fields never take this path.
	 */
	private boolean shouldCloseInner(FieldEndMarker field)
	{
		return !OdfValueConverter.isNumberingField(field) && (m_Context.getListLevel() > 1 || (field.getIndex3() == 88 && m_Context.getListLevel() > 0));
	}

	/**
	 * Result text is copied only in content passes other than phase 5 and while no numbering is
	 * pending.
	 */
	private boolean shouldWrapStart(FieldSeparatorMarker fc)
	{
		return (isPageRef(fc.getIndex3()) && !matchesRefName() || fc.getIndex3() == 12) && !m_Context.isStylePass() && m_Context.getPhase() != 5 && !m_Context.needsNumbering();
	}
}
