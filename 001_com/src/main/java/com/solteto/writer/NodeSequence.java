package com.solteto.writer;

/**
 * A sequence of nodes walked from its container: nextNode moves the one-element cursor to the next
 * node of the sequence, or to null past the end.
 */
interface NodeSequence {

    ParentElement getContainer();

    AbstractNode nextNode(AbstractNode[] nodePtr);
}
