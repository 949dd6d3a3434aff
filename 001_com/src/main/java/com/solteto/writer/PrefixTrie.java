/*
 * Maps string keys to text through a trie whose edges are stored per character rather than per
 * node. For each character, charNodes holds a map from parent node to child node, so walking a key
 * looks up each character's map with the current node. Looking up a key that was never stored
 * resolves to one shared empty node.
 */
package com.solteto.writer;

import java.util.HashMap;
import java.util.Map;

import app.chart.Casts;
import app.chart.CharMap;

class PrefixTrie
{
	/**
	 * Shared result for every failed walk. put never reaches it, since it is never stored as a
	 * child.
	 */
	private static TextHolder EMPTY_NODE = new TextHolder();

	private CharMap charNodes;	// char to HashMap of TextHolder to TextHolder
	private TextHolder root;

	PrefixTrie()
	{
		charNodes = new CharMap();
		root = new TextHolder();
	}

	/**
	 * A null or empty prefix returns root.
	 */
	private TextHolder findNode(String prefix)
	{
		TextHolder currentNode = root;
		if( prefix != null )
		{
			for( int pos = 0; pos < prefix.length(); pos++ )
			{
				char charAt = prefix.charAt(pos);
                Map charDict = (Map)Casts.tryCast( charNodes.get( charAt ), HashMap.class );
                if( charDict == null )
				{
					currentNode = EMPTY_NODE;
					break;
				}
				currentNode = (TextHolder)Casts.tryCast( charDict.get( currentNode ), TextHolder.class );
				if( currentNode == null )
				{
					currentNode = EMPTY_NODE;
					break;
				}
			}
		}

		return currentNode;
	}

	String get(String prefix)
	{
		return findNode(prefix).getText();
	}


	void put(String prefix, String text)
	{
		TextHolder currentNode = root;
		for( int pos = 0; pos < prefix.length(); ++pos )
		{
			char charAt = prefix.charAt(pos);
            Map charDict = (Map)charNodes.get( charAt );
            if( charDict == null )
            {
                charDict = new HashMap();
                charNodes.put( charAt, charDict );
            }
            TextHolder nextNode = (TextHolder)charDict.get( currentNode );
            if( nextNode == null )
			{
				nextNode = new TextHolder();
                charDict.put( currentNode, nextNode );
			}
			// Every node passed through, including root, is marked not visible, so isUnknown is
			// true for any proper prefix of a stored key. Example: after put("ab", x),
			// isUnknown("a") is true.
			currentNode.setVisible( false );
			currentNode = nextNode;
		}
		currentNode.setText( text );
	}

	boolean isUnknown(String prefix)
	{
		return !findNode( prefix ).isVisible();
	}
}
