/*
 * Wraps a layout element as a node that a visitor walks. Its position comes from the element's
 * left and top, in thousandths converted to float, unless setX, setY or setPosition override it,
 * and it can carry an AffineMatrix. layoutChain walks a chain of elements, building a LineNode or
 * TableNode for each and moving on to whatever that node's next field holds after layout.
 * layoutRuns handles floating placements, visiting one transformed fragment per placement and
 * laying out the hosted elements inside it before leaving it.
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

import app.chart.AffineMatrix;
import app.chart.Point2;
import app.chart.FloatRect;
import app.chart.IntPoint;
import app.chart.Units;

class LayoutNode6 {
    /**
     * Boxed overrides for the position; null means the element's own left or top is read, and any
     * stored value, even zero, wins.
     */
    private Object cachedX;
    private Object cachedY;
    /**
     * Lazily filled by getBounds and then reused.
     */
    private Object cachedBounds;
    private AffineMatrix transform;
    LayoutElement node;
    /**
     * Set by a subclass's layout to continue layoutChain; left null, the chain ends.
     */
    LayoutElement next;

    LayoutNode6(LayoutElement node) {
        this.node = node;
    }
    private static LayoutElement resolveTarget(LayoutElement target) { 
        // A numbered element is swapped for its previous sibling in the owning LayoutContainer;
        // any other element is returned as it is.
        return NodeTraversalUtil.hasNumbering(target) ? ((LayoutContainer)target.getOwner()).findPrevSibling(target) : target;
    }        
    static void layoutChain(LayoutNodeVisitor visitor, LayoutElement node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        for (;node != null;) {
            final LayoutElement owner = resolveTarget(node);
    
            // The redirect repeats on the sibling until resolveTarget returns its argument
            // unchanged; a null sibling ends the loop.
            if (owner != node) {
                node = owner;
                continue;
            }
            final LayoutNode6 item;

            // Type 32 becomes a LineNode; every other type becomes a TableNode.
            switch (node.getFlags()) {
                default:
                    item = new TableNode(node);
                    break;
                case 32:
                    item = new LineNode(node);
                    break;
            }
            item.layout(visitor);
            // The base layout never sets next, so a node whose class doesn't override layout stops
            // the walk after itself.
            node = item.next;
        }        
    }
    static void layoutRuns(LayoutNodeVisitor visitor, LayoutList list) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // A null list lays out nothing; otherwise the list is iterated as FloatPlacement items.
        if (list != null) {
            for(FloatPlacement floatPlacement: (Iterable<FloatPlacement>) list) {
                // Detached placements and those of type 25604 are skipped, so the 25604 case in
                // the inner switch only throws if it is ever reached.
                if(!floatPlacement.isDetached() && floatPlacement.getPlacementType() != 25604) {

                    LayoutNode6 fragment = new LayoutNode6(floatPlacement.getHost());

                    fragment.setTransform(new AffineMatrix());

                    // The placement's primary bounds, in points, fix the fragment's size and
                    // origin.
                    FloatRect fragmentRect = Units.insetsToPoints(floatPlacement.getPrimaryRect().getBounds());

                    if (floatPlacement.getStyle().isRotated()) {
                        // Z-order 3 rotates by -90 and any other rotated style by 90; the fragment
                        // is then shifted by its width for +90 or its height for -90 before the
                        // final move to the rect's origin.
                        float angle = floatPlacement.getStyle().getZOrder() == 3 ? -90 : 90;

                        fragment.getTransform().rotate(angle, 1);
                        if (angle > 0) {
                            fragment.getTransform().translate(fragmentRect.getWidth(), 0, 1);
                        }
                        else {
                            fragment.getTransform().translate(0, fragmentRect.getHeight(), 1);
                        }
                    }
                    fragment.getTransform().translate(fragmentRect.getX(), fragmentRect.getY(), 1);
                    
                    visitor.visit(fragment);

                    ElementNode end = ((ElementNode)floatPlacement.getAncestor()).getPreviousSibling2();
                    ElementNode top = (ElementNode)floatPlacement.getHost();

                    // Walks from the host element up to, but excluding, the ancestor's previous
                    // sibling.
                    for(ElementNode i=top; i != end; ) {
                        LayoutNode6 fragment2;
                        // The offset is taken from the current element before the switch moves the
                        // cursor on.
                        Point2 offset = Units.sizeToPoints(new IntPoint(i.getLeft(), i.getTop()));

                        switch (floatPlacement.getPlacementType()) {
                            case 21595:
                                fragment2 = new TableNode(i);
                                // This placement type lays out only its first element as a table,
                                // then ends the walk.
                                i = end;
                                break;
                            case 25604:
                                throw new IllegalStateException();
                            default:
                                ElementNode newItem;

                                if (i.getFlags() == 32) {
                                    fragment2 = new LineNode(i);
                                    // LineNode draws the paragraph's lines up to its last one, and
                                    // TableNode the table's rows up to the last row's box; the walk
                                    // resumes at the element that follows that last element.
                                    newItem = (ElementNode)i.getDelegate().getLastItem();
                                }
                                else {
                                    fragment2 = new TableNode(i);
                                    newItem = ((RowBox)i).getContext().owner().getLastLine().getLastCell();
                                }
                                // If this sibling never equals end, the walk keeps going.
                                i = newItem.getPreviousSibling2();
                                break;
                        }
                        // The explicit position overrides the element's own left and top in getX
                        // and getY.
                        fragment2.setPosition(offset);

                        fragment2.layout(visitor);
                    }
                    // Every visit of a fragment is matched by a leave after all of its hosted
                    // elements.
                    visitor.leave(fragment);
                }
            }
        }
    }        
    FloatRect createRect() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Width and height are the element's right and bottom values taken as sizes, not as edge
        // coordinates.
        FloatRect rect = new FloatRect(this.getX(), this.getY(), this.getWidth(), this.getHeight());
        return rect;
    }
    AffineMatrix getTransform() {
        return this.transform;
    }
    int getStyleIndex() {
        // Reads the owner node's flags, not this element's.
        return this.node.getOwnerNode().getFlags();
    }
    float getX() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // After setX(12.5f) this returns 12.5 whatever the element's left is.
        return cachedX != null ? (float)cachedX : Units.thousandthsToFloat(node.getLeft());
    }
    void setX(float value) {
        cachedX = value;
    }
    void setPosition(Point2 value) {
        this.setX(value.getX());
        this.setY(value.getY());
    }
    void setTransform(AffineMatrix transform2) {
        this.transform = transform2;
    }
    void layout(LayoutNodeVisitor visitor) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    }        
    float getY() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return cachedY != null ? (float)cachedY : Units.thousandthsToFloat(node.getTop());
    }
    void setY(float value) {
        cachedY = value ;
    }
    Point2 getPosition() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return new Point2(this.getX(), this.getY());
    }
    FloatRect getBounds() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (this.cachedBounds == null) {
            // A fixed square centred on the origin: -1584 to 1584 on each axis, so width and
            // height are both 3168.
            this.cachedBounds = new FloatRect(-1584.0F, -1584.0F, 2.0F * 1584.0F, 1584.0F * 2.0F);
        }
        return (FloatRect)cachedBounds;
    }    
    float getWidth() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return Units.thousandthsToFloat(node.getRight());
    }
    float getHeight() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return Units.thousandthsToFloat(node.getBottom());
    }
}
