package com.solteto.writer;

import app.chart.ListUtils;

/**
 * Represents a sequence of matchers.
 *
 */
class Sequence {

    /**
     * Holds sequences started for the remaining parts, one for each element the first matcher
     * accepted.
     */
    private java.util.ArrayList children = new java.util.ArrayList();

    private SequenceMatcher matcher;

    private java.util.ArrayList rest;

    /**
     * Initializes a new instance of the Sequence class.
     *
     * @param parts The parts.
     */
    Sequence(java.util.ArrayList parts) {
        // parts must not be empty. Only the first part gets a matcher here.
        Part part = (Part)parts.get(0);
        this.matcher = part.createMatcher();

        if (parts.size() > 1) {
            // rest holds the parts after the first. It stays null when this is the final step.
            this.rest = ListUtils.getRange(parts, 1, parts.size() - 1);
        }
    }

    /**
     * Resets the sequence for another run.
     */
    void reset() {
        this.matcher.reset();

        for (int i = this.children.size() - 1; i >= 0; i--) {
            Sequence child = (Sequence)this.children.get(i);
            child.reset();

            if (!child.isActive()) {
                this.children.remove(i);
            }
        }
    }

    /**
     * Checks if the nodes matches the current stack of siblings and ancestors.
     *
     * @param element Element to check against.
     */
    boolean matches(CssElement element) {
        boolean result = false;

        // Children are tested before this matcher, so a child created for this element starts with
        // the next one.
        for (int i = 0; i < this.children.size(); i++) {
            Sequence child = (Sequence)this.children.get(i);
            if (child.matches(element)) {
                result = true;
            }
        }

        if (this.matcher.matches(element)) {
            if (this.rest != null) {
                ListUtils.add(this.children, new Sequence(this.rest));
            }
            else {
                // A match on the final step reports success directly.
                result = true;
            }
        }

        return result;
    }

    /**
     * Determines whether this instance is still active.
     */
    boolean isActive() {
        // A sequence stays alive while its own matcher is active or any child is.
        return this.matcher.isActive() || this.children.size() > 0;
    }

}
