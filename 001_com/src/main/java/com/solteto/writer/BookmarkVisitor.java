package com.solteto.writer;

/**
 * Routes each NamedNode to addStart and each BookmarkStartNode to addEnd on owner during the document
 * walk.
 */
class BookmarkVisitor extends DrawingVisitor
{
    final BookmarkCollector outer;

    private BookmarkCollector owner;

    BookmarkVisitor(BookmarkCollector outer, BookmarkCollector owner)
    {
        super();
        this.outer = outer;
        this.owner = owner;
    }

    @Override
    public int visit(NamedNode item)
    {
        owner.addStart(item.getName(), item);
        return 0;
    }

    @Override
    public int visit(BookmarkStartNode item)
    {
        owner.addEnd(item.getName(), item);
        return 0;
    }
}
