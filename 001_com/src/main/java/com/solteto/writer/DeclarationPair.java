/*
 * Holds two style declarations, returned as first and second; there are no setters, and no
 * relation between the two is enforced.
 */
package com.solteto.writer;

class DeclarationPair {
    private StyleDeclaration first;
    private StyleDeclaration second;

    DeclarationPair(StyleDeclaration first, StyleDeclaration second) {
        this.first = first;
        this.second = second;
    }

    StyleDeclaration getSecond() {
        return second;
    }

    StyleDeclaration getFirst() {
        return first;
    }
}
