/*
 * A positioned node whose geometry is taken from its owner, which is cast to LayoutBox. It reports
 * flag 256 and a left edge of 0, takes its right edge from the owner, and asks LineBreaker whether
 * the owner is breakable to decide flipping. getTop depends on the owning section's footnote
 * position, and splitAt moves to a following box and then looks up that box's story. The body
 * offsets are the fixed values 12 and 13.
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

class SectionCursor extends PositionedNode
{
    @Override
    int getFlags()
    {
        return 256;
    }

    @Override
    int getTop() 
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
        LayoutBox section = (LayoutBox)getOwner();
        // With the section's footnote position (key 2500, held in bottomValue) at 1, page bottom,
        // the top is measured from this cursor's bottom. Otherwise it is the section's absolute
        // bottom boundary (beneath the text).
        if (section.getLayout().getSectionFormat().getBottomValue() == 1)
            return section.getBottom() - getBottom();

        return section.getBottomBoundary();
    }

    @Override
    LayoutNodeBase splitAt() 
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
        LayoutBox node = (LayoutBox)getOwner();
        // The owner's next sibling is used when the owner has children and that sibling has no top
        // listener; in every other case the owner itself is split.
        if (!node.isChildless() && node.getNextSibling4().getTopListener() == null)
            node = node.getNextSibling4();
        else
            node = (LayoutBox)node.splitAt();

        // The story is looked up from whichever box was chosen above.
        return hasNoStyle().findStory(node, true);
    }

    @Override
    protected int bodyStartOffset()
    {
        return 12;
    }

    @Override
    protected int bodyEndOffset()
    {
        return 13;
    }

    @Override
    protected boolean isFlipped()
    {
        return LineBreaker.isBreakable((LayoutBox)getOwner());
    }

    @Override
    int getLeft()
    {
        return 0;
    }

    @Override
    int getRight() 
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
        // The right edge follows the owner's right edge, so the cursor spans from 0 to there.
        return getOwner().getRight();
    }

}
