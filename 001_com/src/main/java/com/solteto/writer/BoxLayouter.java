/*
 * Measures shapes for a layout handler. Each shape gets a transform built by composing the
 * matrices, scales and rotations of its type-17 ancestors, and its size comes from
 * PageLayout.layoutBox with the shape's rotation angle.
 */
package com.solteto.writer;

class BoxLayouter implements BoxMeasurer
{
    private app.chart.FloatSize measureShape(Shape shape)
    {
        GroupTransform si = styleOf(shape);
        ShapeContext sw = new ShapeContext(shape);
        ShapeRenderState rs = new ShapeRenderState(sw, si, null);
        float rot = PageLayout.rotationAngle(shape);
        return PageLayout.layoutBox(rs, rot).getSize();
    }

    /**
     * Type-18 nodes defer to their parent and type-17 nodes compose with their parent's result
     * recursively; any other node ends the chain with the identity transform.
     */
    private GroupTransform styleOf(AbstractNode n)
    {
        if (n.getNodeType() == 18)
            return styleOf(n.getParentNode());
        FieldCollectionFlag ps = (n.getNodeType() == 17)
                ? (FieldCollectionFlag) n : null;
        if (ps == null)
            return GroupTransform.identity();
        ParentElement p = ps.getParentNode();
        GroupTransform parentSi = GroupTransform.identity();
        if (p != null && p.getNodeType() == 17)
            parentSi = styleOf(p);

        app.chart.FloatSize b = ps.getSize();
        app.chart.AffineMatrix tx = ViewTransform.buildMatrix(ps, b, false);
        tx.concatenate(parentSi.getMatrix(), 1);

        app.chart.AffineMatrix hitTx = ViewTransform.buildMatrix(ps, b, true);
        hitTx.concatenate(parentSi.getMatrix(), 1);

        app.chart.FloatSize renderScale = ViewTransform.orientSize(ps,
                parentSi.getScaleX(), parentSi.getScaleY());
        float w = renderScale.getWidth();
        // The scale is the parent's oriented scale times the ratio of bounds to local size, so a
        // box 200 wide with local width 100 under a parent scale of 1 gets a width scale of 2.
        w *= b.getWidth() / ps.getLocalWidth();
        float h = renderScale.getHeight();
        h *= b.getHeight() / ps.getLocalHeight();
        // Rotations add up along the chain of type-17 parents; the shape's own rotation is key 4,
        // read by getLineWeightUnits as in ViewTransform.
        float rotation = (float) (ps.getLineWeightUnits() + parentSi.getRotation());
        return new GroupTransform(tx, w, h, rotation);
    }

    /**
     * Returns one size per shape in input order; an empty array gives an empty result.
     */
    @Override
    public app.chart.FloatSize[] measure(Shape[] shapes)
    {
        app.chart.FloatSize[] results = new app.chart.FloatSize[shapes.length];
        for (int i = 0; i < results.length; i++)
        {
            results[i] = measureShape(shapes[i]);
        }
        return results;
    }
}
