/*
 * Visits the style slots that apply to a target. process keeps the target and the sink in
 * protected fields, which subclasses read from visit, and visits the slots in a fixed order. It
 * visits the track and column mode slots first, then slots 5, 7, 6 and 8 for the edges, then the
 * corner slots 10, 9, 12 and 11. Because every visit writes into the same sink, later slots are
 * applied after earlier ones.
 */
package com.solteto.writer;

import java.io.IOException;

/**
 * Template visitor that calls visit for each style slot the target asks for.
 */
abstract class StyleVisitor
{
    protected FlowLayout target;
    protected AttributeSet2 sink;

    protected abstract void visit(int objectType) throws IOException;

    void process(FlowLayout target, AttributeSet2 a) throws IOException
    {
        // Must be set before any visit, because subclasses read these fields there.
        this.target = target;
        this.sink = a;

        if (this.target.needsGap())
        {
            visit(this.target.pickTrackMode());
        }

        if (target.needsColumnGap())
        {
            visit(this.target.pickMode());
        }

        if (target.hasLeadingStart())
        {
            visit(5);
        }

        if (target.hasTrailingEnd())
        {
            visit(7);
        }

        if (target.hasTopEdge())
        {
            visit(6);
        }

        if (target.hasLeftEdge())
        {
            visit(8);
        }

        if (target.isTopLeftCorner())
        {
            visit(10);
        }

        if (target.isTopRightCorner())
        {
            visit(9);
        }

        if (target.isBottomLeftCorner())
        {
            visit(12);
        }

        if (target.isBottomRightCorner())
        {
            visit(11);
        }

    }
}
