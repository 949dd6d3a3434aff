package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

class LayoutModeResolver
{
    /**
     * Picks a layout mode by comparing the box's offsets with maxBottom. Every mode except 5 and 6
     * also relays the children and clamps the bottom.
     */
    static int computeLayoutMode(RowBox box, int maxBottom, boolean isFirst) throws IOException, IllegalAccessException,
            InstantiationException, InterruptedException, NoSuchMethodException
            , InvocationTargetException, URISyntaxException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException
            , NoSuchPaddingException {
        int requestReset = 8;
        int mode;

        if ( box.getWrapHeight() <= maxBottom) {
            mode = 1;
        }
        else if (box.getContext().getSheetInfo().isItalicStyle() && box.getRightOffset() <= maxBottom) {
            if (box.getLeftOffset() > maxBottom && (!box.isFirstInParent() || !isFirst)) {
                if (!box.isFirstInParent()) {
                    mode = 5;
                }
                // Height rule 0 (at least): the min part exceeds the room only through the row's
                // height floor (LayoutMetrics.computeColumnWidth), so the row stays here.
                else if (box.getContext().getSheetInfo().getFontWeight() == 0) {
                    mode = 3;
                }
                else {
                    mode = 6;
                }
            }
            else {
                box.getRightOffset();
                // Zero means no split was made. After a split this returns the box's new wrap
                // height instead, so only an unsplit box can reach mode 8 here.
                int recompute = LayoutEngine.runLayoutPass(box, maxBottom);
                if (recompute == 0 && isShrinkable(box)) {
                    mode = 8;
                }
                else mode = 3;
            }
        }
        else if (!box.isFirstInParent()) {
            mode = 5;
        }
        else if (!isFirst) {
            mode = 6;
        }
        else {
            mode = 3;
        }
        // Reflow overrides every mode chosen above. shouldReflow never reports it for a box that
        // is first in its parent on the first call.
        if (shouldReflow(box, isFirst)) {
            mode = 6;
        }
        // modes 5 and 6 leave the box's layout and bottom untouched
        if (mode != 5 && mode != 6) {
            box.layoutChildren();
            // Keeps the bottom within 0..maxBottom; for example, 120 with maxBottom 100 becomes
            // 100, and -5 becomes 0.
            int clampedBottom = Math.max(0, Math.min(box.getBottom(), maxBottom));
            box.setBottom(clampedBottom);
        }
        // A mode of 3 becomes the value of requestReset (8) when the previous sibling is a
        // LineBox that fits before its own predecessor. Callers therefore get 8 from this
        // path as well as from the shrink branch.
        return mode != 3 || !isShrinkable(box) ? mode : requestReset;
    }

    private static boolean shouldReflow(RowBox box, boolean isFirst) throws IOException, IllegalAccessException,
            InstantiationException, InterruptedException, NoSuchMethodException
            , InvocationTargetException, URISyntaxException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException
            , NoSuchPaddingException {
        if (isFirst && box.isFirstInParent()) {
            return false;
        }
        // A row that takes a page break before (RowBox.isVisible) and is not the page's first.
        return box.isRenderable();
    }

    /**
     * A missing previous sibling fails the instanceof test, so a first child is never shrinkable.
     */
    private static boolean isShrinkable(ElementNode node) throws IOException, IllegalAccessException, InstantiationException
            , InterruptedException, NoSuchMethodException, InvocationTargetException
            , URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
            NoSuchPaddingException, BadPaddingException, IllegalBlockSizeException
    {
        ElementNode prev = node.getNextSibling3();
        return (prev instanceof LineBox) && ((LineBox)prev).fitsBeforePrevious();
    }

}
