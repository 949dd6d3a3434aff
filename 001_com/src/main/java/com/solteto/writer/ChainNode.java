/*
 * Holds one link of a singly linked chain, pairing a CssElement source with a StyleDeclaration
 * target, with per-link flags and a depth.
 */
package com.solteto.writer;

class ChainNode {
    ChainNode next;
    boolean collapsed;
    boolean visible;
    boolean locked;
    int depth;
    CssElement source;
    StyleDeclaration target;

    ChainNode(CssElement source, StyleDeclaration target) {
        this.source = source;
        this.target = target;
    }
}
