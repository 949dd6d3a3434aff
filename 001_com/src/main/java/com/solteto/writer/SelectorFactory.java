/*
 * Base for factories that turn a selector into a StringMatcher or return null.
 */
package com.solteto.writer;

abstract class SelectorFactory {
    protected SelectorFactory() {
    }

    abstract StringMatcher create(Selector selector);
}
