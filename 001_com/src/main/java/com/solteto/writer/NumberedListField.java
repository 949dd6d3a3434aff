/*
 * An entry field read once when its nodes are set up: it records whether its first operand has
 * text, that operand's range, and a level taken from \l. A contents list later asks it for a
 * bookmarked range around that text, for its level, and for whether \n suppresses the page number.
 * The list also calls writeList so the entry adjusts the paragraph's position.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.AttributeIndex;
import app.chart.StringUtils;
import app.chart.Strings;

class NumberedListField extends Field implements EntryItem, Indexer {
	private static final AttributeIndex switchNames = new AttributeIndex("\\n", "\\f", "\\l");
	private BookmarkRange range;
	private int level;
	private boolean hasText;

	/**
	 * Inserts node as a sibling just after or just before referenceNode; referenceNode must have a
	 * parent.
	 */
	private static void linkNode(AbstractNode node, AbstractNode referenceNode, boolean after) {
		if (after) {
			referenceNode.getParentNode().insertAfter(node, referenceNode);
		} else {
			referenceNode.getParentNode().insertBefore(node, referenceNode);
		}

	}

	/**
	 * True when the paragraph's tab stops include one with alignment 0; no tab stops gives false.
	 */
	private boolean hasVisibleItems(ContentBlock paragraph) throws IOException {
		TabStops tabStops = paragraph.buildProperties(0).getHandler();
		if (tabStops != null) {
			for(int i = 0; i < tabStops.size(); ++i) {
				if (tabStops.getTabStop(i).getAlignment() == 0) {
					return true;
				}
			}
		}

		return false;
	}

	// Levels outside 1-9 fall back to 1.
	private void readLevel() throws IOException {
		TextOperand textOperand = this.getFieldResult().getOperandAt(0);
		this.hasText = textOperand != null && textOperand.getDisplayText().length() > 0;
		this.range = this.getFieldResult().getRangeAt(0);
		this.level = this.readLevelSwitch();
		if (this.level < 1 || this.level > 9) {
			this.level = 1;
		}

	}

	@Override
	public int indexOf(String switchName) {
		switch (switchNames.indexOf(switchName)) {
			case 0:
				return 1;
			case 1:
			case 2:
				return 2;
			default:
				return 0;
		}
	}

	@Override
	public void writeList(DocumentBuilder2 documentBuilder) throws IOException {
		// Example: the text "1.\tIntro" splits into two parts, so when the paragraph has no
		// alignment-0 tab stop the position is set with 36.0.
		if (!this.hasVisibleItems(documentBuilder.getCurrentParagraph()) && Strings.isNotEmpty(this.getText()) && StringUtils.split(this.getText(), '\t').length > 1) {
			SheetWriter.setPosition(documentBuilder, 36.0, 0, 0);
		}

	}

	@Override
	void initNodes(FieldStartMarker fieldStartMarker, FieldSeparatorMarker fieldSeparatorMarker, FieldEndMarker fieldEndMarker) throws IOException {
		super.initNodes(fieldStartMarker, fieldSeparatorMarker, fieldEndMarker);
		this.readLevel();
	}

	@Override
	public int indexAt(int index) {
		return 0;
	}

	@Override
	public BookmarkRange createRange(String bookmarkName) throws IOException {
		BookmarkRange result;
		// This works only with non-empty text outside a field. The range is trimmed, and a start
		// marker goes after the start node when the start is at its end, before it otherwise. The
		// end marker goes after the end node unless the end is at its start. In any other case the
		// method returns null and the entry is not written.
		if (this.hasText && !this.range.isInsideField()) {
			this.range.trimEmptyText();
			BookmarkStartNode bookmarkStart = new BookmarkStartNode(this.getFieldContext(), bookmarkName);
			linkNode(bookmarkStart, this.range.getStart().getNode(), this.range.getStart().atEnd());
			NamedNode namedNode = new NamedNode(this.getFieldContext(), bookmarkName);
			linkNode(namedNode, this.range.getEnd().getNode(), !this.range.getEnd().atStart());

			result = Bookmark.rangeOf(bookmarkStart, namedNode);
		} else {
			result = null;
		}

		return result;
	}

	@Override
	public int getLevel() {
		return this.level;
	}

	BookmarkRange getRange() {
		return this.range;
	}

	String getText() throws IOException {
		return this.getFieldResult().getTextAt(0);
	}

	String getFormat() throws IOException {
		return this.getFieldResult().getTextByName("\\f");
	}

	int readLevelSwitch() throws IOException {
		return this.getFieldResult().getIntValue("\\l");
	}

	@Override
	public boolean hasNumberSwitch() throws IOException {
		return this.getFieldResult().hasField("\\n");
	}
}
