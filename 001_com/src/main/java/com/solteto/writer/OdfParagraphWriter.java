/*
 * Writes the ODF markup for one paragraph, in two passes chosen by the context. In the style pass
 * writeStart writes the paragraph's styles. In the content pass it opens a text:p or text:h
 * element, first wrapping list paragraphs in text:list and text:list-item elements. writeEnd
 * closes that element and its lists, then stores the paragraph as the context's current run and
 * element. The next writeStart reads those to decide nesting and whether to open a new list or
 * list item. Each closed list paragraph is appended to the context's paragraph state, whose
 * indexes supply xml:id values and continue-list targets.
 */
package com.solteto.writer;

import app.chart.Casts;
import app.chart.ListUtils;
import app.chart.StringUtils;
import app.chart.Strings;
import java.io.IOException;

class OdfParagraphWriter {
	private OdfWriterContext context;
	private OdfStyleWriter styleWriter;

	OdfParagraphWriter(OdfWriterContext context) {
		this.context = context;
		this.styleWriter = new OdfStyleWriter(this.context);
	}

	/**
	 * Returns the final character of the last text node of a paragraph, or 0 when next is not a
	 * paragraph or has no runs or text node; a one-character text also yields 0 because the length
	 * must exceed 1.
	 */
	private static char getLastChar(AbstractNode next) {
		char res = 0;
		ContentBlock nextPara = Casts.tryCast(next, ContentBlock.class);
		if (nextPara != null && nextPara.getRuns().getCount() > 0) {
			TextNode textNode = nextPara.getLastTextNode();
			if (textNode != null) {
				String s = textNode.getText();
				if (Strings.isNotEmpty(s) && s.length() > 1) {
					res = s.charAt(s.length() - 1);
				}
			}
		}
		return res;
	}

	/**
	 * Level already open before a list paragraph: 0 when a reset applies, otherwise the list ID
	 * value of the given list paragraph; openLists opens one nested list per level above it.
	 */
	private int getStartLevel(ContentBlock previous, ContentBlock next, ContentBlock currentList) throws IOException {
		return isStartLevelReset(previous, next, currentList) ? 0 : currentList.getListFormat().getListIdValue();
	}

	/**
	 * Last list paragraph recorded by closeLists, or null before any has been written.
	 */
	private ContentBlock getLastListParagraph() {
		return (context.getParagraphState().size() > 0)
				? context.getParagraphState().getElement(context.getParagraphState().size() - 1)
				: null;
	}

	// Builds the xml:id of the list at the given index.
	private static String getListId(int i) {
		return i != -1 ? StringUtils.format("list{0}", i) : null;
	}

	/**
	 * Resets the depth, then writes the start tag; when nested, an empty element with the same tag
	 * is written and closed first, so the lists and the real element follow it.
	 */
	private void writeParagraphStart(ContentBlock p, boolean isCurrentNested, OdfContentWriter xml) throws IOException {
		context.setDepth(0);
		String currentTag = getElementName(p);
		if (isCurrentNested) {
			writeStartElement(p, currentTag);
			xml.closeElement(currentTag);
		}
		if (isWrittenAsList(p))
			openLists(p);
		writeStartElement(p, currentTag);
	}

	private void writeParagraphStyle(ContentBlock p, boolean isCurrentNested, boolean bold, boolean italic) throws IOException {
		// A nested paragraph gets two style entries, a plain one and one with the bold and italic
		// flags, in the same order as the two start elements of the content pass, each of which
		// asks styleWriter.nextPageName for its style name.
		if (isCurrentNested)
			styleWriter.writeParagraph(p, false, false);
		styleWriter.writeParagraph(p, bold, italic);
	}

	private static boolean matchesEither(char first, char second, char ch) {
		return first == ch || second == ch;
	}

	private boolean breaksListAt(ContentBlock currentPara, ContentBlock next) {
		return (endsSection(next) || currentPara.isEndOfSection()) && context.getCurrentShape().getNextNode() != null;
	}

	/**
	 * Skipped in phase 6, for a sole inline-shape paragraph, for an empty paragraph while a
	 * trailing break is set, or when it ends a non-final section; otherwise skipped only if
	 * isMergedWith holds for next.
	 */
	private boolean isSkipped(ContentBlock current, AbstractNode next) {
		return context.getPhase() != 6 && !isSoleShapeParagraph(current)
				&& (current.hasVisibleContent() || !context.isTrailingBreak()) && !endsSection(current)
				? isMergedWith(current, next)
				: true;
	}

	/**
	 * Nesting applies only when the context has no current element.
	 */
	private boolean needsNesting(boolean bold, boolean italic) {
		return (bold || italic) && context.getCurrentElement() == null;
	}

	private boolean isCellBoundary(ContentBlock currentPara, ContentBlock next) {
		return currentPara.isEndOfCell() || next.isStartOfCell() || currentPara.isEndOfSection();
	}

	/**
	 * With no list paragraph there is always a reset; with one, a reset needs a non-null previous
	 * that is not a list item, restarts numbering, lies on a cell boundary or breaks the list, or
	 * current being first in a footnote. A null previous keeps the level.
	 */
	private boolean isStartLevelReset(ContentBlock current, ContentBlock previous, ContentBlock currentList) throws IOException {
		return currentList == null || previous != null && (!previous.isListItem() || previous.restartsNumbering()
				|| isCellBoundary(previous, current) || breaksList(previous) || isFirstInFootnote(current));
	}

	/**
	 * True only when next is a paragraph followed by another paragraph, next is outside a table
	 * cell, current has no frame, and next carries attribute 1450 or 1440.
	 */
	private static boolean isMergedWith(ContentBlock current, AbstractNode next) {
		return next == null || !(next instanceof ContentBlock) ? false
				: (((ContentBlock) next).getNextNode() instanceof ContentBlock && !((ContentBlock) next).isInCell() && !current.hasFrame() && (((ContentBlock) next)
						.getAttributes().containsKey(1450 /* 0x5aa */) || ((ContentBlock) next).getAttributes().containsKey(1440)));
	}

	private int getEndLevel(ContentBlock next, ContentBlock previous, ContentBlock currentList) throws IOException {
		return isEndLevelReset(next, previous, currentList) ? 0 : currentList.getListFormat().getListIdValue();
	}

	private boolean isEndLevelReset(ContentBlock next, ContentBlock previous, ContentBlock currentList) throws IOException {
		return currentList == null || previous != null && (!previous.isListItem() || isCellBoundary(next, previous)
				|| breaksList(next) || isFirstInFootnote(next));
	}

	/**
	 * Passing p as both arguments tests p against its own next paragraph.
	 */
	static boolean isMergedWithNext(ContentBlock p) {
		return isMergedWith(p, p);
	}

	/**
	 * A paragraph directly inside a text-box shape is never a heading, whatever its level.
	 */
	private static boolean isHeading(ContentBlock p) throws IOException {
		// Outline level 9 (the default) is body text, as in OdfStyleWriter.
		return p.getParagraphFormat().getTabCount() != 9
				&& (!(p.getParentNode() instanceof Shape) || !DrawingWriter.isTextBoxShape((Shape) Casts.tryCast(
						p.getParentNode(), Shape.class)));
	}

	/**
	 * Line-break mode, set by writeBoundary, keeps the end-then-start pair from closing and
	 * reopening lists; paragraphs in comments are never wrapped in lists.
	 */
	private boolean isWrittenAsList(ContentBlock p) throws IOException {
		return p.isListItem() && !(p.getParentNode() instanceof Comment) && !context.isLineBreakMode();
	}

	/**
	 * True for the only paragraph of a shape whose parent is a FieldCollectionFlag, when that
	 * paragraph holds just one root shape.
	 */
	private static boolean isSoleShapeParagraph(ContentBlock paragraph) {
		Shape specialShape = Casts.tryCast(paragraph.getParentNode(), Shape.class);
		return (specialShape != null)
				&& ((specialShape.getParentNode() instanceof FieldCollectionFlag)
						&& paragraph.isFirstChild() && paragraph.isLastChild() && containsOnlyInlineShape(paragraph));
	}

	private static boolean containsOnlyInlineShape(ContentBlock paragraph) {
		NodeCollection content = paragraph.getChildNodes();
		return content.getCount() == 1 && content.getNodeAt(0) instanceof Shape
				&& (((Shape) content.getNodeAt(0)).isRoot());
	}

	private boolean isFieldParagraph(ContentBlock p) {
		return startsWithIgnoredField(p) || containsIgnoredFieldEnd(p);
	}

	/**
	 * Scans nodes of type 24 as field ends; a numbering field end counts when it is the first but
	 * not the last child, or is the paragraph's only child.
	 */
	private static boolean containsIgnoredFieldEnd(ContentBlock p) {
		for (FieldEndMarker end : (Iterable<FieldEndMarker>) p.getChildNodes(
				24 /* 0x18 */, false)) {
			if (OdfValueConverter.isNumberingField(end)
					&& (!end.isLastChild() && end.isFirstChild() || p.getChildNodes().getCount() == 1))
				return true;
		}
		return false;
	}

	/**
	 * True when the first child is of node type 22, a field start, and is a numbering field.
	 */
	private static boolean startsWithIgnoredField(ContentBlock p) {
		AbstractNode first = p.getFirstChild();
		return first != null && (first.getNodeType() == 22)
				&& (OdfValueConverter.isNumberingField((FieldStartMarker) first));
	}

	/**
	 * A section end counts only when it is not the end of the document or story and its section is
	 * not the last child.
	 */
	private static boolean endsSection(ContentBlock p) {
		return p.isEndOfSection() && (!p.isEndOfDocument() && !p.isEndOfStory() && !p.getParentSection().isLastChild());
	}

	// Opens the text:list and text:list-item elements needed before a list paragraph.
	private void openLists(ContentBlock p) throws IOException {
		OdfContentWriter xml = context.getCurrentStream();
		int listLevel = p.getListFormat().getListIdValue();
		// The context's current run stands in as the previous paragraph when working out the level
		// already open.
		int currentListLevel = getStartLevel(p, context.getCurrentRun(), getLastListParagraph());
		if (needsNewList(p)) {
			boolean continueNumbering = context.getDocumentPart().isContinueNumbering();
			xml.startElement("text:list");
			xml.writeAttribute("text:style-name", StringUtils.format("LS{0}", p.getListFormat().getList().getIndex()));
			// With continue numbering no xml:id is written; otherwise the id uses the count of
			// recorded paragraphs, which is the index this paragraph gets when closeLists appends
			// it.
			if (!continueNumbering)
				xml.writeAttribute("xml:id", getListId(context.getParagraphState().size()));
			String autoListId = findContinuedListId(p);
			// A matching earlier list is linked by its id, or, under continue numbering, only
			// flagged to continue numbering.
			if (Strings.isNotEmpty(autoListId))
				if (continueNumbering)
					xml.writeAttribute("text:continue-numbering", "true");
				else
					xml.writeAttribute("text:continue-list", autoListId);
			xml.startElement("text:list-item");
		}
		if (needsNewListItem(p))
			xml.startElement("text:list-item");
		// Example: list ID value 2 over an open level of 0 writes two further list and list-item
		// pairs.
		for (; listLevel > currentListLevel; listLevel--) {
			xml.startElement("text:list");
			xml.startElement("text:list-item");
		}

	}

	/**
	 * Looks for a recorded list paragraph with the same list level value and returns its list id,
	 * or null when none matches or the level's tab position is 23.
	 */
	private String findContinuedListId(ContentBlock p) throws IOException {
		String result = null;
		ListLevelFormat level = p.getListFormat().getListLevel();
		if (level.getTextTabPosition() != 23) {
			ContentBlockList paragraphs = context.getParagraphState();
			for (int i = 0; i < paragraphs.size(); i++) {
				ContentBlock listCandidate = paragraphs.getElement(i);
				if (listCandidate.isListItem()
						&& p.getListFormat().getListLevelValue() == listCandidate.getListFormat().getListLevelValue()) {
					// Without continue numbering the first match wins; with it only the most
					// recently recorded paragraph can match.
					if (!context.getDocumentPart().isContinueNumbering() || i == paragraphs.size() - 1)
						return getListId(i);
				}
			}
		}
		return result;
	}

	// Closes the list elements opened for a list paragraph and records the paragraph.
	private void closeLists(ContentBlock p) throws IOException {
		OdfContentWriter xml = context.getCurrentStream();
		int listLevel = p.getListFormat().getListIdValue();
		// The end level is measured against the next list paragraph found by
		// findNextListParagraph.
		int currentListLevel = getEndLevel(p, Casts.tryCast(p.getNextNode(), ContentBlock.class), findNextListParagraph(p));
		// Two ends close the list item and its list, undoing the pair written by needsNewList.
		if (needsListClose(p)) {
			xml.endElement();
			xml.endElement();
		}
		if (needsListItemClose(p))
			xml.endElement();
		// Mirrors the nesting loop of openLists, closing one list and list item per extra level.
		for (; listLevel > currentListLevel; listLevel--) {
			xml.endElement();
			xml.endElement();
		}
		// Appended only after its elements are closed, so getLastListParagraph and
		// findContinuedListId see it from the next paragraph on.
		ListUtils.addElement(context.getParagraphState(), p);
	}

	/**
	 * A new list starts when there is no previous paragraph, it is not a list item, its list level
	 * value differs from the last recorded list paragraph (-1 when none), or p is first in a cell
	 * or note.
	 */
	private boolean needsNewList(ContentBlock p) throws IOException {
		int currentLs = p.getListFormat().getListLevelValue();
		ContentBlock previousPara = Casts.tryCast(context.getCurrentElement(),
				ContentBlock.class);
		ContentBlock lastPara = getLastListParagraph();
		int previousLs = lastPara == null ? -1 : lastPara.getListFormat().getListLevelValue();
		return previousPara == null || (!previousPara.isListItem() || (previousLs != currentLs || ((p.isInCell() || p.getParentNode() instanceof NoteElement)
				&& p.isFirstChild())));
	}

	/**
	 * Continues the open list with a new item only after a list item with the same list level
	 * value, at no deeper level than the open one, and not as the first paragraph in a cell.
	 */
	private boolean needsNewListItem(ContentBlock p) throws IOException {
		int currentLs = p.getListFormat().getListLevelValue();
		int listLevel = p.getListFormat().getListIdValue();
		ContentBlock previousPara = Casts.tryCast(context.getCurrentElement(), ContentBlock.class);
		ContentBlock lastPara = getLastListParagraph();
		int previousLs = lastPara == null ? -1 : lastPara.getListFormat().getListLevelValue();
		int currentListLevel = getStartLevel(p, previousPara, lastPara);
		return previousPara != null && previousPara.isListItem() && (previousLs == currentLs && listLevel <= currentListLevel && (!p.isInCell() || !p
				.isFirstChild()));
	}

	private static boolean isFirstInFootnote(ContentBlock p) {
		return (p.getParentNode() instanceof NoteElement) && p.isFirstChild();
	}

	private boolean breaksList(ContentBlock next) {
		return (endsSection(next) || next.isEndOfSection()) && context.getCurrentShape().getNextNode() != null;
	}

	/**
	 * Mirror of needsNewList seen from the end: closes when the next node is no list paragraph,
	 * the next list paragraph's level value differs, a table follows, p ends a cell, or the list
	 * breaks.
	 */
	private boolean needsListClose(ContentBlock p) throws IOException {
		int currentLs = p.getListFormat().getListLevelValue();
		ContentBlock nextPara = Casts.tryCast(p.getNextNode(), ContentBlock.class);
		ContentBlock firstPara = findNextListParagraph(p);
		int nextLs = firstPara == null ? -1 : firstPara.getListFormat().getListLevelValue();
		return nextPara == null || (!nextPara.isListItem() || (nextLs != currentLs || (p
				.getNextSibling() instanceof Table || (p.isInCell() && p.isLastChild()) || breaksListAt(p, nextPara))));
	}

	/**
	 * Closes only the item when the same list goes on after p at no higher level and nothing
	 * breaks it.
	 */
	private boolean needsListItemClose(ContentBlock p) throws IOException {
		int currentLs = p.getListFormat().getListLevelValue();
		int listLevel = p.getListFormat().getListIdValue();
		ContentBlock nextPara = Casts.tryCast(p.getNextNode(), ContentBlock.class);
		ContentBlock firstPara = findNextListParagraph(p);
		int nextLs = firstPara == null ? -1 : firstPara.getListFormat().getListLevelValue();
		int currentListLevel = getEndLevel(p, nextPara, firstPara);
		return nextPara != null && (nextPara.isListItem() && (nextLs == currentLs && (listLevel >= currentListLevel
				&& (!p.isInCell() || !p.isLastChild()) && !breaksListAt(p, nextPara))));
	}

	/**
	 * Returns the first list item among the following siblings, starting after the cell when p
	 * ends a cell; the walk stops at a table or at any sibling that is not a paragraph.
	 */
	private static ContentBlock findNextListParagraph(ContentBlock p) throws IOException {
		if (hasNoNextListParagraph(p))
			return null;
		for (AbstractNode nextNode = p.isEndOfCell() ? p.getCell().getNextSibling() : p
				.getNextSibling(); nextNode != null && !(nextNode instanceof Table); nextNode = (AbstractNode) Casts.tryCast(
				nextNode.getNextSibling(), ContentBlock.class)) {
			ContentBlock listPara = Casts.tryCast(nextNode,
					ContentBlock.class);
			if (listPara != null && listPara.isListItem())
				return listPara;
		}
		return null;
	}

	/**
	 * No next list paragraph when p is the last child or its next sibling paragraph ends a
	 * section.
	 */
	private static boolean hasNoNextListParagraph(ContentBlock p) {
		ContentBlock previousPara = Casts.tryCast(p.getNextSibling(),
				ContentBlock.class);
		return p.isLastChild() || previousPara != null && endsSection(previousPara);
	}

	private static char getFirstChar(ContentBlock p) {
		char res = 0;
		if (p != null && p.getFirstTextNode() != null) {
			String s = p.getFirstTextNode().getText();
			if (Strings.isNotEmpty(s))
				res = s.charAt(0);
		}
		return res;
	}

	/**
	 * Paragraphs that are skipped or hold only an ignored numbering field write nothing; the
	 * result is always 0.
	 */
	int writeStart(ContentBlock p) throws IOException {
		if (!isSkipped(p, context.getCurrentElement()) && !isFieldParagraph(p)) {
			OdfContentWriter xml = context.getCurrentStream();
			char firstCharCurrent = getFirstChar(p);
			char lastCharPrevious = getLastChar(context.getCurrentElement());
			// Character code 12 or 14 at the start of p or at the end of the previous element
			// selects bold or italic.
			boolean isStartBold = matchesEither(firstCharCurrent, lastCharPrevious, (char) 12);
			boolean isStartItalic = matchesEither(firstCharCurrent, lastCharPrevious, (char) 14);
			boolean isCurrentNested = needsNesting(isStartBold, isStartItalic);
			if (context.isStylePass())
				writeParagraphStyle(p, isCurrentNested, isStartBold, isStartItalic);
			else if (context.isContentPass())
				writeParagraphStart(p, isCurrentNested, xml);
		}
		return 0;
	}

	void writeStartElement(ContentBlock p, String currentTag) throws IOException {
		OdfContentWriter xml = context.getCurrentStream();
		xml.startElement(currentTag);
		xml.writeAttribute("text:style-name",
				styleWriter.nextPageName());
		if ("text:h".equals(currentTag)) {
			// The tab count is zero-based, so a tab count of 0 gives outline level 1.
			xml.writeIntAttribute("text:outline-level", p.getParagraphFormat().getTabCount() + 1);
		}
	}

	String getElementName(ContentBlock p) throws IOException {
		return isHeading(p) ? "text:h" : "text:p";
	}

	int writeEnd(ContentBlock p) throws IOException {
		if (!isSkipped(p, p) && context.isContentPass()) {
			context.getCurrentStream().closeElement(getElementName(p));
			if (isWrittenAsList(p)) {
				closeLists(p);
			}
		}
		// Runs even for skipped paragraphs, so the next writeStart always sees this paragraph as
		// the previous one.
		context.setCurrentRun(p);
		context.updateCurrentElement(p, p.getParentSection());
		return 0;
	}

	void writeBoundary(ContentBlock p) throws IOException {
		// Ends and restarts the paragraph at a break while list elements stay open, because
		// isWrittenAsList is false in this mode.
		context.setLineBreakMode(true);
		writeEnd(p);
		writeStart(p);
		context.setLineBreakMode(false);
	}
}
