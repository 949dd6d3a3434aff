/*
 * Reads the switches and arguments of a field and answers questions about them. Accessors take
 * text or ranges from the field result by switch name, and indexOf sorts switch keys into groups
 * for the Indexer interface. isValidFor requires both that the field is found inside a field code
 * and that its target is external. findStyleFor resolves a name through the layout cache and
 * rejects a match that lies in a different kind of container than this field.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.Strings;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

class FieldCodeReader extends Field implements Indexer
{

	private static final AttributeIndex switchKeys = new AttributeIndex("\\b",
			"\\i", "\\f", "\\r", "\\t", "\\y");

	/**
	 * Moves to the node's adjacent node of type 0 and returns that node's type, so findStyleFor
	 * can compare where two nodes sit.
	 */
	private static int getNodeType(AbstractNode start)
	{
		start = start.getAdjacentOfType(0);
		return start.getNodeType();
	}

	/**
	 * Shared with IndexEntryFormatter, which throws it when an entry's nodes have more than one
	 * parent.
	 */
	static UnsupportedOperationException unsupportedOperation()
	{
		return new UnsupportedOperationException(
				"Aspose.Words can not process at least one of the document index entries.");
	}

	/**
	 * Takes the snapshot's text when one is given, and otherwise the field's first argument; a
	 * null target gives false.
	 */
	private boolean isExternalTarget(ConfigSnapshot snapshot)
			throws IOException
	{
		boolean isExternal;
		String target = null;

		isExternal = false;
		if (snapshot != null)
		{
			target = snapshot.getText();
		}
		else
		{
			target = getFieldArgument();
		}
		if (target != null)
		{
			int schemeEndIndex = Strings.indexOfNonWhitespace(target);
			// A target is external only when it has a non-blank character and that first one is
			// not ':'.
			if (schemeEndIndex != -1 && target.charAt(schemeEndIndex) != ':')
			{
				isExternal = true;
			}
		}

		return isExternal;
	}

	private boolean isInsideFieldCode()
	{

		// Walks outward through adjacent nodes of type 0, deciding by the type of each node
		// reached.
		AbstractNode node = getStart();
		while (true)
		{
			node = node.getAdjacentOfType(0);
			// A null node counts as type 0 and ends the walk with false.
			switch (node == null ? 0 : node.getNodeType())
			{
			case 1:
				return true;

			// Nodes of types 17 and 18 are passed over, and the walk continues from them.
			case 18:
			case 17:
				continue;

			default:
				return false;
			}
		}
	}

	String getFieldArgument() throws IOException
	{
		return getFieldResult().getTextAt(0);
	}

	@Override
	public int indexOf(String key)
	{
		// Lookup results 0 and 1 give 1, results 2 to 5 give 2, and any other result leaves 0.
		int id = 0;
		
		switch (switchKeys.lookup(key))
		{
		case 0:
		case 1:
			id = 1;
			break;
		case 2:
		case 3:
		case 4:
		case 5:
			id = 2;
			break;
		}

		return id;
	}

	String formatNumber(int number)
	{
		// Takes the z-index from the cache of the nearest type-2 ancestor and uses it as the level
		// for NumberFormats.
		Group numPr = (Group) getStart().getAncestorByType(2);
		int level = numPr.getCache().getZIndex();
		return NumberFormats.formatNumber(number, level, false);
	}

	boolean isRequested() throws IOException
	{
		// Runs the isValidFor check with no snapshot, so the field's own argument is the target.
		return isValidFor(null);
	}

	boolean isValidFor(ConfigSnapshot snapshot) throws IOException
	{
		return isInsideFieldCode() && isExternalTarget(snapshot);
	}

	@Override
	public int indexAt(int position)
	{
		return 0;
	}

	BookmarkBox findStyle()
			throws IOException, IllegalAccessException, InstantiationException,
			InterruptedException, NoSuchMethodException,
			InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException
	{
		return findStyleFor(null);
	}

	BookmarkBox findStyleFor(ConfigSnapshot config)
			throws IOException, IllegalAccessException, InstantiationException,
			InterruptedException, NoSuchMethodException,
			InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException
	{
		// Returns null for an empty name, for a name the layout cache lacks, or for a match whose
		// source has a different container type than this field's start.
		BookmarkBox result = null;

		String styleId;

		if (config != null)
		{
			// A snapshot's link takes the place of the \r argument as the name to look up.
			styleId = config.getLink();
		}
		else
		{
			styleId = getTextArg();
		}

		if (!Strings.isNotEmpty(styleId))
		{
			result = null;
		}
		else
		{

			result = getFieldContext().getLayoutCache().getByName(styleId);
			if (result != null)
			{
				if (getNodeType(result.getSource()) != getNodeType(getStart()))
				{
					result = null;
				}
			}
		}

		return result;
	}

	BookmarkRange getNodeArgument() throws IOException
	{
		return getFieldResult().getRangeAt(0);
	}

	/**
	 * Each accessor here reads the field result again: has-methods test whether a switch is
	 * present, text getters return its argument, and range getters return the argument's range.
	 */
	boolean hasBoldSwitch() throws IOException
	{
		return getFieldResult().hasField("\\b");
	}

	String getFormatArg() throws IOException
	{
		return getFieldResult().getTextByName("\\f");
	}

	boolean hasItalicSwitch() throws IOException
	{
		return getFieldResult().hasField("\\i");
	}

	String getTextArg() throws IOException
	{
		return getFieldResult().getTextByName("\\r");
	}

	boolean hasTextSwitch() throws IOException
	{
		return getFieldResult().hasField("\\r");
	}

	String getTrailingArg() throws IOException
	{
		return getFieldResult().getTextByName("\\t");
	}

	BookmarkRange getTrailingNode() throws IOException
	{
		return getFieldResult().getRangeByName("\\t");
	}

	String getYArg() throws IOException
	{
		return getFieldResult().getTextByName("\\y");
	}

}
