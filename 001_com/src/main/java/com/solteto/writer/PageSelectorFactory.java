/*
 * Returns a PageNameMatcher when the selector has exactly one part of kind 0, and null otherwise.
 */
package com.solteto.writer;

class PageSelectorFactory extends SelectorFactory {
    @Override
    StringMatcher create(Selector selector) {
        if (selector.size() == 1 && selector.get(0).getKind() == 0) {
            return new PageNameMatcher(selector.get(0).getValue());
        }
        return null;
    }
}
