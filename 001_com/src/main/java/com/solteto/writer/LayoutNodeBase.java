package com.solteto.writer;

/**
 * Base of the boxes laid out inside a line or row. Neighbour boxes are the next/previous links
 * that LayoutItem.linkItem sets on every LayoutElement.
 */
abstract class LayoutNodeBase extends ContainerElement {
    LayoutNodeBase() {
    }
}
