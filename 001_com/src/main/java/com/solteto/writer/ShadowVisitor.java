package com.solteto.writer;

import java.io.IOException;

/**
 * Applies the shading properties of each visited slot.
 */
class ShadowVisitor extends StyleVisitor
{
    @Override
    protected void visit(int slot) throws IOException
    {
        TableProperties obj = target.getSlot(slot);
        // Slots without an object or without shading leave the sink untouched.
        if (obj != null &&
                obj.getShading() != null)
        {
            obj.getShading().mergeInto(sink);
        }
    }
}
