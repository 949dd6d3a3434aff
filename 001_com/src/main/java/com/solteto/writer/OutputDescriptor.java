/*
 * Describes one named output of a Document2: a name and value set at construction, plus an output
 * stream and flagged and enabled states read through getters. Flagged is visible only within the
 * package.
 */
package com.solteto.writer;

import java.io.OutputStream;

public class OutputDescriptor {
    private OutputStream stream;
    private boolean flagged;
    private boolean enabled;
    private Document2 owner;
    private String name;
    private String value;

    OutputDescriptor(Document2 owner, String name, String value) {
        this.owner = owner;
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    boolean isFlagged() {
        return flagged;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public OutputStream getStream() {
        return stream;
    }
}
