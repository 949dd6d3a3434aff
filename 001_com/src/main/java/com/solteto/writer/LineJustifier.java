package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Applies the paragraph alignment to a laid-out line, whose children were placed one after the
 * other from the start edge (right to left in a bidi paragraph). Alignment 0 keeps them at the
 * start, 1 centres them and 2 moves them to the end edge. The others justify: the free width is
 * shared out over the spaces through SpaceRun.adjustOffset, except on a line that ends with a
 * break (LineBox.endsWithBreak) or on the paragraph's last line (it ends on the paragraph, cell
 * or story mark), where only 4 (distribute) still stretches. Trailing spaces
 * take no part in the measure, and a trailing hidden tab is stretched over the room left again.
 */
final class LineJustifier {

    private LineJustifier() {
    }

    static void alignLine(LineBox line) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        alignLeft(line);
        ArrayList children = children(line);
        int content = contentCount(children);
        if (content == 0) {
            return;
        }
        boolean reversed = line.isRoot();
        int used = extent(children, content);
        int free = Math.max(0, line.getRight() - used);
        int alignment = line.getContainer2().getStyle().getAlignment();
        switch (alignment) {
            case 0:
                break;
            case 1:
                shift(children, reversed ? -free / 2 : free / 2);
                break;
            case 2:
                shift(children, reversed ? -free : free);
                break;
            default:
                if (alignment != 4 && (line.endsWithBreak() || ElementTypes.isNoteType(line.getLastNode().hasNoStyle()))) {
                    return;
                }
                justify(children, content, free, reversed);
                break;
        }
        restretch(children, reversed);
    }

    /**
     * Takes back any stretched spaces and places the children again flush from the start edge,
     * the way the line was first laid out.
     */
    static void alignLeft(LineBox line) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        boolean reversed = line.isRoot();
        int x = reversed ? line.getRight() : 0;
        for (InlineItem child = line.getStart(); child != null; child = child.findContainer()) {
            child.adjustOffset(0);
            if (reversed) {
                child.setLeft(x - child.getRight());
                x = child.getLeft();
            } else {
                child.setLeft(x);
                // A marked node of type 25604 takes no room, as in LineBoxLayout.positionChildren.
                if (25604 != child.hasNoStyle() || child.getBorderStart().getSideBorder().getWidth() == 0) {
                    x += child.getRight();
                }
            }
        }
    }

    private static ArrayList children(LineBox line) {
        ArrayList list = new ArrayList();
        for (InlineItem child = line.getStart(); child != null; child = child.findContainer()) {
            list.add(child);
        }
        return list;
    }

    // Trailing spaces and a trailing hidden tab, which the layout stretches to the edge, do not
    // count.
    private static int contentCount(ArrayList children) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        int count = children.size();
        if (count > 0 && ElementTypes.isHiddenTab(((InlineItem) children.get(count - 1)).hasNoStyle())) {
            count--;
        }
        while (count > 0 && children.get(count - 1) instanceof SpaceRun) {
            count--;
        }
        return count;
    }

    // A trailing hidden tab fills the room that is left again, as LineBoxLayout set it.
    private static void restretch(ArrayList children, boolean reversed) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        InlineItem last = (InlineItem) children.get(children.size() - 1);
        if (!ElementTypes.isHiddenTab(last.hasNoStyle())) {
            return;
        }
        if (!reversed) {
            last.setRight(Math.max(0, last.getOwner().getRight() - last.getLeft()));
        } else if (children.size() > 1) {
            last.setRight(Math.max(0, ((InlineItem) children.get(children.size() - 2)).getLeft()));
            last.setLeft(0);
        }
    }

    private static int extent(ArrayList children, int count) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        for (int i = 0; i < count; i++) {
            InlineItem child = (InlineItem) children.get(i);
            min = Math.min(min, child.getLeft());
            max = Math.max(max, child.getLeft() + child.getRight());
        }
        return max - min;
    }

    private static void shift(ArrayList children, int delta) {
        for (int i = 0; i < children.size(); i++) {
            InlineItem child = (InlineItem) children.get(i);
            child.setLeft(child.getLeft() + delta);
        }
    }

    private static void justify(ArrayList children, int count, int free, boolean reversed) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        int spaces = 0;
        for (int i = 0; i < count; i++) {
            if (children.get(i) instanceof SpaceRun) {
                spaces += ((SpaceRun) children.get(i)).getNodeCount();
            }
        }
        if (spaces == 0 || free == 0) {
            return;
        }
        int each = free / spaces;
        int added = 0;
        for (int i = 0; i < children.size(); i++) {
            InlineItem child = (InlineItem) children.get(i);
            int own = 0;
            if (i < count && child instanceof SpaceRun) {
                child.adjustOffset(each);
                own = each * child.getNodeCount();
            }
            // Later children move on by what the spaces before them gained; right to left, a
            // stretched space also moves its own left edge.
            child.setLeft(reversed ? child.getLeft() - added - own : child.getLeft() + added);
            added += own;
        }
    }
}
