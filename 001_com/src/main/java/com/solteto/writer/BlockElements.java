/*
 * Decides whether an element is laid out as a block. A CSS display value decides when one is
 * present and is not none; otherwise a fixed list of block tag names decides. The Iterable
 * overload first builds the element's cascaded style and then defers to the StyleDeclaration
 * overload. It gets that style by pushing the element's ancestors, root first, through a
 * StyleCascader from the factory.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.NodeStack;

class BlockElements {

	private ComponentFactory factory;
	private static final AttributeIndex BLOCK_TAGS = new AttributeIndex("address", "article", "aside", "audio",
			"blockquote", "body", "canvas", "div", "dl", "dd", "fieldset", "figcaption", "figure", "footer", "form",
			"h1", "h2", "h3", "h4", "h5", "h6", "hr", "html", "header", "hgroup", "li", "noscript", "ol", "p", "pre",
			"table", "tfoot", "ul", "video", "xmp");

	BlockElements(ComponentFactory factory) {
		this.factory = factory;
	}

	/**
	 * The list holds 35 tag names, so indexes 0 to 34 each mean a listed tag and give true; any
	 * other result, such as a miss, gives false.
	 */
	static boolean isBlockTag(String tagName) {
		switch (BLOCK_TAGS.indexOf(tagName)) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
		case 26:
		case 27:
		case 28:
		case 29:
		case 30:
		case 31:
		case 32:
		case 33:
		case 34:
			return true;
		default:
			return false;
		}
	}

	boolean isBlock(CssElement element, StyleDeclaration rules) {
		Rule rule = rules.find("display");
		// A display of none is not treated as non-block; it falls through to the tag check.
		// Otherwise inline and inline-block give false and any other value true, so a div with
		// display:inline is not a block, while a span with display:flex is.
		if (rule != null && !rule.getValue().isSingle(CssValue.none))
			return !rule.getValue().isSingle(CssValue.inline) && !rule.getValue().isSingle(CssValue.inlineBlock);
		return isBlockTag(element.getTagName());
	}

	boolean isBlock(CssElement element, Iterable rules) {
		NodeStack parents = new NodeStack();
		// Walking from the element up to the root and pushing each node means popping yields the
		// root first, so styles are cascaded from the root down to the element itself.
		for (CssElement current = element; current != null; current = current.getParent())
			parents.push(current);
		StyleCascader cascader = factory.createList(rules);
		while (parents.size() != 0)
			cascader.pushElement((CssElement) parents.pop());
		return isBlock(element, cascader.copyCurrentStyle());
	}
}
