/*
 * Fills controls from custom XML by walking a stack of controls, where the top is the one being
 * worked on and each step pushes a child, handles it and pops it. processCurrent writes the first
 * bound value into the top control as text or a formatted date, or copies gallery content.
 * Check-box groups go through processOptionalGroup and processRepeatGroup, which recurse through
 * processSubItems down to leaf blocks or rows. processRepeated then fills the template once for
 * each slot up to the end index, rewriting each inner binding's index, such as item[1] to item[2],
 * before filling.
 */
package com.solteto.writer;

import app.chart.DateTimeValue;
import app.chart.Formats;
import app.chart.NodeStack;
import app.chart.RegexMatch;
import app.chart.RegexPattern;
import app.chart.StringUtils;
import app.chart.Strings;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Node;

/**
 * Fills content controls with the values of their custom XML mappings.
 */
class ContentBinder {
	/**
	 * Every helper reads the control it works on through currentNode(), so each push must be
	 * paired with a pop or later steps act on the wrong control.
	 */
	private NodeStack nodeStack = new NodeStack();
	private SaveContext context;
	
	
	/**
	 * Replaces the digits captured in group 1: for "/items/item[12]/name" and index "3", the "12"
	 * is removed and "3" is inserted at the same start, giving "/items/item[3]/name". The result
	 * is built from the matched text, not from the whole input.
	 */
	private static String buildIndexedText(RegexMatch match, String index) {
		String removedIndex =
			StringUtils.removeRange(match.group(), match.getGroups().group(1).getStart(),
				match.getGroups().group(1).length());
		return StringUtils.insertAt(removedIndex, match.getGroups().group(1).getStart(), index);
	}
	
	/**
	 * CRLF is replaced before lone CR and LF so that one CRLF line break becomes a single vertical
	 * tab instead of two.
	 */
	private static String normalizeText(String str) {
		return str
			.replace(SpecialChars.crlf, SpecialChars.verticalTab)
			.replace(SpecialChars.carriageReturn, SpecialChars.verticalTab)
			.replace(SpecialChars.lineFeed, SpecialChars.verticalTab);
	}
	
	
	ContentBinder(ContentControl tag, SaveContext context) {
		this.nodeStack.push(tag);
		this.context = context;
	}
	
	
	/**
	 * Fills one instance: block-level controls (sdt type 2) rewrite the container directly, and
	 * row-level ones (type 3) rewrite each cell in the row's style list. The slot advances on
	 * every call, so it counts the instances produced.
	 */
	private void processNode(DescriptorEntry state, ParentElement container) throws IOException {
		switch(currentNode().getSdtType()) {
		case 2: {
			fillIndexedRows(container, state);
			break;
		}
		
		case 3: {
			for(Iterator iter = ((StyledElement) container).getStyleList().iterator(); iter.hasNext();)
				fillIndexedRows((CellElement) iter.next(), state);
			break;
		}
		}
		
		state.setSlot(state.getSlot() + 1);
	}
	
	private void processRepeated(ParentElement wrapper, DescriptorEntry state) throws IOException {
		// The snapshot is taken before the first fill so that later copies start from the unfilled
		// template, not from text already inserted into the wrapper.
		state.setOwner((ParentElement) wrapper.deepClone(true));
		
		processNode(state, wrapper);
		
		// The wrapper used the first slot; each further slot up to the end index gets a fresh
		// clone that is filled and then appended without clearing, so instances stack up in order.
		if(state.getSlot() >= state.getStartIndex()) {
			for(int slot = state.getSlot(); slot < state.getEndIndex(); slot++) {
				ParentElement cloned = (ParentElement) state.getOwner().deepClone(true);
				processNode(state, cloned);
				ContentInserter.insertAt(currentNode(), cloned, false);
			}
		}
	}
	
	private boolean processRepeatGroup(DescriptorEntry state) throws IOException {
		// The enabled check box marks a group as done: its children are processed only while the
		// box is off, and it is switched on afterwards, so a second call for the same control does
		// nothing. The method always returns true.
		if(currentNode().getCheckbox().isEnabled() == false) {
			for(Iterator it = currentNode().getChildNodes(29, false).iterator(); it.hasNext();) {
				final ContentControl ctrl = (ContentControl) it.next();
				
				nodeStack.push(ctrl);
				
				if(currentNode().isPlaceholderShowing())
					processSubItems(state);
				else {
					processCurrent();
				}
				
				nodeStack.pop();
			}
			currentNode().getCheckbox().setEnabled(true);
		}
		
		return true;
	}
	
	private void processBindings() throws IOException {
		// Replaces all of the control's children with those of the binding's first body (type 3)
		// descendant; a control with no binding is left unchanged.
		if(currentNode().getBinding() != null) {
			Body wrapper = (Body) currentNode().getBinding().getChild(3, 0, true);
			currentNode().clearChildren();
			
			for(Iterator i = wrapper.getChildren().iterator(); i.hasNext();)
				ContentInserter.insertAt(currentNode(), (AbstractNode) i.next(), true);
		}
	}
	
	/**
	 * leaf stays true only when no direct child shows a placeholder or carries a check box; the
	 * control's own child (type 8 at block level, type 6 at row level) is then treated as the
	 * repeating template.
	 */
	private void processSubItems(DescriptorEntry container) throws IOException {
		boolean leaf = true;
		for(Iterator it = currentNode().getChildNodes(29, false).iterator(); it.hasNext();) {
			final ContentControl subItem = (ContentControl) it.next();
			
			nodeStack.push(subItem);
			
			if(currentNode().isPlaceholderShowing()) {
				processSubItems(container);
				leaf = false;
			}
			else if(currentNode().hasCheckbox()) {
				if(currentNode().getContentDef() != null)
					processOptionalGroup();
				else
					processRepeatGroup(container);
				
				leaf = false;
			}
			
			nodeStack.pop();
		}
		
		if(leaf) {
			switch(currentNode().getSdtType()) {
			case 2:
				processRepeated((ParentElement) currentNode().getChild(8, 0, true), container);
				return;
			case 3:
				processRepeated((ParentElement) currentNode().getChild(6, 0, true), container);
			}
		}
	}
	private void fillIndexedRows(ParentElement container, DescriptorEntry state) throws IOException {
		// matches the label followed by an index such as "[3]"
		RegexPattern pattern = new RegexPattern(RegexPattern.escape(state.getLabel()) + "\\[(\\d+)\\].*", 66);
		NodeCollection subItems = container.getChildNodes(29, true);
		for(int i = 0; i < subItems.getCount(); i++) {
			final ContentControl subItem = (ContentControl) subItems.getNodeAt(i);
			if(subItem.getContentDef() == null)
				continue;
			
			if(subItem.getContentDef().hasPrefix()) {
				String currentPrefix = subItem.getContentDef().getPrefix();
				// Slots start at 0 but the indexes in the path start at 1, so slot 0 writes [1]
				// and slot 2 writes [3].
				String index = Integer.toString(state.getSlot() + 1);
				RegexMatch match = pattern.match(currentPrefix);
				if(match.isMatched()) {
					subItem.getContentDef().setPrefix(buildIndexedText(match, index));
					// Pushes the control so that processCurrent fills it from the path just
					// rewritten.
					nodeStack.push(subItem);
					processCurrent();
					nodeStack.pop();
				}
			}
		}
	}
	
	private boolean processOptionalGroup() throws IOException {
		if(currentNode().getContentDef() == null)
			return true;
		if(currentNode().getContentDef().hasPrefix() == false)
			return false;
		
		// The value count becomes repeatsCount, and the prefix becomes the label that the indexed
		// regex in fillIndexedRows searches for.
		int loopsCount = countGroups();
		int repeatsCount = currentNode().getContentDef().getValues(context).size();
		String label = currentNode().getContentDef().getPrefix();
		
		return processRepeatGroup(new DescriptorEntry(loopsCount, repeatsCount, label));
	}
	
	/**
	 * Adds one for each placeholder child and subtracts one when that child holds a bound
	 * check-box child. For example, three placeholder children, one of which has such a child,
	 * give 1 + 1 + 0 = 2. optionalsCount is set to 1 rather than incremented, so each child adds 0
	 * or 1.
	 */
	private int countGroups() {
		int loopsCount = 0;
		for(Iterator innerItems = currentNode().getChildNodes(29, false).iterator(); innerItems.hasNext();) {
			final ContentControl innerItem = (ContentControl) innerItems.next();
			if(innerItem.isPlaceholderShowing()) {
				int optionalsCount = 0;
				for(Iterator inner = innerItem.getChildNodes(29, false).iterator(); inner.hasNext();) {
					final ContentControl inner1 = (ContentControl) inner.next();
					if(inner1.hasCheckbox() && inner1.getContentDef() != null)
						optionalsCount = 1;
				}
				loopsCount += 1;
				loopsCount -= optionalsCount;
			}
		}
		return loopsCount;
	}
	
	private ContentControl currentNode() {
		return (ContentControl) nodeStack.peek();
	}
	
	/**
	 * Returns true when the control has no binding or was filled, and false when the binding has
	 * no prefix, the type is not a list type, or no usable value was found. Only the first value
	 * is ever used.
	 */
	boolean processCurrent() throws IOException {
		if(currentNode().getContentDef() == null)
			return true;
		if(currentNode().getContentDef().hasPrefix() == false)
			return false;
		
		if(!currentNode().isListType(currentNode().getType()))
			return false;
		
		if(currentNode().hasCheckbox())
			return processOptionalGroup();
		else {
			List values = currentNode().getContentDef().getValues(context);
			if(values.size() > 0) {
				final Node value = (Node) values.get(0);
				// A blank value leaves the control's existing content untouched.
				if(Strings.isNotEmpty(value.getTextContent())) {
					switch(currentNode().getType()) {
					case 4:
					case 11:
					case 12: {
						TextNode text = new TextNode(currentNode().getDocument(),
							normalizeText(value.getTextContent()));
						// true clears the existing nodes of the same type first, so the new text
						// replaces the old instead of appending to it.
						ContentInserter.insertAt(currentNode(), text, true);
						
						return true;
					}
					case 6: {
						DateTimeValue dt = Formats.parseDateLenient(value.getTextContent());
						// When lenient parsing yields the minimum sentinel, the raw text is kept;
						// otherwise the date is reformatted with the control's own date format.
						String dateText = DateTimeValue.areEqual(dt, DateTimeValue.MINVALUE_MILLISECONDS_DIVISIBLE_BY_1000)
							? value.getTextContent()
							: dt.format(currentNode().getDateFormat());
						
						TextNode text = new TextNode(currentNode().getDocument(),
							normalizeText(dateText));
						ContentInserter.insertAt(currentNode(), text, true);
						
						return true;
					}
					}
				}
			}
			else {
				if(currentNode().getContentDef().isGalleryBinding()) {
					processBindings();
					return true;
				}
			}
		}
		
		return false;
	}
}
