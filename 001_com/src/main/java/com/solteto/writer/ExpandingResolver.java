/*
 * Manages the NodeContext2 that a layout box holds as its bottom listener. findStory returns it,
 * creating and inserting it only on request, attachStory stores a given node there, and
 * allowsBreak answers false.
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

/**
 * Adapter of the {@link StoryPartBase} implementation used by
 * {@link DocumentLayout} for creation of an expanding document part.
 * 
 */
class ExpandingResolver extends StoryPartBase {
	/**
	 * Initializes a new instance.
	 * 
	 * @param layout A layout document.
	 */
	ExpandingResolver(DocumentLayout layout) {
		super(layout);
	}

	@Override
	int getKind3() {
		return 3;
	}

	@Override
	PositionedNode findStory(LayoutBox layout, boolean expand)
			throws IOException, IllegalAccessException, InstantiationException,
			InterruptedException, NoSuchMethodException,
			InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		// A new listener is made only when none exists and expand is true. It is set on the box
		// first, then inserted between the two boundaries findStories reports. Otherwise the
		// stored listener is returned, which may be null.
		if (layout.getBottomListener() == null && expand) {
			layout.setBottomListener(new NodeContext2());

			PositionedNode[] boundaries = findStories(layout, false);
			insertItem(
					boundaries[0],
					boundaries[1],
					layout.getBottomListener(), false);
		}

		return layout.getBottomListener();
	}

	@Override
	void attachStory(LayoutBox layout, PositionedNode part) {
		// Any part that is not a NodeContext2 throws ClassCastException.
		layout.setBottomListener((NodeContext2)part);
	}

	@Override
	boolean allowsBreak() {
		return false;
	}
}
