/*
 * Maps CSS namespace prefixes to matchers declared by namespace rules. The empty prefix sets the
 * default namespace, and each other prefix gets its own entry.
 */
package com.solteto.writer;

import java.util.HashMap;

import app.chart.StringUtils;

class NamespaceRegistry {
    private HashMap namespaces;
    private NamespaceMatcher defaultNamespace;

    NamespaceRegistry() {
        this.namespaces = new HashMap();
    }

    NamespaceMatcher getDefaultNamespace() {
        // Until an empty-prefix declaration is made, the default is AnyNamespace.INSTANCE.
        return this.defaultNamespace != null ? this.defaultNamespace : AnyNamespace.INSTANCE;
    }

    NamespaceMatcher getNamespace(String prefix) {
        // Returns null for a prefix that was never declared.
        return (NamespaceMatcher) this.namespaces.get(prefix);
    }

    /**
     * Registers a namespace URI under a prefix; the empty prefix sets the default namespace.
     */
    void declareNamespace(String prefix, String uri) {
        if (StringUtils.equal(prefix, "")) {
            this.defaultNamespace = new ScopedSelector("", uri);
        } else {
            // Declaring the same prefix again replaces the earlier matcher.
            this.namespaces.put(prefix, new ScopedSelector(prefix, uri));
        }
    }

    NamespaceMatcher getAnyNamespace() {
        return PipePrefixSelector.INSTANCE;
    }
}
