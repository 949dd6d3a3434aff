/*
 * Holds one namespace declaration: a required URI plus an optional prefix, local name and suffix,
 * none of which can be changed after construction. copy returns a field-for-field clone made
 * through Object.clone.
 */
package com.solteto.writer;

import app.chart.Strings;

class NamespaceDecl implements Cloneable {

    private String uri;
    private String prefix;
    private String localName;
    private String suffix;

    NamespaceDecl(String uri, String prefix, String localName, String suffix) {
        Strings.checkNotNull(uri, "uri");
        this.uri = uri;
        this.prefix = prefix;
        this.localName = localName;
        this.suffix = suffix;
    }

    String getUri() {
        return this.uri;
    }

    String getPrefix() {
        return this.prefix;
    }

    String getLocalName() {
        return this.localName;
    }

    String getSuffix() {
        return this.suffix;
    }

    NamespaceDecl copy() {
        return (NamespaceDecl) this.cloneObject();
    }

    protected Object cloneObject() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            // Object.clone does not throw here because the class implements Cloneable; the checked
            // exception is rethrown unchecked only to satisfy the compiler.
            throw new IllegalStateException(e);
        }
    }
}
