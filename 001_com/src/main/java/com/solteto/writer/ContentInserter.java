/*
 * Copies a node into a content control at the level set by the control's sdt type: 1 inline, 2
 * block, 3 row, 4 cell, and any other type throws. Text nodes (type 21) first take run properties
 * from the control, and clearRoot removes existing descendants of the inserted node's type before
 * adding. Nodes that don't fit a level are either wrapped in a new paragraph, row or cell, or
 * rejected with IllegalStateException.
 */
package com.solteto.writer;

import app.chart.StringUtils;
import java.io.IOException;

class ContentInserter {
	
	/**
	 * At inline level, a node passing isCharType2 contributes only its first child, and one
	 * passing isCharType1 is copied itself. Both copies pass false, where the other levels pass
	 * true.
	 */
	private static void insertContent(ContentControl tag, AbstractNode insertNode) throws IOException {
		if(NodeUtils.isCharType2(insertNode)) {
			ParentElement p = (ParentElement) insertNode;
			tag.appendChild(tag.getDocument().copyNode(p.getFirstChild(), false));
		}
		else if(NodeUtils.isCharType1(insertNode)) {
			tag.appendChild(tag.getDocument().copyNode(insertNode, false));
		}
		else
			throw new IllegalStateException("Can not insert such node at Inline level.");
	}
	
	static void insertAt(ContentControl tag, AbstractNode insertNode, boolean clearRoot) throws IOException {
		if(insertNode.getNodeType() == 21)
			((TextNode) insertNode).setRunProps(tag.getListItemsStore());
		
		if(clearRoot)
			tag.getChildNodes(insertNode.getNodeType(), true).removeAll();
		
		switch(tag.getSdtType()) {
		case 1:
			insertContent(tag, insertNode);
			break;
		case 2:
			appendBlock(tag, tag.getDocument().copyNode(insertNode, true));
			break;
		case 3:
			appendRowOrCell(tag, tag.getDocument().copyNode(insertNode, true), true);
			break;
		case 4:
			appendRowOrCell(tag, tag.getDocument().copyNode(insertNode, true), false);
			break;
		default:
			throw new IllegalStateException("Unknown markup level.");
		}
	}
	
	private static void appendInline(AbstractNode insertNode, ContentControl tag) {
		if(NodeUtils.isCharType2(insertNode))
			throw new IllegalArgumentException("Only inline content nodes is expected.");
		
		// Inline content goes into the first type-8 descendant, cast to ContentBlock; a new
		// paragraph is appended only when none exists.
		ContentBlock paragraph = (ContentBlock) tag.getChild(8, 0, true);
		if(paragraph == null) {
			paragraph = new ContentBlock(tag.getDocument());
			tag.appendChild(paragraph);
		}
		
		paragraph.appendChild(insertNode);
	}
	
	private static void appendBlock(ContentControl tag, AbstractNode insertNode) {
		if(NodeUtils.isCharType2(insertNode))
			tag.appendChild(insertNode);
		else if(NodeUtils.isCharType1(insertNode))
			appendInline(insertNode, tag);
		else
			throw new IllegalStateException("Can not insert such node at Block level.");
	}
	
	private static void appendRowOrCell(ContentControl tag, AbstractNode insertNode, boolean row) {
		// Row mode takes isCharType3 nodes as they are and cell mode takes isCharType4 nodes as
		// they are; isCharType2 nodes get a new row or cell built around them.
		if((row && NodeUtils.isCharType3(insertNode)) || (!row && NodeUtils.isCharType4(insertNode)))
			tag.appendChild(insertNode);
		else if(NodeUtils.isCharType2(insertNode)) {
			ParentElement r = row ? new StyledElement(tag.getDocument()) : new CellElement(tag.getDocument());
			tag.appendChild(r);
			// At row level a cell is placed between the row and the content, unless the node
			// already passes isCharType4.
			if(row && !NodeUtils.isCharType4(insertNode)) {
				ParentElement c = new CellElement(tag.getDocument());
				r.appendChild(c);
				r = c;
			}
			r.appendChild(insertNode);
		}
		else if(NodeUtils.isCharType1(insertNode))
			appendInline(insertNode, tag);
		else
			throw new IllegalStateException(StringUtils.format("Can not insert such node at {0} level",
				new Object[]{row ? "Row" : "Cell"}));
	}
}
