/*
 * Base for items in a layout tree where each item owns a run of LayoutElement nodes in a doubly
 * linked list shared with other items; an element belongs to the item set as its delegate.
 * linkItem and unlinkItem splice elements and report the resulting first and last element through
 * onItemInserted and onItemRemoved. arrange and arrangeBackward detach the item's elements from
 * their containers, move the item within a parent ItemChain, then reinsert each element through
 * createRenderer. Invalidation climbs through delegates to the root, and several hooks throw
 * IllegalStateException unless a subclass overrides them.
 */
package com.solteto.writer;

import app.chart.ListUtils;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

abstract class LayoutItem extends BaseMessageHandler
{
	/**
	 * Set only through setPaint, which calls onPaintChanged when the reference changes.
	 */
	private CachedValue paint;
	private LayoutItem lastChild;
	/**
	 * isValid returns this flag, so true marks a valid layout; invalidate clears it, and setDirty
	 * is the only way here to set it back to true.
	 */
	private boolean dirty;
	private LayoutItem firstChild;
	/**
	 * Cache for getOwnerNode; a null result is not kept, so the search repeats until an ancestor
	 * with kind bit 1 exists.
	 */
	private BlockContainer group;

	CachedValue getPaint()
	{
		return paint;
	}

	LayoutItem getFirstChild()
	{
		return firstChild;
	}

	LayoutItem getLastChild()
	{
		return lastChild;
	}

	boolean hasNoFirstChild()
	{
		return getFirstChild() == null;
	}

	boolean hasNoLastChild()
	{
		return getLastChild() == null;
	}

	ReflowStateStack getLayoutState()
	{
		return getRoot().getOwner().getTracker();
	}

	void clearLayout()
	{
		getRoot().getOwner().resetTracker();
	}

	void onLayoutReset() throws IOException, IllegalAccessException,
		InstantiationException, InterruptedException,
		NoSuchMethodException, InvocationTargetException,
		URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
		BadPaddingException, IllegalBlockSizeException,
		NoSuchPaddingException
	{
		throw new IllegalStateException();
	}

	/**
	 * Counts this item and its delegates whose kind equals 4, stopping before the first of kind 2
	 * or at the top; for kinds 4, 3, 4, 2, 4 up the chain the result is 2.
	 */
	int countMarkedAncestors()
	{
		int value = 0;
		LayoutItem owner = this;
		while (owner != null && owner.getKind() != 2)
		{
			if (owner.getKind() == 4)
			{
				++value;
			}
			owner = owner.getDelegate();
		}
		return value;
	}

	void notifyChanged() throws IOException, IllegalAccessException,
		InstantiationException, InterruptedException,
		NoSuchMethodException, InvocationTargetException,
		URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
		BadPaddingException, IllegalBlockSizeException,
		NoSuchPaddingException
	{
		UnderlineApplier.applyToColumn(this);
		if (getDelegate() != null)
		{
			getDelegate().onChildAdded(this);
		}
	}

	/**
	 * Returns null when no item up the chain has kind bit 2; a found item that is not a StoryBase
	 * makes the cast throw ClassCastException.
	 */
	StoryBase findPaintAncestor()
	{
		return (StoryBase) findAncestorWithFlag(2);
	}

	/**
	 * The base version throws, so any subclass whose paint can change through setPaint must
	 * override it.
	 */
	void onPaintChanged() throws IOException, IllegalAccessException,
		InstantiationException, InterruptedException,
		NoSuchMethodException, InvocationTargetException,
		URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
		BadPaddingException, IllegalBlockSizeException,
		NoSuchPaddingException
	{
		throw new IllegalStateException();
	}

	/**
	 * Walks forward from startOfRange, or from getFirstItem when it is null, adding each element
	 * whose delegate is this item. It stops after adding endOfRange, at an element owned by
	 * another item, or at the list end; elements with no delegate are skipped without stopping.
	 * Example: A(this), B(none), C(this), D(other) with a null end gives [A, C].
	 */
	List collectRange(LayoutElement startOfRange,
		LayoutElement endOfRange)
	{
		final List list = new ArrayList();
		if (startOfRange == null)
		{
			startOfRange = getFirstItem();
		}
		while (null != startOfRange)
		{
			if (this == startOfRange.getDelegate())
			{
				ListUtils.add(list, startOfRange);
				if (startOfRange == endOfRange)
				{
					break;
				}
			}
			else if (startOfRange.getDelegate() != null)
			{
				break;
			}
			startOfRange = startOfRange.next;
		}
		return list;
	}

	List collectBetween(LayoutItem startOfRange,
		LayoutItem endOfRange)
	{
		return null;
	}

	/**
	 * Needs a non-null delegate; with a null parent it takes the delegate's first child, which
	 * must be an ItemChain. Elements are detached before the move and reinserted after it, so
	 * createRenderer runs with the item already in its new place.
	 */
	void arrange(ItemChain parent) throws IOException,
		IllegalAccessException, InstantiationException,
		InterruptedException, NoSuchMethodException,
		InvocationTargetException, URISyntaxException,
		InvalidKeyException, NoSuchAlgorithmException,
		BadPaddingException, IllegalBlockSizeException,
		NoSuchPaddingException
	{
		if (parent == null)
		{
			parent = (ItemChain) getDelegate().getFirstChild();
		}
		final List list = collectRange(null, null);
		for (int i = 0; i < list.size(); ++i)
		{
			((LayoutElement) list.get(i)).getOwner().detachNode(
				(LayoutElement) list.get(i), true);
		}
		getDelegate().onChildAdded(this);
		parent.onChildMoved(null, parent.getFirst(), this);
		for (int i = 0; i < list.size(); ++i)
		{
			createRenderer((LayoutElement) list.get(i)).insertNode((
				LayoutElement) list.get(i));
		}
	}

	void onChildMoved(LayoutItem prev, LayoutItem next,
		LayoutItem moved)
	{
	}

	void onItemInserted(LayoutElement first)
	{
	}

	/**
	 * linkItem updates the first and last element through one-slot arrays, since Java has no out
	 * parameters; the resulting ends go to onItemInserted and onItemRemoved even when unchanged. A
	 * renderer is made only when addToOwner is set and the element has no owner yet.
	 */
	void insertItem(LayoutElement prev, LayoutElement next,
		LayoutElement newItem, boolean addToOwner)
		throws IOException, IllegalAccessException,
		InstantiationException, InterruptedException,
		NoSuchMethodException, InvocationTargetException,
		URISyntaxException, InvalidKeyException,
		NoSuchAlgorithmException, BadPaddingException,
		IllegalBlockSizeException, NoSuchPaddingException
	{
		LayoutElement element = getFirstItem();
		LayoutElement element2 = getLastItem();
		final LayoutElement[] array =
		{
			element
		};
		final LayoutElement[] array2 =
		{
			element2
		};
		linkItem(prev, next, newItem, array, array2);
		element = array[0];
		element2 = array2[0];
		onItemInserted(element);
		onItemRemoved(element2);
		if (newItem.getOwner() == null && addToOwner)
		{
			createRenderer(newItem).insertNode(newItem);
		}
	}

	/**
	 * Inserts before next when it is given, otherwise after prev; with both null no links change,
	 * but newItem still fills an empty first or last slot. With first A, inserting X before A sets
	 * A.previous to X, so first becomes X; the last slot works the same way.
	 */
	void linkItem(LayoutElement prev, LayoutElement next,
		LayoutElement newItem, LayoutElement[] first,
		LayoutElement[] last)
	{
		if (next != null)
		{
			newItem.next = next;
			newItem.previous = next.previous;
			newItem.next.previous = newItem;
			if (newItem.previous != null)
			{
				newItem.previous.next = newItem;
			}
		}
		else if (prev != null)
		{
			newItem.previous = prev;
			newItem.next = prev.next;
			newItem.previous.next = newItem;
			if (newItem.next != null)
			{
				newItem.next.previous = newItem;
			}
		}
		if (first[0] == null || first[0].previous == newItem)
		{
			first[0] = newItem;
		}
		if (last[0] == null || last[0].next == newItem)
		{
			last[0] = newItem;
		}
		newItem.setDelegate(this);
	}

	void setPaint(CachedValue value) throws IOException,
		IllegalAccessException, InstantiationException,
		InterruptedException, NoSuchMethodException,
		InvocationTargetException, URISyntaxException,
		InvalidKeyException, NoSuchAlgorithmException,
		BadPaddingException, IllegalBlockSizeException,
		NoSuchPaddingException
	{
		if (this.paint != value)
		{
			this.paint = value;
			onPaintChanged();
		}
	}

	void onChildAdded(LayoutItem item) throws IOException,
		IllegalAccessException, InstantiationException,
		InterruptedException, NoSuchMethodException,
		InvocationTargetException, URISyntaxException,
		InvalidKeyException, NoSuchAlgorithmException,
		BadPaddingException, IllegalBlockSizeException,
		NoSuchPaddingException
	{
	}

	/**
	 * Acts only while the item is valid, so propagation stops at the first ancestor already
	 * invalid; an item with no delegate passes the call to the root.
	 */
	void invalidate()
	{
		if (isValid())
		{
			dirty = false;
			if (getDelegate() != null)
			{
				getDelegate().invalidate();
			}
			else
			{
				getRoot().invalidate();
			}
		}
	}

	/**
	 * As written here the item has no elements, so isEmpty is true and collectRange from null
	 * finds nothing.
	 */
	LayoutElement getFirstItem()
	{
		return null;
	}

	/**
	 * Mirror of arrange: the parent defaults to the delegate's last child, elements are detached
	 * last to first, and the move passes the parent's last item as previous and null as next;
	 * reinsertion still runs front to back.
	 */
	void arrangeBackward(ItemChain parent) throws IOException,
		IllegalAccessException, InstantiationException,
		InterruptedException, NoSuchMethodException,
		InvocationTargetException, URISyntaxException,
		InvalidKeyException, NoSuchAlgorithmException,
		BadPaddingException, IllegalBlockSizeException,
		NoSuchPaddingException
	{
		if (parent == null)
		{
			parent = (ItemChain) getDelegate().getLastChild();
		}
		final List list = collectRange(null, null);
		for (int i = list.size() - 1; i >= 0; --i)
		{
			((LayoutElement) list.get(i)).getOwner().detachNode(
				(LayoutElement) list.get(i), true);
		}
		getDelegate().onChildAdded(this);
		parent.onChildMoved(parent.getLast(), null, this);
		for (int i = 0; i < list.size(); ++i)
		{
			createRenderer((LayoutElement) list.get(i)).insertNode((
				LayoutElement) list.get(i));
		}
	}

	void onItemRemoved(LayoutElement last)
	{
	}

	void setDirty(boolean value)
	{
		this.dirty = value;
	}

	void onChildRemoved(LayoutItem item) throws IOException,
		IllegalAccessException, InstantiationException,
		InterruptedException, NoSuchMethodException,
		InvocationTargetException, URISyntaxException,
		InvalidKeyException, NoSuchAlgorithmException,
		BadPaddingException, IllegalBlockSizeException,
		NoSuchPaddingException
	{
		throw new IllegalStateException();
	}

	/**
	 * The base version throws; arrange, arrangeBackward, insertItem and renderItems all call it.
	 */
	ContainerElement createRenderer(LayoutElement item) throws IOException,
		IllegalAccessException, InstantiationException,
		InterruptedException, NoSuchMethodException,
		InvocationTargetException, URISyntaxException,
		InvalidKeyException, NoSuchAlgorithmException,
		BadPaddingException, IllegalBlockSizeException,
		NoSuchPaddingException
	{
		throw new IllegalStateException();
	}

	LayoutElement getLastItem()
	{
		return null;
	}

	void applyLayoutFlag(int mask)
	{
		getRoot().getOwner().clearTracking(mask);
	}

	// Walks up from this item to the first one whose kind shares a bit with the mask.
	LayoutItem findAncestorWithFlag(int mask)
	{
		LayoutItem owner;
		// The loop starts at this item, so an item whose own kind matches the mask returns itself.
		for (owner = this; owner != null; owner = owner.getDelegate())
		{
			if ((owner.getKind() & mask) != 0)
			{
				return owner;
			}
		}
		return null;
	}

	/**
	 * If node was first, node.next is reported as the new first item; if it was last,
	 * node.previous becomes the new last. Only the neighbours' links change: node keeps its own
	 * next and previous, and its delegate is cleared last.
	 */
	void unlinkItem(LayoutElement node) throws IOException,
		IllegalAccessException, InstantiationException,
		InterruptedException, NoSuchMethodException,
		InvocationTargetException, URISyntaxException,
		InvalidKeyException, NoSuchAlgorithmException,
		BadPaddingException, IllegalBlockSizeException,
		NoSuchPaddingException
	{
		if (node.next != null)
		{
			node.next.previous = node.previous;
		}
		if (node.previous != null)
		{
			node.previous.next = node.next;
		}
		if (node == getFirstItem())
		{
			onItemInserted(node.next);
		}
		if (node == getLastItem())
		{
			onItemRemoved(node.previous);
		}
		node.setDelegate(null);
	}

	void setFirstChild(LayoutItem value)
	{
		this.firstChild = value;
	}

	/**
	 * Scans forward while elements still belong to this item and returns the first that already
	 * has an owner; it returns null for a null start, at another item's element, or at the list
	 * end.
	 */
	LayoutElement findNextContentFrom(LayoutElement next)
	{
		LayoutElement openNodes = next;
		while (openNodes != null)
		{
			if (this != openNodes.getDelegate())
			{
				break;
			}
			if (openNodes.getOwner() != null)
			{
				return openNodes;
			}
			openNodes = openNodes.next;
		}
		return null;
	}

	void setLastChild(LayoutItem value)
	{
		this.lastChild = value;
	}

	boolean isEmpty()
	{
		return getFirstItem() == null;
	}

	LayoutElement findPrevContentFrom(LayoutElement prev)
	{
		LayoutElement openNodes = prev;
		while (openNodes != null)
		{
			if (this != openNodes.getDelegate())
			{
				break;
			}
			if (openNodes.getOwner() != null)
			{
				return openNodes;
			}
			openNodes = openNodes.previous;
		}
		return null;
	}

	abstract int getKind();

	/**
	 * Returns at once when the last element is missing or has no owner, even if earlier ones have
	 * one. Otherwise it walks backward through this item's elements and detaches each owned one.
	 */
	void refreshItems() throws IOException, IllegalAccessException,
		InstantiationException, InterruptedException,
		NoSuchMethodException, InvocationTargetException,
		URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
		BadPaddingException, IllegalBlockSizeException,
		NoSuchPaddingException
	{
		if (getLastItem() == null || getLastItem().getOwner() == null)
		{
			return;
		}
		for (LayoutElement node = getLastItem(); node != null && node.getDelegate() == this; node = node.previous)
		{
			if (node.getOwner() != null)
			{
				node.getOwner().detachNode(node, true);
			}
		}
	}

	/**
	 * Walks backward from the last element and inserts every element of this item through a
	 * renderer, without checking whether it already has an owner.
	 */
	void renderItems() throws IOException, IllegalAccessException,
		InstantiationException, InterruptedException,
		NoSuchMethodException, InvocationTargetException,
		URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
		BadPaddingException, IllegalBlockSizeException,
		NoSuchPaddingException
	{
		for (LayoutElement node = getLastItem(); node != null && node.getDelegate() == this; node = node.previous)
		{
			createRenderer(node).insertNode(node);
		}
	}

	/**
	 * Once a non-null ancestor is found it stays cached, so later changes to the delegates do not
	 * refresh it.
	 */
	@Override
	BlockContainer getOwnerNode()
	{
		if (group == null)
		{
			group = (BlockContainer) findAncestorWithFlag(1);
		}
		return group;
	}

	LayoutItem createCopy() throws IOException, IllegalAccessException,
		InstantiationException, InterruptedException,
		NoSuchMethodException, InvocationTargetException,
		URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
		BadPaddingException, IllegalBlockSizeException,
		NoSuchPaddingException
	{
		throw new IllegalStateException();
	}

	@Override
	boolean isValid()
	{
		return this.dirty;
	}

	/**
	 * The chain that holds this item: the delegate, which ItemChain sets when it links the item.
	 */
	LayoutItem getParentNode()
	{
		return getDelegate();
	}

	/**
	 * True when no chain holds this item, as for a TextBlock that ignores messages.
	 */
	boolean isDetached()
	{
		return getParentNode() == null;
	}

	LayoutItem getParent()
	{
		return getDelegate();
	}

	void setParent(LayoutItem parent)
	{
		setDelegate(parent);
	}

	/**
	 * Within a chain, items are linked forward through getFirstChild and backward through
	 * getLastChild.
	 */
	LayoutItem getNextSibling()
	{
		return getFirstChild();
	}

	LayoutItem getPreviousSibling()
	{
		return getLastChild();
	}

	LayoutItem getNextNode()
	{
		return getFirstChild();
	}

	LayoutItem getPreviousNode()
	{
		return getLastChild();
	}

	/**
	 * The chain that makes the renderers of this item's elements.
	 */

	LayoutItem getContainer()
	{
		return getDelegate();
	}

	/**
	 * The section this item lays out in: itself or the nearest SectionLayout among its delegates.
	 */
	SectionLayout getCellFormat()
	{
		LayoutItem item = this;
		while (item != null && !(item instanceof SectionLayout))
		{
			item = item.getDelegate();
		}
		return (SectionLayout) item;
	}

	/**
	 * The kind bits, which findAncestorWithFlag tests.
	 */
	int getFlags()
	{
		return getKind();
	}

	LayoutItem findWithFlag(int mask)
	{
		return findAncestorWithFlag(mask);
	}

	LayoutElement getFirstElement()
	{
		return getFirstItem();
	}

	boolean isChildless()
	{
		return isEmpty();
	}

	/**
	 * Runs when the last item has left this chain: its layout is no longer valid.
	 */
	void onEmptied()
	{
		invalidate();
	}
}
