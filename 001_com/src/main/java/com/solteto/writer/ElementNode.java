package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

abstract class ElementNode extends LayoutNodeBase {
    /**
     * MIN_VALUE means no explicit index has been set, so getIndex falls back.
     */
    private int index = Integer.MIN_VALUE;
    private FloatPlacement placement;

    ElementNode() {
    }

    FloatPlacement getContainer() {
        // Returns the placement given to setOwner, or null if none has been set.
        return hasNoStyle();
    }

    void setOwner(FloatPlacement placement) {
        this.placement = placement;
    }

    void setIndex(int index) {
        this.index = index;
    }

    boolean isVisible() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        boolean visible = false;
        // Only a node that starts a new run can be visible. Its owner node then decides: notes,
        // text boxes and story parts allow no break.
        if (startsNewRun()) {
            visible = getOwnerNode().allowsBreak();
        }
        return visible;
    }

    boolean isRenderable() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        boolean renderable = true;
        if (!isVisible()) {
            renderable = false;
        } else if (isFirstInParent()) {
            // Already at the top of the page: the first element of the page's first column box.
            BorderedRun node = asTextNode();
            if (this == node.getFirstNode().getNextSibling()) {
                renderable = false;
            }
        }
        return renderable;
    }

    LayoutContainer getLayoutNode() {
        return (LayoutContainer) getOwner();
    }

    abstract ElementNode getPreviousSibling2();

    abstract ElementNode getNextSibling3();

    protected FloatPlacement hasNoStyle() {
        return this.placement;
    }

    @Override
    LayoutElement getPrevious() {
        ElementNode node = this;
        while (true) {
            node = node.getNextSibling3();
            if (node == null) {
                return null;
            }
            if (node.getOwner() != null) {
                return node.getOwner() != getOwner() ? null : node;
            }
        }
    }

    int getIndent() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The height of the container's primary rectangle, or 0 without a container.
        return getContainer() != null ? getContainer().getPrimaryRect().getHeight() : 0;
    }

    int getIndex() {
        // Checked in order: an explicit index, then the container's saved offset unless it is
        // MIN_VALUE, then the layout node's depth.
        return this.index != Integer.MIN_VALUE ? this.index : (getContainer() == null || getContainer().getSavedOffset() == Integer.MIN_VALUE) ? getLayoutNode().getDepth() : getContainer().getSavedOffset();
    }

    /**
     * A line holding nothing but type 0 nodes (empty field results, placeholders), or no nodes.
     * Text, marks and breaks make it not blank, so a section break line still reaches
     * ModeResolver. A row is never blank.
     */
    boolean isBlank() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (getFlags() != 32) {
            return false;
        }
        for (InlineItem node = ((LineBox) this).getFirstNode(); node != null; node = node.findContainer()) {
            if (node.hasNoStyle() != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Takes this element out of its owner and its item's run (detach). False when it has no owner
     * to leave.
     */
    boolean tryRemove() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (getOwner() == null) {
            return false;
        }
        detach();
        return true;
    }

    @Override
    LayoutElement getNext() {
        ElementNode node = this;
        while (true) {
            node = node.getPreviousSibling2();
            if (node == null) {
                return null;
            }
            if (node.getOwner() == null) {
                continue;
            } else if (node.getOwner() == getOwner()) {
                return node;
            } else {
                // only owners of these kinds are skipped over
                switch (node.getOwner().getFlags()) {
                    case 256:
                    case 512:
                        break;
                    default:
                        return null;
                }
            }
        }
    }
}
