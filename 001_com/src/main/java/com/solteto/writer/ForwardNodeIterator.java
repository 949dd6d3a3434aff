/*
 * Walks a row's cells forward from its first child and stops advancing once it reaches the cell
 * whose style is the end-of-row node.
 */
package com.solteto.writer;

/**
 * Перебирает элементы контейнера в прямом порядке.
 */
class ForwardNodeIterator extends FragmentSelector {

    ForwardNodeIterator(RowBox container) {
        super(container);
    }

    @Override
    boolean isFinished() {
        if (!isBreakable()) {
            // With no current element, the first call starts at the row's first child instead of
            // stepping.
            this.element = ((RowBox) parent).getFirstChild();
        } else if (!isSuppressed()) {
            this.element = element.getNext();
        }
        return !isSuppressed();
    }

    @Override
    protected boolean isBreakable() {
        return element != null;
    }

    @Override
    protected boolean isSuppressed() {
        return isBreakable() && ((CellLayout) element).hasContent();
    }
}
