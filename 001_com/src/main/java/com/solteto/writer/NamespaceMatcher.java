/*
 * Tests whether a prefix belongs to a namespace and resolves a prefix.
 */
package com.solteto.writer;

abstract class NamespaceMatcher {
    abstract boolean matches(String prefix);

    abstract String resolve(String prefix);
}
