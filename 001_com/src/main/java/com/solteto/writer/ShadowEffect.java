/*
 * Ignores the material and layer, gives every node the same shared black Pen built with 0.15, and
 * returns the node itself.
 */
package com.solteto.writer;

import app.chart.AffineTransform;
import app.chart.ArgbColor;
import app.chart.Pen;
import app.chart.Vector3;

class ShadowEffect implements Transformer {
    private Pen shadow = new Pen(ArgbColor.BLACK, 0.15f);

    @Override
    public AffineTransform transformNode(AffineTransform node, Vector3 material, int layer) {
        node.setPen(shadow);
        return node;
    }
}
