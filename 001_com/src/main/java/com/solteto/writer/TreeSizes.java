/*
 * Measures the vertical extent of a container's content. The extent is the bottom of its first
 * visible child, with sizeOf giving the child's height, plus an extra that depends on the
 * container type. A type 2 box also counts its top and bottom listeners through sizeOfChildren,
 * and sizeOfNode picks between the two paths.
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

class TreeSizes {
	TreeSizes() {
	}

	/**
	 * With z, the larger of next height and wrap height; otherwise wrap height alone.
	 */
	static int sizeOf(ElementNode element, boolean z) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		return z ? Math.max(element.getNextHeight(), element.getWrapHeight()) : element.getWrapHeight();
	}

	/**
	 * Sums the box's own extent and those of its top and bottom listeners; a null listener counts
	 * 0.
	 */
	static int sizeOfChildren(LayoutBox layoutBox3, boolean z) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		return sizeOfSubtree(layoutBox3, z) + sizeOfSubtree(layoutBox3.getTopListener(), z) + sizeOfSubtree(layoutBox3.getBottomListener(), z);
	}

	static int sizeOfNode(LayoutContainer node, boolean z) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		return node.getFlags() == 2 ? sizeOfChildren((LayoutBox) node, z) : sizeOfSubtree(node, z);
	}

	static int sizeOfSubtree(LayoutContainer node, boolean z) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		int sizeOf;
		int i = 0;
		if (node == null) {
			return 0;
		}
		// nextVisibleNode(null) gives the first visible child; its bottom is top plus sizeOf, e.g.
		// top 40 and height 25 give 65.
		LayoutElement nextVisibleNode = node.isChildless() ? null : node.nextVisibleNode(null);
		if (nextVisibleNode == null) {
			sizeOf = 0;
		} else {
			sizeOf = sizeOf((ElementNode) nextVisibleNode, z) + nextVisibleNode.getTop();
		}
		switch (node.getFlags()) {
			case 2:
				i += sizeOfGap(node, z);
				break;
			case 256:
			case 512:
				PositionedNode positionedNode = (PositionedNode) node;
				// Types 256 and 512 add the bottoms of both edge elements, the body part and the
				// extent, as PositionedNode.computeLength does.
				i += positionedNode.getBodyNode().getBottom() + positionedNode.getExtent().getBottom();
				break;
		}
		return sizeOf + i;
	}

	/**
	 * Zero unless the container is non-empty, its end expression is not its next sibling, and that
	 * end expression is a type 32 LineBox that fits before the previous node and is not detached.
	 * Otherwise it returns the previous node's bottom minus the last node's bottom: a last line at
	 * 100 + 20 and a previous node at 80 + 30 give 110 - 120 = -10.
	 */
	private static int sizeOfGap(LayoutContainer node, boolean z) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		if (node.isChildless()) {
			return 0;
		}
		ElementNode endExpr = node.getEndExpr();
		if (endExpr == node.getNextSibling() || endExpr.getFlags() != 32) {
			return 0;
		}
		LineBox lineBox = (LineBox) endExpr;
		if (!lineBox.fitsBeforePrevious()) {
			return 0;
		}
		if (lineBox.isDetached()) {
			return 0;
		}
		int g = endExpr.getTop() + sizeOf(endExpr, z);
		ElementNode previous = (ElementNode) endExpr.getPrevious();
		return -(g - (previous.getTop() + sizeOf(previous, z)));
	}
}
