package com.solteto.writer;

class ChainNode {
    ChainNode next;
    boolean collapsed;
    boolean visible;
    boolean locked;
    int depth;
    Element2 source;
    StyleDeclaration target;

    ChainNode(Element2 source, StyleDeclaration target) {
        this.source = source;
        this.target = target;
    }
}
