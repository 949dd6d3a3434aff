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

import app.chart.Units;

/// <summary>
/// Lays out a box and the boxes collected from it.
/// </summary>
class RegionLayout extends LayoutNode6
{
    private float maxWidth;

      /// <summary>
/// Creates the layout for the specified source node.
/// </summary>
    RegionLayout(LayoutElement sourceNode)
    {
        super(sourceNode);
        // Any negative value means the width has not been computed yet; -Float.MAX_VALUE
        // guarantees the first call computes it.
        this.maxWidth = -Float.MAX_VALUE;
    }

    /// <summary>
    /// Gets the maxWidth, computed on first use.
    /// </summary>
    float getMaxWidth()
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, 
             NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, 
             NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // A computed width of zero or more is cached. A negative result is recomputed on every
        // call.
        if (0.0f > this.maxWidth)
            this.maxWidth = Units.thousandthsToFloat(LayoutBox.totalChildExtent((LayoutBox) this.node));
        return this.maxWidth;
    }

    /// <summary>
    /// Applies layout to the specified LayoutNodeVisitor start.
    /// </summary>
    @Override
    void layout(LayoutNodeVisitor visitor)
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, 
             NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, 
             NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        LayoutBox source = (LayoutBox)this.node;
        visitor.visit(this);
        for (LayoutBox child : (ArrayList<LayoutBox>) source.collectSiblings())
            new BoxLayout(child, this.node.getMarginBox(), this.getMaxWidth()).layout(visitor);
        visitor.leave(this);
    }
}
