package com.solteto.writer;

/**
 * Handler that does nothing for any position.
 */
class EmptyNodeHandler extends PositionedIterator {


    /**
     * Leaves every position untouched, so the iteration only walks the positions.
     */
    @Override
    protected void process(WordDocumentConverter converter, int position) {

    }

}
