/*
 * Loads an element node and records both a node and a result code, which callers read through
 * getNode and getResult after load. A node with flags 32 is treated as a LineBox and laid out by a
 * LayoutWalker that is created on first use and then reused; its mode is resolved only when it has
 * a container. Any other node is cast to RowBox, laid out by LayoutEngine and given a code either
 * directly or from LayoutModeResolver.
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

class NodeContext {
    private ElementNode node;
    private int result;
    private LayoutWalker helper;

    NodeContext() {
    }

    ElementNode getNode() {
        return this.node;
    }

    void load(ElementNode source, int position, boolean flag) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (source.getFlags() == 32) {
            if (this.helper == null) {
                this.helper = new LayoutWalker();
            }
            this.node = this.helper.layoutTree((LineBox) source, position);
            if (source.hasContainer()) {
                // position is made relative to the top of the laid-out node.
                this.result = ModeResolver.resolveMode((LineBox) this.node, position - this.node.getTop(), flag);
                return;
            }
            // Without a container, result keeps the value from any earlier load.
            return;
        }
        // Every other source must be a RowBox, or the cast fails.
        RowBox firstChild = (RowBox) source;
        boolean layout = LayoutEngine.performLayout(firstChild);
        this.node = source;
        if (layout) {
            // A true result from performLayout sets the result to 9 without resolving a mode.
            this.result = 9;
        } else {
            this.result = LayoutModeResolver.computeLayoutMode(firstChild, position - this.node.getTop(), flag);
        }
        // Result 5 triggers one more layoutPass on the row with that same code.
        if (this.result == 5) {
            firstChild.layoutPass(5);
        }
    }

    int getResult() {
        return this.result;
    }
}
