/*
 * Sizes a run element by building a layout tree with MathTreeBuilder when the view is constructed;
 * the tree's width and height become getX and getY. The size is copied again from the layout when
 * a ContentNode attaches. The flags are fixed: collapsed is true, every other flag is false, and
 * the type name is empty.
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

import app.chart.FloatSize;

class ParagraphView extends NodeView
{
    //#region Fields
    private FloatSize bounds = FloatSize.ZERO;
    private RunElement node;
    private Box layout;
    //#endregion

    //#region Constructors
    ParagraphView(RunElement node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        this.node = node;

        // The tree is built eagerly, so constructing the view does the full layout, and any
        // exception it raises passes through NodeView.create to the ContentNode constructor.
        layout = new MathTreeBuilder().buildTree(this.node);

        // Width and height are copied into a new FloatSize; getX and getY then read this copy
        // without touching the layout again.
        bounds = new FloatSize(layout.bounds.getWidth(), layout.bounds.getHeight());
    }

    //#endregion

    //#region Properties
    @Override
    AbstractNode getSource()
    {
        return node;
    }

    @Override
    double getX()
    {
        return bounds.getWidth();
    }

    @Override
    double getY()
    {
        return bounds.getHeight();
    }

    @Override
    String getTypeName()
    {
        return "";
    }

    @Override
    boolean isCollapsed()
    {
        return true;
    }

    @Override
    boolean isHidden()
    {
        return false;
    }

    @Override
    boolean isLocked()
    {
        return false;
    }

    @Override
    boolean isEmpty()
    {
        return false;
    }

    @Override
    boolean isVisible()
    {
        return false;
    }

    @Override
    boolean isVirtual()
    {
        return false;
    }
    //#endregion

    //#region Methods
    @Override
    void attach(ContentNode child)
    {
        // Re-reads the size from the layout to pick up any change since construction. The attached
        // node itself is not stored.
        if (layout != null)
            bounds = new FloatSize(layout.bounds.getWidth(), layout.bounds.getHeight());
    }

    Box getLayout()
    {
        return layout;
    }

    //#endregion
}
