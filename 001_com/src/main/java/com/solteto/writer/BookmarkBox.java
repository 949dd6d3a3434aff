/*
 * Wraps a bookmark-start or named source node as a placeholder inline item that adds no nodes to
 * the count. It reports the source's name and picks its base offset by the source's type.
 * onChildAdded stores the box that getLinkedNode later returns.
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

class BookmarkBox extends SizedNode {

	/**
	 * Null until onChildAdded runs; copyTo does not carry it over to the copy.
	 */
	private BookmarkBox parent;
    private AbstractNode node;


    BookmarkBox(AbstractNode node)
    {
        super(0);
        this.node = node;
    }

    /**
     * Returns null for any other source type, which syncTable and getBaseOffset use to choose
     * their branch.
     */
    private BookmarkStartNode asBookmarkStart() {

    	BookmarkStartNode result;

    	if (node instanceof BookmarkStartNode)
    		result = (BookmarkStartNode)node;
    	else
    		result = null;

    	return result;
    }



    private NamedNode asFieldRun() {
    	NamedNode result;
    	if (node instanceof NamedNode)
    		result = (NamedNode)node;
    	else
    		result = null;

    	return result;
    }

    @Override
    InlineItem getLinkedNode() {
    	return parent;
    }


	/**
	 * The source must be a BookmarkStartNode or a NamedNode; anything else gives a NullPointerException
	 * here.
	 */
	String syncTable() {

    	String name = null;
        // A bookmark-start source takes precedence; otherwise the source is treated as a
        // NamedNode.
        if (asBookmarkStart() != null)
            name = asBookmarkStart().getName();
        else
            name = asFieldRun().getName();
        return name;

    }

    AbstractNode getSource() {
    	return node;
    }

    @Override
    InlineItem copyTo(InlineItem node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
        NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
        BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {

        // With no target given, the fresh copy wraps the same source object, and its linked box
        // stays unset.
        InlineItem copy = node;
        if (node == null)
            copy = new BookmarkBox(this.node);
        return super.copyTo(copy);
    }

    @Override
    int getBaseOffset()
    {
        // A BookmarkStartNode source gives offset 2, any other source 3.
        return this.asBookmarkStart() == null ? 3 : 2;
    }

    @Override
    boolean isPlaceholder()
    {
        return true;
    }

    @Override
    void onChildAdded(InlineItem parent)
    {
        // Only a BookmarkBox may be passed; it becomes the linked node.
        this.parent = (BookmarkBox)parent;
    }

    @Override
    int getNodeCount() {

    	return 0;
    }

}
