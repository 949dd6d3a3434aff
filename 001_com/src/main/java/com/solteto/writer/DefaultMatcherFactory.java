/*
 * Matches anything for an empty selector and returns null for any other.
 */
package com.solteto.writer;

class DefaultMatcherFactory extends SelectorFactory {
    @Override
    StringMatcher create(Selector selector) {
        return (selector.size() == 0) ? new AnyAttributeCondition() : null;
    }
}
