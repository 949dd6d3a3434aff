package com.solteto.writer;

/**
 * Root of the CSS selectors. A selector gives a name, its text without punctuation such as "note",
 * and a key, its selector text such as ".note". reset and update pass through the onStart and
 * onEnd hooks, which do nothing for a selector without state.
 */
abstract class BaseSelector {

    abstract boolean matches(CssElement element);

    abstract Version getSpecificity();

    protected String getName() {
        return describe();
    }

    protected String getKey() {
        return toSelectorString();
    }

    /**
     * The name when a subclass gives neither getName nor describe: the empty string.
     */
    protected String describe() {
        return "";
    }

    protected String toSelectorString() {
        return "";
    }

    /** The selector text, such as ".note". */
    String getText() {
        return getKey();
    }

    /**
     * Resets the selector to its initial state before a walk starts.
     */
    void reset() {
        onStart();
    }

    /**
     * Advances the selector when an element closes.
     */
    void update() {
        onEnd();
    }

    void onStart() {
    }

    void onEnd() {
    }
}
