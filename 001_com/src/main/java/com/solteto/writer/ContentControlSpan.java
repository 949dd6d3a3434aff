/*
 * Counter item tied to a ContentControl, whose kind comes from the control's type through mapKind.
 * onChildAdded either marks it unpaired or links it with a peer span in both directions. The state
 * field (0 at first, 2 when unpaired, 3 when paired) is what getBaseOffset reports and what copyTo
 * carries over.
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

class ContentControlSpan extends AbstractCounter {

	private int state;
	private ContentControlSpan peer;
	private ContentControl source;

	ContentControlSpan(ContentControl nucc) {
		super(0);
		source = nucc;
	}

	/**
	 * Example: types 11 and 12 give 0, 13 gives 1, and 4 and 5 give 2. Any other type, such as 7,
	 * falls to the default and gives 255.
	 */
	static int mapKind(int ct) {
		int kind;
		switch(ct) {
		case 11:
		case 12:
			kind = 0;
			break;
		case 13:
			kind = 1;
			break;
		default:
			kind = 255;
			break;
		case 4:
		case 5:
			kind = 2;
		}

		return kind;
	}

	@Override
	InlineItem getLinkedNode() {
		return peer;
	}

	@Override
	int countItems() {
		return mapKind(getSource().getType());
	}

	@Override
	boolean hasMore() {
		// Only kind 1 reaches the CheckBoxProperty cast, because && stops evaluating on any other
		// kind.
		return countItems() == 1 && ((CheckBoxProperty)source.getTypeHandler()).isChecked();
	}

	ContentControl getSource() {
		return source;
	}

	@Override
	InlineItem copyTo(InlineItem node) throws IOException, IllegalAccessException,
			InstantiationException, InterruptedException, NoSuchMethodException,
			InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		ContentControlSpan copy = node == null?new ContentControlSpan(source):(ContentControlSpan)node;
		// The peer link is not copied, so a copy stays unpaired until onChildAdded runs on it.
		copy.state = state;
		return super.copyTo(copy);
	}

	@Override
	int getBaseOffset() {
		return state;
	}

	@Override
	boolean isPlaceholder() {
		return true;
	}

	/**
	 * A non-null node must be a ContentControlSpan, and the two nodes then point at each other.
	 */
	@Override
	void onChildAdded(InlineItem node) {
		if(node == null) {
			state = 2;
		} else {
			state = 3;
			peer = (ContentControlSpan)node;
			((ContentControlSpan)node).peer = this;
		}

	}

	@Override
	int getNodeCount() {
		return 0;
	}
}
