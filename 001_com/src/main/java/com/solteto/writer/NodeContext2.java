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
 * Wrapper of a positioned text flow.
 * 
 */
class NodeContext2 extends PositionedNode {
	@Override
	int getFlags() {
		return (512);
	}

	/**
	 * {@inheritDoc} Reference point corresponds to the last line of layout box
	 * or the bottom boundary of a text flow.
	 */
	@Override
	int getTop()
			throws IOException, IllegalAccessException, InstantiationException,
			InterruptedException, NoSuchMethodException,
			InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		LayoutBox layout = (LayoutBox)getOwner();
		// The top listener's (footnotes') bottom is used only when a top listener exists and the
		// section's footnote position (key 2500, held in bottomValue) is not 1, page bottom.
		// Otherwise the box's bottom boundary is used.
		if (layout.getTopListener() != null && layout.getLayout().getSectionFormat()
				.getBottomValue() != 1) {
			return (layout.getTopListener().getBottom());
		}

		return (layout.getBottomBoundary());
	}

	@Override
	PositionedNode splitAt()
			throws IOException, IllegalAccessException, InstantiationException,
			InterruptedException, NoSuchMethodException,
			InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		LayoutBox layout = (LayoutBox)getOwner();
		// nextLayout is read only when this box is not last, because isLast is tested first. The
		// box is split when it is last or when the next box already has a bottom listener.
		LayoutBox nextLayout = layout.findNext();
		LayoutBox boundary = ((layout.isFirstInGroup() ||
				nextLayout.getBottomListener() != null)
				? (LayoutBox)layout.splitAt()
				: nextLayout);
		// Passing true lets the target box's story be created when it is absent.
		return (hasNoStyle().findStory(boundary, true));
	}

	/** {@inheritDoc} Part id of the body part when the node is not flipped. */
	@Override
	protected int bodyStartOffset() {
		return (14);
	}

	/** {@inheritDoc} Part id of the body part when the node is flipped. */
	@Override
	protected int bodyEndOffset() {
		return (15);
	}

	/**
	 * {@inheritDoc} Does the moved layout box have the same containing section
	 * as a previous one.
	 */
	@Override
	protected boolean isFlipped() {
		// The owner is a column box (as getTop and splitAt cast it), whose section is its item
		// (LayoutBox.getLayout); one SectionLayout stands for one section, so they are compared as
		// objects, as ContainerResolver's same-section test does. The result is false when there is
		// no previous item.
		return (getPrevious() != null && ((LayoutBox)getOwner()).getLayout() == ((LayoutBox)getPrevious()
				.getOwner()).getLayout());
	}

	@Override
	int getLeft() {
		// The start is always 0, while the end comes from the owner.
		return (0);
	}

	@Override
	int getRight()
			throws IOException, IllegalAccessException, InstantiationException,
			InterruptedException, NoSuchMethodException,
			InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		return (getOwner().getRight());
	}
}
