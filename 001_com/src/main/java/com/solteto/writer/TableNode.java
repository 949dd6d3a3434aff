/*
 * Lays out a row box and the row boxes chained after it. The constructor runs once per node: when
 * the row box has numbering, it takes its x and y from a float placement found through the owner.
 * layout then brackets the walk with visit and leave, and lays out each chained box through
 * BoxNode. The shading style and the text both come from the owner of the row box's context.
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

final class TableNode extends LayoutNode6 {
    TableNode(LayoutElement element) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        super(element);
        RowBox box = (RowBox)element;
        if (NodeTraversalUtil.hasNumbering(box)) {
            LayoutList list;
            // The cast on the next line relies on owner flags 16 meaning a CellLayout; any other
            // owner takes the list from its text node's top span instead.
            if (element.getOwner().getFlags() == 16) {
                CellLayout cell = (CellLayout)element.getOwner();
                list = cell.leftListOrCreate(false);
            }
            else {
                list = element.asTextNode().getTopSpanOrCreate(false);
            }

            // Either lookup may give null, and then the node keeps the position set by
            // super(element).
            if (list != null) {
                TextBlock context = box.getContext().owner();

                FloatPlacement floater = list.findByOwner(context);
                // Only a placement owned by the row's context block gives a position: the corner
                // of its primary rectangle becomes this node's x and y.
                if (floater != null) {
                    this.setX(floater.getPrimaryRect().getX());
                    this.setY(floater.getPrimaryRect().getY());
                }
            }
        }

    }

    @Override
    void layout(LayoutNodeVisitor visitor) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // visit comes before the first chained box and leave after the last, so the visitor sees
        // the boxes nested inside this node.
        visitor.visit(this);
        boolean done = false;

        // The row boxes of the table in this owner: the box of the table's last row (its row has
        // no following row) is still laid out before the walk stops. Afterwards next holds its
        // successor, or null if the chain ran out.
        for(this.next = this.node; !done && this.next != null; this.next = this.next.getNext()) {
            new BoxNode(this.next).layout(visitor);
            done = this.next.getDelegate().hasNoFirstChild();
        }

        visitor.leave(this);
    }

    /**
     * The table's shading, as LineNode.getFontResource gives the paragraph's.
     */
    Style getFontResource() throws IOException {
        // Each call passes the shading to buildBorder again, and this node keeps no copy of the
        // result.
        return LayoutFactory.buildBorder(((RowBox)this.node).getContext().owner().getStyle().getShading());
    }

    String getText() {
        // The text comes from the same context owner that supplies the shading and the float
        // lookup, so all three describe one block.
        RowBox box = (RowBox)this.node;
        return box.getContext().owner().getContent().getText();
    }
}
