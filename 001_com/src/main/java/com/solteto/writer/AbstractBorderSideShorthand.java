/*
 * Base for the per-side border shorthands, always passing false to AbstractSequenceMatcher.
 */
package com.solteto.writer;

abstract class AbstractBorderSideShorthand extends AbstractSequenceMatcher
{
    protected AbstractBorderSideShorthand(String name)
    {
        super(name, false);
    }

}
