/*
 * Base for story containers that hold paragraph blocks. The element type fixed at construction is
 * read back by getIndex. createFieldRun appends a new block with optional text, two finders return
 * block children by position, and the paragraph list is built on first request.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.StringUtils;
import app.chart.Strings;

public abstract class ElementBase extends ParentElement {
	private ParagraphList runProps;
	private TableList sectionProps;
	private int index;

	ElementBase(DocumentBase documentContext, int elementType) {
		super(documentContext);
		this.index = elementType;
	}

	public ContentBlock createFieldRun(String fieldText) {
		ContentBlock paragraph = new ContentBlock(this.getDocument());
		appendChild(paragraph);
		// The block is attached before its text is added, so text rejected by isNotEmpty still
		// yields an empty block that is appended and returned.
		if (Strings.isNotEmpty(fieldText))
			paragraph.appendChild(new TextNode(getDocument(), fieldText));
		return paragraph;
	}

	@Override
	AbstractNode cloneWithVisitor(boolean deep, Codec codec) throws IOException {
		ElementBase cloned = (ElementBase) super.cloneWithVisitor(deep, codec);
		// Both lazily built lists are cleared so the clone builds its own on first use, not
		// keeping one built with the original as owner.
		cloned.runProps = null;
		cloned.sectionProps = null;
		return cloned;
	}

	@Override
	boolean canContain(AbstractNode node) {
		return NodeUtils.isCharType2(node);
	}

	public int getIndex() {
		return this.index;
	}

	public ContentBlock getNextSibling2() {
		return (ContentBlock) findChild(8, 0, false);
	}

	public ContentBlock getPrevSibling() {
		return (ContentBlock) findChild(8, -1, false);
	}

	public ParagraphList getRunProps() {
		if (this.runProps == null)
			this.runProps = new ParagraphList(this);
		return this.runProps;
	}

	boolean isLinked() {
		// True only when the story holds a single child whose text is exactly the section-break mark.
		return isFirstChildOnly() && StringUtils.equal(getLastChild().getText(), SpecialChars.formFeedAlt);
	}
	
}
