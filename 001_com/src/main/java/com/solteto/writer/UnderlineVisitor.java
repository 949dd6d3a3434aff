/*
 * Merges into the sink, for each visited slot, first the left indent and then the right indent of
 * its table properties. A slot without properties, or without one of the indents, adds nothing for
 * that part.
 */
package com.solteto.writer;

import java.io.IOException;

/**
 * Applies the left and right indent properties of each visited slot.
 */
class UnderlineVisitor extends StyleVisitor
{
    @Override
    protected void visit(int slot) throws IOException
    {
        TableProperties obj = target.getSlot(slot);
        if (obj != null)
        {
            if (obj.getLeftIndent() != null)
            {
                obj.getLeftIndent().mergeInto(sink);
            }

            if (obj.getRightIndent() != null)
            {
                obj.getRightIndent().mergeInto(sink);
            }
        }

    }
}
