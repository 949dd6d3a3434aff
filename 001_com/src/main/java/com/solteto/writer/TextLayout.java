/*
 * Lays out one LineBox by walking its collected inline boxes in order and handing each to a node
 * class chosen by its type code and class. Fields and content controls without line breaks are
 * rendered, then mark the boxes after them as positioned so the main loop skips those once. A
 * type-0 TextFieldSpan opens a run in which en-space text is buffered until flushPending writes
 * it. Positions are the node's edges minus the alignment offset.
 */
package com.solteto.writer;

import app.chart.IntPoint;
import app.chart.ListUtils;
import app.chart.Units;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

class TextLayout extends LayoutNode6
{
	private ArrayList pendingItems;
	private IntPoint alignment;
	/**
	 * True from a type-0 TextFieldSpan until flushPending; layout does not reset it, so an open
	 * run and its buffer carry into the next call.
	 */
	private boolean inRun;

	TextLayout(final LayoutElement node, final IntPoint alignment)
	{
		super(node);
		this.alignment = IntPoint.ZERO;
		this.pendingItems = new ArrayList(5);
		this.alignment = alignment;
	}

	private static InlineItem findEnclosingField(
		final InlineItem node)
	{
		// The first test is on the node's immediate previous sibling, moving back one step at a
		// time; the result is the style bits of the nearest preceding TreeNode, which
		// tryRenderField uses as the last box to mark.
		for (InlineItem previousSibling = node; previousSibling != null; previousSibling = previousSibling
			.getPreviousSibling())
		{
			if (previousSibling.getPreviousSibling() instanceof TreeNode)
			{
				return ((TreeNode)
					previousSibling.getPreviousSibling()).getStyleBits();
			}
		}
		throw new IllegalStateException("Enclosing field not found.");
	}

	private static void moveBefore(final InlineItem node,
		final InlineItem endNode)
	{
		// Boxes after node, up to and including endNode, get setPositioned(true); node itself is not
		// marked. If endNode is never met, everything to the end is marked. Throws when the cursor
		// cannot reach node.
		final ListCursor cursor = node.getOwnerNode().getCursor()
			.copyCursor();
		if (!cursor.moveTo(node))
		{
			throw new IllegalStateException("Cannot move.");
		}
		while (cursor.moveNext())
		{
			final InlineItem layoutBox = (InlineItem) cursor.getCurrent();
			layoutBox.setPositioned(true);
			if (layoutBox == endNode)
			{
				break;
			}
		}
	}

	private static boolean tryRenderSimple(
		final LayoutNodeVisitor visitor, final InlineItem node)
		throws IOException, IllegalAccessException,
		InstantiationException, InterruptedException,
		NoSuchMethodException, InvocationTargetException,
		URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
		BadPaddingException, IllegalBlockSizeException,
		NoSuchPaddingException
	{
		// Called last in layout's chain, so a type-0 span never gets here: handleByType has
		// already taken it as a run start.
		if (node instanceof TextFieldSpan &&
			!node.getParams().isNoLineBreak() &&
			((TextFieldSpan) node).countItems() == 1)
		{
			new CheckFieldNode(node).layout(visitor);
			return true;
		}
		return false;
	}

	// Five pending items are written as blank text fields, any other count as plain nodes.
	private void flushPending(final LayoutNodeVisitor visitor)
		throws IOException, IllegalAccessException,
		InstantiationException, InterruptedException,
		NoSuchMethodException, InvocationTargetException,
		URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
		BadPaddingException, IllegalBlockSizeException,
		NoSuchPaddingException
	{
		final int count = this.pendingItems.size();
		if (count > 0)
		{
			if (5 == count)
			{
				for (int i = 0; i < count; ++i)
				{
					final InlineItem layoutBox = (InlineItem)
						this.pendingItems.get(i);
					final TextFieldNode paint = new TextFieldNode(
						layoutBox);
					paint.setText(" ");
					paint.layout(visitor);
				}
			}
			else
			{
				for (int j = 0; j < count; ++j)
				{
					final InlineItem item = (InlineItem)
						this.pendingItems.get(j);
					new SimpleNode(item).layout(visitor);
				}
			}
			this.pendingItems.clear();
		}
		// inRun is cleared even when the buffer was empty.
		this.inRun = false;
	}

	private static boolean tryRenderField(
		final LayoutNodeVisitor visitor, final InlineItem node)
		throws IOException, IllegalAccessException,
		InstantiationException, InterruptedException,
		NoSuchMethodException, InvocationTargetException,
		URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
		BadPaddingException, IllegalBlockSizeException,
		NoSuchPaddingException
	{
		// After rendering, every following box up to the enclosing field's item is marked, so the
		// main loop skips them; throws if no TreeNode precedes the span.
		if (node instanceof TextFieldSpan && node.getParams().isNoLineBreak())
		{
			new MultilineTextNode(node).layout(visitor);
			moveBefore(node, findEnclosingField(node));
			return true;
		}
		return false;
	}

	private static boolean tryRenderShape(
		final LayoutNodeVisitor visitor, final InlineItem node)
		throws IOException, IllegalAccessException,
		InstantiationException, InterruptedException,
		NoSuchMethodException, InvocationTargetException,
		URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
		BadPaddingException, IllegalBlockSizeException,
		NoSuchPaddingException
	{
		// Every matching content control is consumed and returns true, but only one with base
		// offset 2 is rendered and marks the boxes up to its linked node; other offsets produce no
		// output.
		if (node instanceof ContentControlSpan && node.getParams().hasNoLineBreak())
		{
			final ContentControlSpan layoutNode = (ContentControlSpan) node;
			if (node.getBaseOffset() == 2)
			{
				new ChoiceFieldNode(layoutNode).layout(visitor);
				moveBefore(layoutNode, layoutNode.getLinkedNode());
			}
			return true;
		}
		return false;
	}

	private boolean handleByType(final LayoutNodeVisitor visitor,
		final InlineItem node) throws IOException,
		IllegalAccessException, InstantiationException,
		InterruptedException, NoSuchMethodException,
		InvocationTargetException, URISyntaxException,
		InvalidKeyException, NoSuchAlgorithmException,
		BadPaddingException, IllegalBlockSizeException,
		NoSuchPaddingException
	{
		final boolean inRun = this.inRun;
		boolean b = false;
		switch (node.hasNoStyle())
		{
			case 12803:
			case 25604:
			{
				return false;
			}
			// These codes flush any open run, then still fall through to the switch in layout.
			case 10754:
			case 9217:
			{
				if (this.inRun)
				{
					this.flushPending(visitor);
				}
				return false;
			}
			// A TextFieldSpan opens a run and is not rendered itself. Inside a run, a TreeNode
			// with base offset 3 flushes and is consumed, while any other offset returns false and
			// keeps the run open; outside a run the break returns false.
			case 0:
			{
				if (node instanceof TextFieldSpan)
				{
					this.inRun = true;
				}
				else
				{
					if (!inRun || !(node instanceof TreeNode))
					{
						break;
					}
					if (3 != node.getBaseOffset())
					{
						return false;
					}
					this.flushPending(visitor);
				}
				return true;
			}
			default:
			{
				// Inside a run every text-type box is consumed: en-space text is buffered, other
				// text flushes and is not rendered itself; getText must be non-empty or charAt
				// throws. Three buffered items then plain text give three SimpleNodes; five give
				// five blank TextFieldNodes.
				if (inRun && ElementTypes.isTextType(node.hasNoStyle()))
				{
					// Text starting with an en space is held back until the run is flushed.
					if (node.getText().charAt(0) == '\u2002')
					{
						ListUtils.add(this.pendingItems, node);
					}
					else
					{
						this.flushPending(visitor);
					}
					return true;
				}
				return false;
			}
		}
		return b;
	}

	@Override
	float getX()
	{
		return Units.thousandthsToFloat(
			node.getLeft() - alignment.getX());
	}

	@Override
	void layout(final LayoutNodeVisitor visitor) throws IOException,
		IllegalAccessException, InstantiationException,
		InterruptedException, NoSuchMethodException,
		InvocationTargetException, URISyntaxException,
		InvalidKeyException, NoSuchAlgorithmException,
		BadPaddingException, IllegalBlockSizeException,
		NoSuchPaddingException
	{
		visitor.visit(this);
		final ArrayList nodes = ((LineBox) node)
			.collectNodes();
		for (int i = 0; i < nodes.size(); ++i)
		{
			final InlineItem layoutBox = (InlineItem) nodes.get(i);
			// Only a code-11799 box in the last position gets Integer.MIN_VALUE as its cached
			// width; the same code earlier in the line is left alone.
			if (layoutBox.hasNoStyle() == 11799 &&
				i >= nodes.size() - 1)
			{
				layoutBox.setCachedWidth(Integer.MIN_VALUE);
			}
			// Positioned boxes are not rendered here; only their mark is cleared.
			if (layoutBox.isPositioned())
			{
				layoutBox.setPositioned(false);
			}
			else
			{
				// Field and shape handlers run before the run logic and tryRenderSimple comes
				// last; the switch is reached only when all four return false.
				if (!tryRenderField(visitor, layoutBox) &&
					!tryRenderShape(visitor, layoutBox) &&
					!this.handleByType(visitor, layoutBox) &&
					!tryRenderSimple(visitor, layoutBox))
				{
					switch (layoutBox.hasNoStyle())
					{
						case 9217:
						case 10754:
						{
							// Only boxes with both a non-zero width and a non-zero bottom boundary
							// are rendered; the rest are dropped.
							if (layoutBox.computeWidth() != 0 &&
								layoutBox
									.getBottomBoundary() != 0)
							{
								new TextFieldNode(layoutBox)
									.layout(visitor);
								continue;
							}
							continue;
						}
						case 9244:
						case 9245:
						{
							new GroupNode(layoutBox)
								.layout(visitor);
							continue;
						}
						case 0:
						{
							if (layoutBox instanceof BookmarkBox)
							{
								new BookmarkBoxNode(layoutBox)
									.layout(visitor);
								continue;
							}
							continue;
						}
						case 25604:
						{
							if (layoutBox.getBorderStart()
								.getSideBorder().getAnchorType() == 0)
							{
								new AnnotationNode(layoutBox)
									.layout(visitor);
								continue;
							}
							continue;
						}
						case 12803:
						{
							new IndexNode(layoutBox)
								.layout(visitor);
							continue;
						}
						default:
						{
							// BreakField is tested before the text-type check, so a BreakField
							// always becomes a StyleCodeNode.
							if (layoutBox instanceof BreakField)
							{
								new StyleCodeNode(layoutBox)
									.layout(visitor);
								continue;
							}
							if (ElementTypes
								.isTextType(layoutBox.hasNoStyle()))
							{
								new SimpleNode(layoutBox)
									.layout(visitor);
								continue;
							}
							continue;
						}
					}
				}
			}
		}
		visitor.leave(this);
	}

	@Override
	float getY() throws IOException, IllegalAccessException,
		InstantiationException, InterruptedException,
		NoSuchMethodException, InvocationTargetException,
		URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
		BadPaddingException, IllegalBlockSizeException,
		NoSuchPaddingException
	{
		return Units.thousandthsToFloat(
			node.getTop() - alignment.getY() +
				((LineBox) node).getTopSpace());
	}
}
