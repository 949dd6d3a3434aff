/*
 * Sized item built with code 9217, whose extra height encodes the kind of container the source
 * node sits in. Kinds 2 and 3 take their text from the story element above the row; every other
 * case yields a single space.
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

class ListingNode extends SizedNode {
	private AbstractNode source;
	/**
	 * Stays 0 unless the nearest ContainerBase ancestor has node type 19 (giving 4) or 20 (giving
	 * 2 or 3).
	 */
	private int kind = 0;

	ListingNode(AbstractNode src) {
		super(9217);
		source = src;
		AbstractNode container = src.getAncestor(ContainerBase.class);
		if (container != null) {
			switch (container.getNodeType()) {
				case 19:
					kind = 4;
					break;
				case 20:
					// A note element of type 0 gives 2 and any other type gives 3. Node type 20
					// must be a NoteElement for this cast.
					kind = ((NoteElement) container).getType() == 0 ? 2 : 3;
			}
		}

	}

	@Override
	int getExtraHeight() {
		return kind;
	}

	@Override
	InlineItem copyTo(InlineItem node) throws IOException, IllegalAccessException,
			InstantiationException, InterruptedException, NoSuchMethodException,
			InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		return super.copyTo(node == null?new ListingNode(source):node);
	}

	@Override
	int getMeasure() {
		return 1024;
	}

	@Override
	int getNodeCount() {
		return 1;
	}

	@Override
	String getText() throws IOException, IllegalAccessException,
			InstantiationException, InterruptedException, NoSuchMethodException,
			InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		// Example: kind 4 returns " ", and kind 2 with no row node also returns " ".
		return getExtraHeight() != 2 && getExtraHeight() != 3 || getRowNode() == null?" ":((StoryLocator)getRowNode().findPaintAncestor()).getStoryElement().getText();
	}


}
