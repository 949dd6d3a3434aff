package com.solteto.writer;

import java.io.IOException;

/**
 * Applies the border properties of each visited slot.
 */
class BackgroundVisitor extends StyleVisitor
{
    @Override
    protected void visit(int slot) throws IOException
    {
        TableProperties obj = target.getSlot(slot);
        // Slots without an object or without borders are skipped.
        if (obj != null &&
                obj.getBorders() != null)
        {
            obj.getBorders().applyProperties(sink);
        }

    }
}
