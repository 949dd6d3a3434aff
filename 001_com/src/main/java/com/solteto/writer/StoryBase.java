package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

abstract class StoryBase extends ItemChain
{
    private LayoutElement first2;
    private LayoutElement second;
    private InlineItem cache;

    /**
     * Story types 1-15 map to subclasses, with 6-11 sharing HeaderFooterStory and 12-15 sharing
     * PartResolver. Any other value, including 0, throws.
     */
    static StoryBase create(int storyType)
    {
        StoryBase result;

        switch (storyType)
        {
            case 2:
                result = new ContainerResolver();
                break;
            case 1:
                result = new SectionLayout();
                break;
            case 3:
                result = new LayoutResolver();
                break;
            case 4:
                result = new DrawingPart();
                break;
            case 5:
                result = new ParentBoxResolver();
                break;
            case 15:
            case 14:
            case 13:
            case 12:
                result = new PartResolver();
                break;
            case 11:
            case 10:
            case 9:
            case 8:
            case 7:
            case 6:
                result = new HeaderFooterStory();
                break;
            default:
                throw new IllegalArgumentException(
                    "Parameter name: storyType");
        }

        return result;
    }

    /**
     * The first item is always the most recently inserted one.
     */
    @Override
    void onItemInserted(LayoutElement item)
    {
        first2 = item;
    }

    @Override
    LayoutElement getFirstItem()
    {
        return first2;
    }

    @Override
    void onItemRemoved(LayoutElement item)
    {
        // The last item is the most recently removed one, not the tail of the list.
        second = item;
    }

    /**
     * Creation is delegated to the container, and all its exceptions pass through.
     */
    @Override
    ContainerElement createRenderer(LayoutElement forElement)
        throws IOException, IllegalAccessException,
            InstantiationException, InterruptedException,
            NoSuchMethodException, InvocationTargetException,
            URISyntaxException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException
    {
        return getContainer().createRenderer(forElement);
    }

    @Override
    LayoutElement getLastItem()
    {
        return second;
    }

    @Override
    int getKind()
    {
        return 2;
    }

    /**
     * The following story in the chain (the first commit's names are swapped, as
     * SectionLayout.getPreviousSection): callers walk every story from getFirst() with it.
     */
    StoryBase getParentStory()
    {
        return (StoryBase)getFirstChild();
    }

    /**
     * The preceding story in the chain: note numbering counts the earlier notes through it.
     */
    StoryBase getChildStory()
    {
        return (StoryBase)getLastChild();
    }

    BlockContainer getStoryData()
    {
        return (BlockContainer)getContainer();
    }

    /**
     * Built lazily from the last child of the story's last TableCell (its last paragraph; the
     * story's parent node is its BlockContainer, no TableCell), which must be a BreakField: the
     * box that mark is linked to (DocumentWalker links a note's mark and its reference span). After
     * clearCache the next call reads and attaches again.
     */
    protected InlineItem getCache()
    {
        if (cache == null)
        {
            BreakField paragraph = (BreakField)
                ((TableCell)getLast()).getLastChild2();
            cache = paragraph.getBorderEnd();
            paragraph.attach(this);
        }

        return cache;
    }

    protected void clearCache()
    {
        cache = null;
    }
}
