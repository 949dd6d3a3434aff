/*
 * Deep-copies the inline items of one block container into another in two passes over the source
 * items. The first pass creates a detached copy of every item and records original-to-copy pairs.
 * The second inserts the copies in source order and lets each copy repoint its references through
 * that map, which works only once every copy exists. Layout runs after all insertions.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.ListUtils;

class TreeCloner
{
	/**
	 * Copies a tree to the result container.
	 * @param source
	 * @param result
	 */
	static void copyTree(BlockContainer source, BlockContainer result) throws IOException, IllegalAccessException,
			InstantiationException, InterruptedException, NoSuchMethodException,
			InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		HashMap<InlineItem, InlineItem> map = new HashMap();
		ArrayList<InlineItem> cnodes = new ArrayList<>();
		ListCursor cursor = source.getCursor().copyCursor();
		cursor.reset();
		while(cursor.moveNext())
		{
			InlineItem node = (InlineItem)cursor.getCurrent();
			InlineItem copy = node.copyTo(null);
			ListUtils.add(cnodes, copy);
			map.put(node, copy);
		}

		TextFlowWalker walker = new TextFlowWalker(result);
		cursor.reset();
		InlineItem lastInserted = null;
		int index = 0;
		while(cursor.moveNext())
		{
			InlineItem orig = (InlineItem)cursor.getCurrent();
			InlineItem newNode = (InlineItem)cnodes.get(index);
			// Each copy goes in after the previous one; the first goes in with null as its
			// predecessor.
			walker.insertNode(lastInserted, newNode);
			newNode.relinkFromMap(map, orig);
			registerByName(orig, newNode);
			lastInserted = newNode;
			index++;
		}

		walker.layout();
	}

	/**
	 * Registers the copy by its name.
	 * @param orig the original node to copy.
	 * @param copy the copy node.
	 */
	private static void registerByName(InlineItem orig, InlineItem copy)
	{
		if(orig instanceof BookmarkBox)
		{
			String name = ((BookmarkBox)orig).syncTable();
			InlineItem value = (InlineItem)orig.getRoot().getResultMap().get(name);
			// The root's name map is pointed at the copy when the name is unknown, still names the
			// original, or names a node with no parent; a bookmark that is still attached
			// elsewhere keeps the name.
			if(value == null || value == orig || !value.hasParentNode())
				orig.getRoot().getResultMap().put(name, copy);
		}
	}
}
