package com.solteto.writer;

/**
 * Base of the boxes laid out inside a line or row. The neighbour fields hold the adjacent box of
 * the same chain when it is known; null makes the subclasses search the owner's children.
 */
abstract class LayoutNodeBase extends ContainerElement {
    ElementNode prevBox;
    ElementNode nextBox;
    ElementNode previousCache;
    ElementNode nextCache;

    LayoutNodeBase() {
    }
}
