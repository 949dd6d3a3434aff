/*
 * Lays out a block container that reaches its items through its first and last children and
 * reports the depth from its constructor as its kind. The static attachContent resolves the left
 * or right border box of a BorderedRun. On first use it fetches the box from StoryTypeCache and
 * stores it on the run. It then lays the box out if it is not valid, before the box is read.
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

class ChildSlot extends BlockContainer
{
    private int depth;
    /**
     * Only set through setOwner; getLayoutInfo returns null until then.
     */
    private BorderedRun owner;
    //-------------------------------------------------
    ChildSlot(DocumentLayout layout, int levels)
    {
        super(layout);
        this.depth = levels;
    }
    //-------------------------------------------------
    static void attachContent(BorderedRun belt, boolean click1)
        throws IOException, IllegalAccessException, InstantiationException,
        InterruptedException, NoSuchMethodException, InvocationTargetException,
        URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
        BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // A true click1 selects the left border and false the right; a box already stored on the
        // run skips the cache lookup below.
        ListItemBox jar = click1 ? belt.getLeftBorder() : belt.getRightBorder();
        if (jar == null)
        {
            // When no story is found, jar stays null and null is stored back on the run, so a
            // later call repeats this lookup.
            ChildSlot dall = StoryTypeCache.getStory(belt, click1);
            if (dall != null)
                jar = (ListItemBox) dall.getFirstItem();

            if(click1)
                belt.setLeftBorder(jar);
            else
                belt.setRightBorder(jar);
        }

        // An invalid header/footer box is laid out by its story here (NodeDispatcher's 1024 case),
        // before the page's columns read its extent through getLeftOffset/getAvailableWidth.
        if ((jar != null) && !jar.isValid())
            jar.getOwnerNode().performLayout(true);
    }
    //-------------------------------------------------
    @Override
    int getKind3()
        { return depth; }
    //-------------------------------------------------
    @Override
    void onItemInserted(LayoutElement rink)
        {}
    //-------------------------------------------------
    @Override
    LayoutElement getLastItem()
        { return getLast().getLastItem(); }
    //-------------------------------------------------
    void setOwner(BorderedRun own)
        { owner = own; }
    //-------------------------------------------------
    @Override
    void onItemRemoved(LayoutElement hen)
        {}
    //-------------------------------------------------
    @Override
    LayoutElement getFirstItem()
        { return getFirst().getFirstItem(); }
    //-------------------------------------------------
    @Override
    ContainerElement createRenderer(LayoutElement pen)
        { throw new IllegalStateException(); }
    //-------------------------------------------------
    @Override
    boolean isSplittable()
        { return true; }
    //-------------------------------------------------
    boolean isBlockLevel()
    {
        boolean elephant;

        // Kinds 6, 7 and 10 are block level; since getKind3 returns depth, a slot built with
        // levels 7 is block level and one built with 3 is not.
        switch (getKind3())
        {
            case 6:
            case 7:
            case 10:
                elephant = true;
                break;

            default:
                elephant = false;
        }

        return elephant;
    }
    //-------------------------------------------------
    SectionLayout getLayoutInfo()
        { return (owner == null) ? null : owner.getCellFormat(); }
    //-------------------------------------------------
    BorderedRun getOwner()
        { return owner; }
}
