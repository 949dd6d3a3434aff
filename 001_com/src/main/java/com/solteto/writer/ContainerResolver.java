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
 * Finds the ElementNode that owns a layout box. It tries the host's next link first, then a previous
 * sibling in the same section, then a walk from the story header.
 */
class ContainerResolver extends StoryLocator
{
    /**
     * A null host is taken from the story that contains box. Returns null when no step finds an
     * owner.
     */
    static ElementNode findOwner(ElementNode host, LayoutBox box) 
        throws IOException,
               IllegalAccessException,
               InstantiationException,
               InterruptedException,
               NoSuchMethodException,
               InvocationTargetException,
               URISyntaxException,
               InvalidKeyException,
               NoSuchAlgorithmException,
               BadPaddingException,
               IllegalBlockSizeException,
               NoSuchPaddingException 
    {
        if (host == null)
        {
            LayoutBox story = findStory(box, 2);
            if (story == null)
                return findFirstOwner(box);

            // The top listener's latest node, as LayoutResolver.resolveAnchor takes the bottom
            // listener's; the cast assumes it is an ElementNode.
            host = (ElementNode)story.getTopListener().getPreviousSibling();
        }

        // The host's own forward link first, as getPreviousSibling2 of both ElementNode kinds
        // (RowBox, LineBox) tries it before their fallback.
        if (host.next != null)
            return (ElementNode)host.next;

        ElementNode lastHost = host.getPreviousSibling2();
        // The previous sibling is reused only if its story (the note's story, or the section in the
        // main text: the item's kind-2 ancestor) is the same object as the host's; the check uses
        // ==, not equals.
        if (lastHost != null && lastHost.getDelegate().findPaintAncestor() == host.getDelegate().findPaintAncestor())
            return lastHost;

        InlineItem m = getStoryHeader(host);
        LayoutBox current = (LayoutBox)m.findWithFlag(2);
        LayoutElement child = m;

        // Walk the following boxes up to the one after the given box.
        while (current != null && current != box.getNext())
        {
            // When the last box had no more matches, the search restarts from the next sibling of
            // the current box.
            if (child == null)
                child = current.getNextSibling();

            child = ShapeChildIterator.findMatch(child, true, 2);
            if (child == null)
            {
                current = current.getNext();
                continue;
            }

            // The first match decides the result: invalid children end the walk with null instead
            // of trying later boxes.
            if (!LayoutBox.allChildrenValid((InlineItem)child))
                break;

            StoryLocator locator = (StoryLocator)((InlineItem)child).getStyleRules();
            return (ElementNode)locator.getPartOwner();
        }

        return null;
    }

    /**
     * Scans from the section's start node up to and including box. The first box that holds a
     * match decides the result, even when that result is null.
     */
    private static ElementNode findFirstOwner(LayoutBox box) 
        throws IOException,
		       IllegalAccessException,
			   InstantiationException,
			   InterruptedException,
			   NoSuchMethodException,
			   InvocationTargetException,
			   URISyntaxException,
			   InvalidKeyException,
			   NoSuchAlgorithmException,
			   BadPaddingException,
			   IllegalBlockSizeException,
			   NoSuchPaddingException 
    {
        if (!box.getLayout().hasAutoBreak())
            return null;

        for (LayoutBox current = box.getLayout().getStartNode(); current != null; current = current.getNext())
        {
            PageNumberSpan row = ShapeChildIterator.findFirstMatch(current, true, 2);
            if (row != null)
            {
                if (LayoutBox.allChildrenValid(row))
                    return row.syncTable();

                return null;
            }

            if (current == box)
                break;
        }

        return null;
    }

    @Override
    LayoutItem createCopy()
    {
        return new ContainerResolver();
    }
}
