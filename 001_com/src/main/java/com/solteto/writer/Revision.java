package com.solteto.writer;

import app.chart.DateTimeValue;
import java.io.IOException;

/**
 * Represents a tracked change in the document: the attribute properties of the change,
 * the author, and the timestamp.
 */
class Revision extends NamedStyle implements Chainable, Cloneable {

    /**
     * The underlying attributes of this revision.
     */
    private AttributeSet revisionProperties;

    /**
     * Creates a new instance.
     *
     * @param properties The attributes of the change; cannot be <code>null</code>.
     * @param author     The author of the revision; cannot be <code>null</code>.
     * @param time       The time the revision was made.
     */
    Revision(
            AttributeSet properties,
            String author,
            DateTimeValue time) {

        super(
                author,
                time);

        // Both arguments are required. The exception message names the argument that was null.
        if (properties == null)
            throw new IllegalArgumentException("revPr");

        if (author == null)
            throw new IllegalArgumentException("author");

        this.revisionProperties = properties;
    }

    /**
     * Returns the (raw) revision properties.
     */
    AttributeSet getRevisionProperties() {
        return revisionProperties;
    }

    AttributeSet getTarget() {
        return revisionProperties;
    }

    AttributeSet resolveTemplate() {
        return revisionProperties;
    }

    /**
     * Clones this object.
     *
     * @return A clone.
     */
    protected Object cloneSelf() {
        try {
            return clone();
        } catch (CloneNotSupportedException ex) {
            // Wrapped as unchecked so advance and its callers need not handle the checked
            // exception.
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Implements {@link Chainable#isTerminal()}.
     */
    @Override
    public boolean isTerminal() {
        // Never terminal, so CellElement.getEffectiveValue keeps a directly set revision instead of
        // falling back to the inherited value.
        return false;
    }

    /**
     * Implements {@link Chainable#advance()}.
     */
    @Override
    public Chainable advance() throws IOException {
        Revision revision = (Revision) this.cloneSelf();

        // The clone from cloneSelf still shares revisionProperties with this object. A deep clone
        // lets the advanced copy change on its own.
        revision.revisionProperties = (AttributeSet) this.revisionProperties.deepClone();

        return revision;
    }
}
