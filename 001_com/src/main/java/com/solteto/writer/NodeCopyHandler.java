package com.solteto.writer;

import java.io.IOException;

/**
 * Told of each node copied while a range is copied, and once more when the copy is done.
 */
interface NodeCopyHandler
{
    void visit(AbstractNode original, AbstractNode copy);

    /** Called after the copy with the source range and the copied range. */
    void finish(BookmarkRange source, BookmarkRange copy) throws IOException;
}
