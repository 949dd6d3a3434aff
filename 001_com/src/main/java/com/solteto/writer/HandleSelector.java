/*
 * Visits a node tree looking for the EditableRangeStartNode whose level equals a target. select
 * builds a selector in primary mode, runs node.accept with it and returns what visit recorded.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

class HandleSelector extends DrawingVisitor {
	private HandleSelector(int level, boolean isPrimary) {
		this.target = level;
		this.primaryMode = isPrimary;
	}
	
	static EditableRangeStartNode select(AbstractNode node, int level)
			throws IOException, IllegalAccessException, InstantiationException,
			InterruptedException, NoSuchMethodException,
			InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		HandleSelector selector = new HandleSelector(level, true);
		node.accept(selector);
		// Null when no visited EditableRangeStartNode has a level equal to the requested one.
		return (selector.selectedPrimary);
	}
	
	@Override
	public int visit(CounterNode secondaryItem) {
		int result;
		// select always sets primaryMode, so through it counter nodes only ever return 0. A match
		// here would record the node and return 2.
		if (!primaryMode && this.target == secondaryItem.getValue()) {
			this.selectedSecondary = secondaryItem;
			result = (2);
		} else {
			result = (0);
		}

		return result;
	}

	@Override
	public int visit(EditableRangeStartNode primaryItem) {
		int result;
		// A match stores the node, replacing any earlier one stored, and returns 2; every other
		// node returns 0.
		if (primaryMode && this.target == primaryItem.getLevel()) {
			this.selectedPrimary = primaryItem;
			result = (2);
		} else {
			result = (0);
		}

		return result;
	}
	
	private boolean primaryMode;
	
	private int target;
	
	private EditableRangeStartNode selectedPrimary;

	private CounterNode selectedSecondary;
}
