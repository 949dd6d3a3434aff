/*
 * Keeps a per-name table of BookmarkPair entries for one Document2 so that bookmarks can be looked
 * up by name. attach fills the table by walking the document with a BookmarkVisitor, which calls
 * addStart and addEnd, and then registers the collector as a node listener. onEnd later re-walks
 * an affected node with real nodes, while onRow re-walks it passing null, which lowers the pair's
 * counts. dispose drops both the document and the table, so getBookmark must not be called after
 * it.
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

import app.chart.StringKeyMap;

class BookmarkCollector implements NodeListener
{
    private StringKeyMap bookmarks;

    private Document2 host;

    /**
     * Returns null for an unknown name unless create is true; in that case a new pair owned by
     * this collector is stored under the name first.
     */
    private BookmarkPair getOrCreate(String name, boolean create)
    {
        BookmarkPair pairing = (BookmarkPair) bookmarks.get(name);

        if (pairing == null && create)
        {
            pairing = new BookmarkPair(this);
            bookmarks.put(name, pairing);
        }

        return pairing;
    }

    /**
     * Composite nodes are never matched themselves, only their descendants, depth first in child
     * order. When end is false the matching pair receives null, which BookmarkPair counts as a
     * removal.
     */
    private void walkNodes(AbstractNode node, boolean end)
    {
        if (node.isComposite())
        {
            AbstractNode child = ((ParentElement) node).firstChild();
            while (child != null)
            {
                walkNodes(child, end);
                child = child.getNextNode();
            }

            return;
        }

        // Type 9 nodes feed the pair's start mark through addEnd, and type 10 nodes feed its end
        // mark through addStart.
        if (node.getNodeType() == 9)
        {
            BookmarkStartNode bm = (BookmarkStartNode) node;
            addEnd(bm.getName(), end ? bm : null);
        }
        else if (node.getNodeType() == 10)
        {
            NamedNode bm = (NamedNode) node;
            addStart(bm.getName(), end ? bm : null);
        }
    }

    /**
     * Records node as the pair's end mark through setEnd; a null node lowers the end count instead
     * of raising it.
     */
    void addStart(String name, NamedNode node)
    {
        BookmarkPair pair = getOrCreate(name, true);
        pair.setEnd(node);
    }

    /**
     * Records node as the pair's start mark through setStart; null lowers the start count.
     */
    void addEnd(String name, BookmarkStartNode node)
    {
        BookmarkPair pair = getOrCreate(name, true);
        pair.setStart(node);
    }

    Bookmark getBookmark(String name)
    {
        // create is false, so asking for an unknown name adds no entry and yields null.
        BookmarkPair pair = getOrCreate(name, false);
        return pair != null ? pair.toBookmark() : null;
    }

    void dispose()
    {
        host.removeListener(this);
        host = null;
        bookmarks = null;
    }

    void attach(final Document2 document) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        host = document;
        // The table must exist before the walk below, because the visitor calls addStart and
        // addEnd, which read it.
        bookmarks = new StringKeyMap(false);

        document.accept(new BookmarkVisitor(this, this));

        document.addListener(this);
    }

    @Override
    public void onStart(NodeChange args)
    {
    }

    @Override
    public void onEnd(NodeChange args)
    {
        walkNodes(args.getNode(), true);
    }

    @Override
    public void onCell(NodeChange args)
    {
    }

    @Override
    public void onRow(NodeChange args)
    {
        walkNodes(args.getNode(), false);
    }
}
