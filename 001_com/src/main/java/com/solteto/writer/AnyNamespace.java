/*
 * Namespace matcher that accepts every name and resolves names with a "*|" prefix; its private
 * constructor leaves INSTANCE as the only object.
 */
package com.solteto.writer;

class AnyNamespace extends NamespaceMatcher {
    static AnyNamespace INSTANCE = new AnyNamespace();

    private AnyNamespace() {
    }

    @Override
    String resolve(String name) {
        return "*|" + name;
    }

    @Override
    boolean matches(String name) {
        return true;
    }
}
