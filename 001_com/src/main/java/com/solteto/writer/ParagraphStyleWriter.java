/*
 * Turns a paragraph's or a paragraph style's attribute set into an ODF style:paragraph-properties
 * element, along with its style:tab-stops and style:drop-cap children. writeParagraphStyle first
 * fills a fresh ParagraphStyleInfo from the attributes, in a second pass also from a linked
 * revision's properties, and then writes it. Each non-null attribute raises state.propertyCount,
 * and each handler that writes nothing lowers it again. That count, the page and column flags and
 * the widow setting decide whether the properties element is opened at all. The tab stop and drop
 * cap writers can open that element late, and the element is closed once at the end if anything
 * opened it.
 */
package com.solteto.writer;

import app.chart.Casts;
import app.chart.Formats;
import app.chart.TemplateCheck;
import java.io.IOException;
import java.util.Iterator;

/**
 * One instance can serve many calls: state is replaced on each writeParagraphStyle, but startsPage
 * and startsColumn keep their values until a caller changes them.
 */
class ParagraphStyleWriter {

	/**
	 * Filled by writeParagraph and read by every writer method, so it holds only the paragraph or
	 * style currently being written.
	 */
	private ParagraphStyleInfo state; 

	private OdfWriterContext context; 

	/**
	 * When set, forces a page break and keeps section page-number restarts from being applied; it
	 * is also enough on its own to open the properties element.
	 */
	private boolean startsPage; 

	/**
	 * Gives a column break when the current shape has columns and a page break when it has none;
	 * like startsPage it never resets itself.
	 */
	private boolean startsColumn; 

	ParagraphStyleWriter(OdfWriterContext context) {
		this.context = context;
		this.startsPage = false;
		this.startsColumn = false;
	}

	void setStartsPage(boolean isStartsPage) {
		this.startsPage = isStartsPage;
	}

	void setStartsColumn(boolean isStartsColumn) {
		this.startsColumn = isStartsColumn;
	}

	void writeParagraphStyle(SpacingWriter paraOrStyle, AttributeSet attrs)
			throws IOException {
		writeParagraphStyle(paraOrStyle, attrs, false);
	}

	/**
	 * Steps must run in this order: the properties element is opened only if hasParagraphContent
	 * says so, writeTabStops reuses an open element or opens one itself, and writeDropCap's true
	 * result is the only thing that leads to the closing tag.
	 */
	void writeParagraphStyle(SpacingWriter paraOrStyle, AttributeSet attrs,
			boolean skipListProperties) throws IOException {
		OdfContentWriter writer = context.getCurrentStream();
		state = new ParagraphStyleInfo();

		writeParagraph(paraOrStyle, attrs, skipListProperties);
		// The second pass adds to the same state, so values from the linked revision override
		// values from the first pass and its counts add up with them.
		if (state.linkedStyle != null) {
			writeParagraph(paraOrStyle, state.linkedStyle.getRevisionProperties(), skipListProperties);
		}

		// Only a DocumentStyle with id 0 qualifies, and only when the document's widowControl
		// setting is on; it gets orphans and widows of 2 even if no attribute asked for them.
		boolean isFirstDocumentParagraph = context.getDocument().getDocumentSettings().widowControl
				&& paraOrStyle instanceof DocumentStyle
				&& ((DocumentStyle) Casts.cast(paraOrStyle, DocumentStyle.class)).getId() == 0;

		boolean needStyleParagraphProperties = hasParagraphContent(
				skipListProperties, isFirstDocumentParagraph);

		if (needStyleParagraphProperties)
			writeParagraphProperties(paraOrStyle, skipListProperties, writer,
					isFirstDocumentParagraph);

		// A true result means tab stops were written and an element is now open, so the drop cap
		// writer must not open a second one.
		boolean tabStopsWritten = writeTabStops(paraOrStyle, needStyleParagraphProperties);
		needStyleParagraphProperties = needStyleParagraphProperties
				|| tabStopsWritten;

		if (writeDropCap(paraOrStyle, needStyleParagraphProperties))
			writer.closeElement("style:paragraph-properties");
	}

	/**
	 * Returns null for anything other than a ContentBlock or a DocumentStyle; resolveTextAlign
	 * then never sets text-align-last.
	 */
	private static ParagraphFormat resolveStyle(SpacingWriter paragraphOrStyle) {
		return (paragraphOrStyle instanceof ContentBlock) ? ((ContentBlock) Casts.cast(
				paragraphOrStyle, ContentBlock.class)).getFormat() : paragraphOrStyle instanceof DocumentStyle ? ((DocumentStyle) Casts
				.cast(paragraphOrStyle, DocumentStyle.class)).getParagraphFormat() : null;
	}

	/**
	 * skipListProperties by itself is enough to open the element, because writeParagraphProperties
	 * may then add a tab-stop distance.
	 */
	private boolean hasParagraphContent(boolean skipListProperties,
			boolean isFirstDocumentParagraph) {
		return state.propertyCount > 0 || this.startsPage
				|| this.startsColumn || state.orphanControl
				|| isFirstDocumentParagraph || skipListProperties;
	}

	private void writeParagraph(SpacingWriter paragraphOrStyle,
			AttributeSet attrs, boolean skipListProperties) throws IOException {
		// Border sides get margins and style info here, and bdrs.resolve after the loop decides
		// whether they count as content.
		OdfBorderSet bdrs = state.borders; 
		bdrs.hasShadow = false;

		// For placeholder shapes the loop reads the section paragraph defaults object that
		// expandPropertyList returns, not the attrs that were passed in.
		attrs = expandPropertyList(paragraphOrStyle, attrs,
				skipListProperties);

		ParagraphFormat pPrDefault = resolveStyle(paragraphOrStyle);

		boolean hasDefaultAlignment = false;
		int alignType = 0;
		for (int i = 0; i < attrs.size(); i++) {
			Object value = attrs.valueAt(i);
			if (value == null)
				continue;
			// counted first, taken back again where a property writes nothing
			state.propertyCount += 1;
			// Paragraphs that use the style named "Normal" never get keep options: applyKeepOption
			// takes their count back.
			boolean isDefaultStyle = paragraphOrStyle instanceof DocumentStyle
					&& "Normal".equals(((DocumentStyle) paragraphOrStyle).getName());
			int op = attrs.keyAt(i);

			// Every non-null key is reported before it is handled, including keys the default
			// branch ignores.
			this.context.reportFormatting(op, "paragraph",
					isParagraphLevelProperty(op), isLineNumberProperty(op));
			switch (op) {
			case 1020:
				// Alignment is only recorded here; resolveTextAlign turns it into a value after
				// the loop, once cell and object alignment are known.
				alignType = ((Integer) value).intValue();
				hasDefaultAlignment = true;
				break;
			case 1170:
				applyTextIndent(paragraphOrStyle, value);
				break;
			case 1220:
				if (!skipListProperties)
					applyLeftMargin(paragraphOrStyle, value);
				break;
			case 1260:
				if ((Boolean) value) {
					state.snapToGrid = "true";
				} else
					state.propertyCount -= 1;
				break;
			case 1470:
			    if ((Boolean) value) 
			        state.orphanControl = true;
			    else 
			        state.propertyCount -= 1;
			    break;
			case 1240:
			    state.textAutospace = ((Boolean) value).booleanValue() ? "ideograph-alpha"
			            : "none";
			    break;
			case 1410:
			    if ((Boolean) value) 
			        state.hyphenationLadderCount = "no-limit";
			    else 
			        state.propertyCount -= 1;
			    break;
			// Only a false value writes anything ("simple"); true is treated as the default and
			// gives no output.
			case 1090:
			    if (!((Boolean) value)) 
			        state.punctuationWrap = "simple";
			    else 
			        state.propertyCount -= 1;
			    break;
			// Before and after flags are written nothing here; applyLengthValue uses them after
			// the loop to replace the stored margins.
			case 1230:
			    state.autoSpaceAfter = ((Boolean) value).booleanValue();
			    state.propertyCount -= 1;
			    break;
			case 1210:
			    state.autoSpaceBefore = ((Boolean) value).booleanValue();
			    state.propertyCount -= 1;
			    break;
			case 1460:
				state.backgroundColor = OdfValueConverter
						.fillToCss((Style) value);
				if (state.backgroundColor == null)
					state.propertyCount -= 1;
				break;
			case 1510:
			    state.verticalAlign = StyleMapping.verticalAlignmentName(((Integer) value)
			            .intValue());
			    if (state.verticalAlign == null)
			        state.propertyCount -= 1;
				break;
			case 1140:
				setTabStops(value);
				break;
			case 1060:
			    state.breakBefore = ((Boolean) value).booleanValue() ? "page"
			            : "auto";
				break;
			case 1130:
			    applyNumberLines(value);
				break;
			// The distance is kept only when 1450 is in the same set, so a distance with no line
			// count is dropped; neither case counts, since writeDropCap writes its own element.
			case 1500:
				if (attrs.contains(1450))
					state.dropCapDistance = OdfValueConverter
							.formatTwips(value);
				state.propertyCount -= 1;
				break;
			case 1450:
				state.dropCapLines = Integer.toString(((Integer) value).intValue());
				state.propertyCount -= 1;
				break;
			case 1200:
				bdrs.top.margin = OdfValueConverter
			      .toLength((Integer) value);
				break;
			// Border style info never counts alone; bdrs.resolve adds a single count for all
			// borders after the loop.
			case 1350:
				bdrs.top.styleInfo = (BorderAttributes) value;
				state.propertyCount -= 1;
				break;
			case 1360:
				bdrs.left.styleInfo = (BorderAttributes) value;
				state.propertyCount -= 1;
				break;
			case 1380:
				bdrs.right.styleInfo = (BorderAttributes) value;
				state.propertyCount -= 1;
				break;
			case 1370:
				bdrs.bottom.styleInfo = (BorderAttributes) value;
				state.propertyCount -= 1;
				break;
			case 1040:
				// A one-element array lets applyKeepOption change the field; when it takes the
				// count back, the earlier value stays.
				String[] keepLines1 = {state.keepTogether};
				applyKeepOption(value, isDefaultStyle, keepLines1);
				state.keepTogether = keepLines1[0];
				break;
			case 1050:
				String[] keepWithNext1 = {state.keepWithNext};
				applyKeepOption(value, isDefaultStyle, keepWithNext1);
				state.keepWithNext = keepWithNext1[0];
				break;
			case 1650:
			    applyLineSpacing(paragraphOrStyle, value);
				break;
			case 1150:
				applyMarginProperty(paragraphOrStyle, value, 1150,
						bdrs.right);
				break;
			case 1160:
				applyMarginProperty(paragraphOrStyle, value, 1160,
						bdrs.left);
				break;

			case 1560:
			    state.writingMode = ((Boolean) value).booleanValue()
			            ? "rl-tb"
			            : "lr-tb";
				break;

			// Stored so writeParagraphStyle can run a second pass over the revision's properties.
			case 10010:
				state.linkedStyle = (Revision) value;
				state.propertyCount -= 1;
				break;
			default:

				state.propertyCount -= 1;
			}
		}
		applySectionProperties(paragraphOrStyle);
		resolveTextAlign(paragraphOrStyle, pPrDefault, alignType,
				hasDefaultAlignment);
		// Only runs when 1210 or 1230 was true and a margin was already stored on that side.
		applyLengthValue(paragraphOrStyle, 280, bdrs.top, state.autoSpaceBefore, false);
		applyLengthValue(paragraphOrStyle, 280, bdrs.bottom,
				state.autoSpaceAfter, true);
		if (bdrs.resolve(true, false))
			state.propertyCount += 1;
	}

	/**
	 * Attributes come out in a fixed order; the element is left open for tab stops and drop caps
	 * and is closed by writeParagraphStyle.
	 */
	private void writeParagraphProperties(SpacingWriter paragraphOrStyle,
			boolean skipListProperties, OdfContentWriter writer,
			boolean isFirstDocumentParagraph) {
		writer.startElement("style:paragraph-properties");

		writer.writeOptionalString("style:text-autospace", state.textAutospace);
		writer.writeOptionalString("fo:text-align", state.textAlign);
		writer.writeOptionalString("fo:text-align-last", state.textAlignLast);
		writeBreakBefore(paragraphOrStyle, writer);

		writer.writeOptionalString("fo:background-color", state.backgroundColor);
		writer.writeOptionalString("fo:text-indent", state.textIndent);
		writeLineHeight(writer);

		state.borders.write(writer);

		writer.writeOptionalString("fo:keep-with-next", state.keepWithNext);
		writer.writeOptionalString("fo:keep-together", state.keepTogether);
		// isFirstDocumentParagraph gives orphans and widows even when orphan control is off.
		if (state.orphanControl || isFirstDocumentParagraph) {
			writer.writeAttributeEscaped("fo:orphans", "2");
			writer.writeAttributeEscaped("fo:widows", "2");
		}
		writer.writeOptionalString("style:writing-mode", state.writingMode);

		writer.writeOptionalString("text:number-lines", state.numberLines);
		writer.writeOptionalString("text:line-number", state.lineNumber);

		writer.writeOptionalString("style:snap-to-layout-grid",
				state.snapToGrid);
		writer.writeOptionalString("style:punctuation-wrap", state.punctuationWrap);

		writer.writeOptionalString("fo:hyphenation-ladder-count", state.hyphenationLadderCount);
		writer.writeOptionalString("style:vertical-align", state.verticalAlign);
		int defaultTabStopSize = context.getDocument().getDocumentSettings().defaultTabStop;
		// The distance is written only in the skipListProperties case, and only when the document
		// default is neither 0 nor 1134.
		if ((skipListProperties) && (defaultTabStopSize != 0)
				&& (defaultTabStopSize != 1134)) {
			writer.writeAttributeEscaped("style:tab-stop-distance",
					OdfValueConverter.toLength(
							Integer.valueOf(defaultTabStopSize)));
		}
		writer.writeOptionalString("style:page-number", state.pageNumber);
	}

	/**
	 * Only used to report formatting; none of these keys has a case in writeParagraph's switch, so
	 * each one ends in the default branch and its count is taken back.
	 */
	private boolean isParagraphLevelProperty(int property) {
		return property == 1250 || property == 1270
				|| property == 1400 || property == 1390
				|| property == 1440 || property == 1175
				|| property == 1420 || property == 1430
				|| property == 1290 || property == 1292
				|| property == 1520 || property == 1320
				|| property == 1330 || property == 1660
				|| property == 1480 || property == 1302
				|| property == 1300 || property == 1490
				|| property == 1310 || property == 1340
				|| property == 1585 || property == 1595
				|| property == 1592 || property == 1593
				|| property == 1594 || property == 1070
				|| property == 1165 || property == 1145
				|| property == 1022 || property == 1125
				|| property == 1155 || property == 1030
				|| property == 1225 || property == 1205
				|| property == 1610 || property == 1640
				|| property == 1288 || property == 1620
				|| property == 1174 || property == 1630
				|| property == 1172 || property == 1522
				|| property == 1590 || property == 1100
				|| property == 1080;
	}

	private boolean isLineNumberProperty(int property) {
		return property == 1580;
	}

	/**
	 * The meaning is inverted: false gives number-lines "true". True gives "false" only when the
	 * current shape's attribute 2120 is non-zero, and otherwise writes nothing.
	 */
	private void applyNumberLines(Object value) {
		if (!((Boolean) value).booleanValue()) {
			state.numberLines = "true";
		} else {
			Object showLineNumbers = context.getCurrentShape().getAttribute(2120);
			if ((showLineNumbers != null) && (((Integer) showLineNumbers).intValue() != 0))
				state.numberLines = "false";
			else
				state.propertyCount -= 1;
		}
	}

	private void applyKeepOption(Object value, boolean isDefaultStyle,
			String[] keepValue) {
		if (!((Boolean) value).booleanValue() || isDefaultStyle)
			state.propertyCount -= 1;
		else {
			keepValue[0] = "always";
		}
	}

	/**
	 * Always takes the count back, since tab stops are written apart from the attributes by
	 * writeTabStops; empty lists are ignored and keep any earlier list.
	 */
	private void setTabStops(Object value) {
		if ((value != null) && (((TabStops) value).size() != 0))
			state.tabStops = ((TabStops) value);
		state.propertyCount -= 1;
	}

	private void applyTextIndent(SpacingWriter paragraphOrStyle, Object value)
			throws IOException {
		ContentBlock para = (ContentBlock) Casts.cast(
				paragraphOrStyle, ContentBlock.class);
		// A negative indent on a list item is dropped.
		if ((para != null) && (((Integer) value).intValue() < 0) && (para.isListItem()))
			state.propertyCount -= 1;
		else
			state.textIndent = OdfValueConverter
					.toLength((Integer) value);
	}

	/**
	 * Sets the bottom side's margin. For styles, and for the last paragraph, the value is always
	 * kept.
	 */
	private void applyLeftMargin(SpacingWriter paragraphOrStyle, Object value) {
		SideSpacing bottom = state.borders.bottom;
		String length = OdfValueConverter.toLength((Integer) value);
		ContentBlock para = (ContentBlock) Casts.cast(paragraphOrStyle,
				ContentBlock.class);
		if (para == null) {
			bottom.margin = length;
			return;
		}
		ContentBlock nextPara = (ContentBlock) Casts.cast(para.getNext(),
				ContentBlock.class);
		if (nextPara == null) {
			bottom.margin = length;
			markNestedSpacing(para);
			return;
		}
		// When the next paragraph's metadata is ready, any value it has there is treated as 280.
		// Example: this value 200 and next 240 means nothing is written; this value 300 and next
		// 240 keeps 300.
		Object nextSpaceBefore = nextPara.getMetadata().getValue(1200);
		if (nextSpaceBefore != null && nextPara.getMetadata().isReady())
			nextSpaceBefore = 280;
		// the following paragraph's space before already covers this spacing
		if (nextSpaceBefore != null
				&& ((Integer) nextSpaceBefore).intValue() >= ((Integer) value).intValue()) {
			state.propertyCount -= 1;
		} else {
			bottom.margin = length;
			markNestedSpacing(para);
		}
	}

	/**
	 * The margin is skipped when the paragraph's list level already defines the same key. For 1160
	 * the raw value is still stored in leftIndent, because tab positions are measured from it.
	 */
	private void applyMarginProperty(SpacingWriter paragraphOrStyle,
			Object value, int marginType, SideSpacing marginSpacing)
			throws IOException {
		if (isNotSetByList((ContentBlock) Casts.cast(paragraphOrStyle,
				ContentBlock.class), marginType)) {
			marginSpacing.margin = OdfValueConverter
					.toLength((Integer) value);
			markNestedSpacing(paragraphOrStyle);
		} else {
			state.propertyCount -= 1;
		}
		if (marginType == 1160)
			state.leftIndent = (Integer) value;
	}

	/**
	 * lineRule is saved even when no height is written; writeLineHeight uses 0 to pick
	 * style:line-height-at-least.
	 */
	private void applyLineSpacing(SpacingWriter paragraphOrStyle, Object value) {
		GridPoint lnSpc = (GridPoint) value;
		state.lineRule = lnSpc.getY();
		ContentBlock para = (ContentBlock) Casts.cast(paragraphOrStyle,
				ContentBlock.class);
		DocumentStyle style = (DocumentStyle) Casts.cast(paragraphOrStyle,
				DocumentStyle.class);

		// Paragraphs in a table cell never get a line height.
		boolean isTableTextLineSpacing = (para != null) && para.isInCell();

		boolean isParagraphOrStyleLineSpace = (para != null) || (style != null);

		if ((!isTableTextLineSpacing) && isParagraphOrStyleLineSpace) {
			state.lineHeight = OdfValueConverter.toPercentOrLength(lnSpc);
		} else
			state.propertyCount -= 1;
	}

	/**
	 * flag says whether 1020 was in the set. The count adjustment makes one count stand for
	 * alignment: the count from the loop is taken back when no value comes out, and one is added
	 * when a value comes out with no 1020.
	 */
	private void resolveTextAlign(SpacingWriter paragraphOrStyle,
			ParagraphFormat pPrDefault, int alignType, boolean flag) {
		int bidi = 0;
		int fontAlignment = 0;
		ContentBlock par = (ContentBlock) Casts.cast(paragraphOrStyle,
				ContentBlock.class);

		if ((par != null) && (par.isNested())) {
			// The cell's text direction (3050) and vertical alignment (3060).
			fontAlignment = par.getCell().getAttributes().getHeight();
			bidi = par
					.getCell().getAttributes()
					.getPadding();
		}
		String align = StyleMapping.horizontalAlignment(flag, alignType, fontAlignment, bidi);

		if (TemplateCheck.hasValue(align)) {
			state.textAlign = align;
		}

		// pPrDefault is non-null only for ContentBlock and DocumentStyle, so only those get
		// text-align-last for type 4.
		if ((pPrDefault != null) && (alignType == 4)) {
			state.textAlignLast = "justify";
		}

		if ((!TemplateCheck.hasValue(state.textAlign)) && (flag))
			state.propertyCount -= 1;
		else if ((TemplateCheck.hasValue(state.textAlign)) && (!flag))
			state.propertyCount += 1;

		applyObjectAlignment(paragraphOrStyle);
	}

	/**
	 * Returns attrs unchanged unless the target is a placeholder shape; otherwise it calls
	 * mergeInto with the section paragraph defaults and returns those defaults.
	 */
	private AttributeSet expandPropertyList(SpacingWriter paragraphOrStyle,
			AttributeSet attrs, boolean skipListProperties) throws IOException {
		if (!OdfWriterContext.isPlaceholderShape(paragraphOrStyle,
				skipListProperties))
			return attrs;
		AttributeSet phListProperties = context.getDocument()
				.getSections().getParagraphDefaults();
		attrs.mergeInto(phListProperties);

		return phListProperties;
	}

	/**
	 * Runs only when no alignment was found and the target is a ContentBlock with a child of kind
	 * 35. It defaults to center; 15010 values 3 and 4 give left and right, and any other value
	 * stays center.
	 */
	private void applyObjectAlignment(SpacingWriter paragraphOrStyle) {
		ContentBlock para = (ContentBlock) Casts.cast(paragraphOrStyle,
				ContentBlock.class);
		if ((TemplateCheck.hasValue(state.textAlign)) || (para == null))
			return;

		AbstractNode firstNode = para.findChild(35, 0, false);
		if (firstNode == null)
			return;
		state.textAlign = "center";

		RunElement ppt = (RunElement) firstNode;
		Object oValue = ppt.getParamProps().getProperty(15010);

		if (oValue != null) {
			int value = ((Integer) oValue).intValue();
			if (value == 3) {
				state.textAlign = ("left");
			}

			if (value == 4) {
				state.textAlign = "right";
			}
		}
		state.propertyCount += 1;
	}

	/**
	 * Page-number restarts and line-number triggers from 2180 or 2110 apply only to the first
	 * paragraph of the owner's body. The line-number start is filled for any paragraph whose
	 * numberLines is "true".
	 */
	private void applySectionProperties(SpacingWriter paragraphOrStyle) {
		ContentBlock para = (ContentBlock) Casts.cast(paragraphOrStyle,
				ContentBlock.class);
		if (para == null)
			return;
		Group paraOwner = para.getOwner();
		SectionProperties section = paraOwner.getState();
		if (para == paraOwner.getBody().getParagraphs().getParagraph(0)) {
			boolean isLineNumberAndPageNumber = (section
					.getProperty(2180) != null)
					|| (section
							.getProperty(2110) != null);
			if (isLineNumberAndPageNumber)
				state.numberLines = "true";
			boolean isParagraphBreakBefore = (section
					.restartsPageNumbering()) && (!this.startsPage)
					&& (!this.startsColumn);
			if (isParagraphBreakBefore) {
				state.pageNumber = Formats.formatInt(section.getStartPageNumber());
				state.propertyCount += 1;
			}
		}
		if ("true".equals(state.numberLines)
				&& !TemplateCheck.hasValue(state.lineNumber)) {
			Object oLineNumberStartAt = section.getProperty(2180);
			// Uses 2180 as the start value, or "1" when the section has none.
			state.lineNumber = oLineNumberStartAt != null
					? Formats.formatInt(((Integer) oLineNumberStartAt).intValue())
					: "1";
			state.propertyCount += 1;
		}
	}

	/**
	 * Returns true for null and for paragraphs that are not list items, so styles always take the
	 * margin.
	 */
	private static boolean isNotSetByList(ContentBlock paragraph, int propertyId)
			throws IOException {
		if ((paragraph == null) || (!paragraph.isListItem())
				|| (paragraph.getList().getListLevel().getParagraphProps()
						.getProperty(propertyId) == null)) {
			return true;
		}

		return false;
	}

	/**
	 * Only nested paragraphs turn frame wrapping on in the shared context.
	 */
	private void markNestedSpacing(SpacingWriter paragraphOrStyle) {
		ContentBlock para = (ContentBlock) Casts.cast(paragraphOrStyle,
				ContentBlock.class);
		if ((para != null) && (para.isNested()))
			context.setFrameWrap(true);
	}

	/**
	 * Style tabs come only from a ContentBlock's style, using the TabStops that its paragraph
	 * format returns from getShading. Example: style tabs at 100, 200 and 300 with a paragraph tab
	 * at 200 give 100, then the paragraph's 200, then 300; the style's 200 is skipped because a
	 * paragraph tab sits at the same position.
	 */
	private boolean writeTabStops(SpacingWriter paragraphOrStyle,
			boolean hasOpenStartTag) throws IOException {
		boolean shouldClosePropertyTag = false;

		TabStops defaultTabStopList = null;
		boolean shouldOpenPropertyTag = true;
		int styleDefaultTabIndex = 0;
		TabStops paragraphTabStops = state.tabStops;

		if ((paragraphTabStops == null) || (paragraphTabStops.size() == 0))
			return false;

		ContentBlock para = null;
		if ((paragraphOrStyle instanceof ContentBlock)) {
			para = (ContentBlock) paragraphOrStyle;
		}
		if (para != null) {
			if (para.getStyle() != null) {
				defaultTabStopList = para.getStyle().getParagraphFormat().getShading();
			}
		}

		// merges the style's tab stops in position order with the paragraph's own
		for (int i = 0; i < paragraphTabStops.size(); i++) {
			TabStop pTab = paragraphTabStops.getTabStop(i);

			if (defaultTabStopList != null) {
				// styleDefaultTabIndex is shared across the outer loop and is not reset, so each
				// style tab is looked at once and the break leaves later tabs for the next
				// paragraph tab or the trailing while.
				for (; styleDefaultTabIndex < defaultTabStopList.size(); styleDefaultTabIndex++) {
					TabStop styleTab = defaultTabStopList
							.getTabStop(styleDefaultTabIndex);
					if (styleTab.getPosition() > pTab.getPosition())
						break;

					if (styleTab.getPosition() >= pTab.getPosition())
						continue;
					shouldOpenPropertyTag = writeTabStop(styleTab,
							shouldOpenPropertyTag, hasOpenStartTag);
				}

			}

			shouldOpenPropertyTag = writeTabStop(pTab, shouldOpenPropertyTag,
					hasOpenStartTag);
		}

		while ((defaultTabStopList != null)
				&& (styleDefaultTabIndex < defaultTabStopList.size())) {
			TabStop styleTab = defaultTabStopList
					.getTabStop(styleDefaultTabIndex);
			shouldOpenPropertyTag = writeTabStop(styleTab,
					shouldOpenPropertyTag, hasOpenStartTag);
			styleDefaultTabIndex++;
		}

		// shouldOpenPropertyTag turns false once any tab was actually written, so the true result
		// means elements were opened and tab-stops still needs closing.
		if (!shouldOpenPropertyTag) {
			context.getCurrentStream().closeElement("style:tab-stops");
			shouldClosePropertyTag = true;
		}
		return shouldClosePropertyTag;
	}

	/**
	 * Tabs whose type has no alignment name are skipped and do not open anything. The first tab
	 * written opens tab-stops, and also paragraph-properties when none is open.
	 */
	private boolean writeTabStop(TabStop tab, boolean shouldOpenPropertyTag,
			boolean hasOpenStartTag) {
		int tabKind = tab.getType();
		boolean shouldClosePropertyTag = shouldOpenPropertyTag;

		if (StyleMapping.tabAlignmentName(tabKind) != null) {
			OdfContentWriter xos = context.getCurrentStream();
			if (shouldOpenPropertyTag) {
				if (!hasOpenStartTag)
					xos.startElement("style:paragraph-properties");
				xos.startElement("style:tab-stops");
			}

			// Type 3 gets "," as its char. The position is made relative to leftIndent: position
			// 1440 with leftIndent 720 passes 720 to toLength.
			xos.writeElementIfAny("style:tab-stop", "style:type",
					StyleMapping.tabAlignmentName(tabKind), "style:leader-style",
					StyleMapping.lineDashName(tab.getAlignment()),
					"style:leader-text",
					StyleMapping.tabLeaderName(tab.getAlignment()), "style:char",
					tabKind == 3 ? "," : null,
					"style:position",
					OdfValueConverter.toLength(Integer.valueOf(tab.getPosition()
							- state.leftIndent)));

			shouldClosePropertyTag = false;
		}

		return shouldClosePropertyTag;
	}

	/**
	 * lines defaults to "1" when only a distance was given. For a ContentBlock the length is the
	 * total character count of its runs, at least 1; styles give no length.
	 */
	private boolean writeDropCap(SpacingWriter paragraphOrStyle,
			boolean hasOpenTag) {
		boolean hasOpenStartTag = hasOpenTag;

		String styleDropCapLines = state.dropCapLines;
		if (styleDropCapLines != null || state.dropCapDistance != null) {
			if (!hasOpenStartTag) {
				context.getCurrentStream().startElement(
						"style:paragraph-properties");

			}
			String length = null;
			if ((paragraphOrStyle instanceof ContentBlock)) {
				ContentBlock para = (ContentBlock) Casts.cast(paragraphOrStyle,
						ContentBlock.class);
				int dropCapLength = 0;
				Iterator iter = para.getRuns()
						.iterator();
				while (iter.hasNext()) {
					TextNode node = (TextNode) iter.next();
					dropCapLength += node.getText().length();
				}

				dropCapLength = dropCapLength > 0 ? dropCapLength : 1;
				length = Integer.toString(dropCapLength);
			}
			context.getCurrentStream().writeElementIfAny(
					"style:drop-cap",
					"style:lines",
					styleDropCapLines != null ? styleDropCapLines
							: "1", "style:distance",
					state.dropCapDistance, "style:length", length);

			hasOpenStartTag = true;
		}
		return hasOpenStartTag;
	}

	private void writeLineHeight(OdfContentWriter writer) {
		writer.writeOptionalString(
				state.lineRule == 0 ? "style:line-height-at-least"
						: "fo:line-height", state.lineHeight);
	}

	/**
	 * offset replaces the stored margin instead of being added to it. A ContentBlock with no
	 * previous paragraph (for space before) or no next one (for space after) loses the margin and
	 * its count; styles always get offset.
	 */
	private void applyLengthValue(SpacingWriter paragraphOrStyle,
			int offset, SideSpacing paraSpacing, boolean spacingDefined,
			boolean after) {
		if ((!spacingDefined) || (paraSpacing.margin == null))
			return;
		ContentBlock para = (ContentBlock) Casts.cast(
				paragraphOrStyle, ContentBlock.class);
		if (para != null) {
			boolean outline = !after ? para.getPrevious() != null
					: para.getNext() != null;

			if (outline)
				paraSpacing.margin = OdfValueConverter
						.toLength(Integer.valueOf(offset));
			else {
				paraSpacing.margin = null;
				state.propertyCount -= 1;
			}
		} else {
			paraSpacing.margin = OdfValueConverter.toLength(Integer
					.valueOf(offset));
		}
	}

	private void writeBreakBefore(SpacingWriter paragraphOrStyle, OdfContentWriter writer) {
		Object columnCount;
		if (paragraphOrStyle instanceof ContentBlock) {
			// Columns are looked up only for ContentBlock; styles fall back to a page break when
			// startsColumn is set.
			columnCount = context.getCurrentShape().getState().getProperty(2350);
		} else {
			columnCount = null;
		}
		boolean hasColumns = columnCount != null && ((Integer) columnCount).intValue() > 0;

		// a column start without columns falls back to a page break
		if (this.startsPage || (this.startsColumn && !hasColumns)) {
			state.breakBefore = "page";
		} else if (this.startsColumn && hasColumns && state.breakBefore == null) {
			state.breakBefore = "column";
		}
		writer.writeOptionalString("fo:break-before", state.breakBefore);
	}
}
