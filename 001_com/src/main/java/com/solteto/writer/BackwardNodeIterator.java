/*
 * Walks a row's cells from its last child toward the first, stepping back once on each isFinished
 * call.
 */
package com.solteto.writer;

/**
 * Перебирает элементы контейнера в обратном порядке.
 */
class BackwardNodeIterator extends FragmentSelector {

    BackwardNodeIterator(RowBox container) {
        super(container);
        this.element = container.getLastChild();
    }

    @Override
    boolean isFinished() {
        if (!isSuppressed()) {
            this.element = element.getPrevious();
        }
        return !isSuppressed();
    }

    /**
     * A cell whose style is not the end-of-row node counts as breakable, and so does running off
     * the start.
     */
    @Override
    protected boolean isBreakable() {
        return isSuppressed() || !((CellLayout) element).hasContent();
    }

    @Override
    protected boolean isSuppressed() {
        return element == null;
    }
}
