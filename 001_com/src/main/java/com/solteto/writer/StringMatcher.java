/*
 * Base for predicates that accept or reject a single string.
 */
package com.solteto.writer;

abstract class StringMatcher {
    protected StringMatcher() {
    }

    abstract boolean matches(String value);
}
