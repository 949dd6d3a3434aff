/*
 * Measures a TableCell's children in fiftieths. calculateWidths steps a cursor through the
 * children with measureNext, adds every run to the max width and keeps the largest run, joined
 * with any pending 12803 run, as the min width. It then adds the cell's indents and spacing to
 * both. Float width is separate, taken lazily from the cell's LineBox chain. TableCell reads the
 * three getters right after calculateWidths and converts them.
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

class WidthCalculator {
    private int minWidth;
    private int maxWidth;
    /**
     * Integer.MIN_VALUE marks the float width as not yet computed; calculateWidths never resets
     * it, so one calculator yields one float width.
     */
    private int floatWidth = Integer.MIN_VALUE;
    private TableCell owner;

    WidthCalculator(TableCell owner) {
        this.owner = owner;
    }

    // Measures the run at the cursor, stores its width in widths[0] and returns its type.
    private static int measureNext(InlineItemCursor cursor, int offset, int[] widths) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        widths[0] = 0;
        int type = cursor.getCurrentNode().hasNoStyle();
        // A run of 10754 nodes is summed whole, each node adding its right value plus 50 per node
        // count. Example: two nodes with right 100 and count 2 give 2 × (100 + 100) = 400.
        if(10754 == type) {
            while(cursor.end != cursor.getCurrentNode() && 10754 == cursor.getCurrentNode().hasNoStyle()) {
                widths[0] += cursor.getCurrentNode().getRight();
                widths[0] += cursor.getCurrentNode().getNodeCount() * 50;
                cursor.setNode(cursor.getCurrentNode().getPreviousLinked(), false);
            }
        } else if(ElementTypes.getKindBits(type) == 3072 || ElementTypes.getKindBits(type) == 1024) {
            while(true) {
                while(cursor.end != cursor.getCurrentNode() && (ElementTypes.getKindBits(type) == 3072 || ElementTypes.getKindBits(type) == 1024)) {
                    int flag = 0;
                    flag |= ElementTypes.getKindBits(type) == 3072?1:0;

                    boolean last;
                    do {
                        widths[0] += cursor.getPosition();
                        widths[0] += 50;
                        flag |= 9217 == cursor.getCurrentNode().hasNoStyle() && cursor.charAt3() == '-'?1:0;
                        last = cursor.isLastIndex();
                        cursor.next();
                    } while(flag == 0 && !last);

                    if(flag != 0) {
                        return 9217;
                    }

                    type = cursor.getCurrentNode().hasNoStyle();
                }

                return 9217;
            }
        } else {
            // Types that are neither tab nor text take the offset from ResolvedTabStop.computeInlineTab,
            // relative to the owner's position plus offset. Tabs and text give their right value
            // and count as 10754.
            if(!ElementTypes.isTabType(type) && !ElementTypes.isTextType(type)) {
                widths[0] = ResolvedTabStop.computeInlineTab(cursor.getCurrentNode().getBlockBox(), cursor.getCurrentNode(), cursor.getCurrentNode().getOwner().getLeft() - cursor.getCurrentNode().getOwner().getOwner().getWidth() + offset, 0).offset;
            } else {
                widths[0] = cursor.getCurrentNode().getRight();
                type = 10754;
            }

            // This branch consumes exactly one node, whatever its type.
            cursor.setNode(cursor.getCurrentNode().getPreviousLinked(), false);
        }

        return type;
    }

    /**
     * The cursor spans the owner's first child to the link after its last child, and the loop
     * stops on reaching the last child or moving before the start. The running max width is passed
     * as the offset, so inline tab runs are measured from where the earlier runs end.
     */
    void calculateWidths() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        this.minWidth = 0;
        this.maxWidth = 0;
        this.minWidth = 0;
        this.maxWidth = 0;
        InlineItemCursor cursor = new InlineItemCursor(this.owner.getFirstChild3(), this.owner.getLastChild2().getPreviousLinked());
        cursor.setNode(this.owner.getFirstChild3(), false);

        int pending = 0;
        while(!cursor.isBeforeStart() && cursor.getCurrentNode() != this.owner.getLastChild2()) {
            int[] widths = new int[]{0};
            int type = measureNext(cursor, this.maxWidth, widths);
            int w = widths[0];
            this.maxWidth += w;
            // A 12803 run is held as pending and added to the next 9217 run when that run is
            // weighed for the min width. A 10754 run clears pending and never sets the min.
            // Example: 12803 of 100 then 9217 of 300 gives a min candidate of 400 and adds 400 to
            // max.
            switch(type) {
                case 9217:
                    w += pending;
                    pending = 0;
                    break;
                case 10754:
                    pending = 0;
                    continue;
                case 12803:
                    pending = w;
                    break;
                default:
                    break;
            }
            this.minWidth = Math.max(this.minWidth, w);
        }

        // Indents, spacing and a positive percent offset widen both results equally; a negative
        // offset adds nothing here. Example: layout 120, spacing 30 and offset -40 give 150.
        int extra = this.owner.getLayoutWidth() + this.owner.getHorizontalSpacing() + Math.max(0, this.owner.getPercentOffset());
        this.minWidth += extra;
        this.maxWidth += extra;
    }

    int getMinWidth() {
        return this.minWidth;
    }

    int getMaxWidth() {
        return this.maxWidth;
    }

    /**
     * Takes the largest getNextHeight along the owner's LineBox chain through getNext4. It is 0
     * with no boxes, and the first result is kept for later calls.
     */
    int getFloatWidth() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if(this.floatWidth == Integer.MIN_VALUE) {
            this.floatWidth = 0;
            LineBox box = this.owner.getLeftFloats();

            for(; box != null; box = box.getNext4()) {
                this.floatWidth = Math.max(this.floatWidth, box.getNextHeight());
            }
        }

        return this.floatWidth;
    }
}
