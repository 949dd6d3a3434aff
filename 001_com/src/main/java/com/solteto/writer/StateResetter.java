/*
 * At each position it is called for, resets the converter's text builder state and does nothing
 * else.
 */
package com.solteto.writer;

class StateResetter extends PositionedIterator
{

    @Override
    protected void process(WordDocumentConverter converter, int i)
    {
        Builder builder = converter.getTextBuilder();
        builder.resetState();
    }
}
