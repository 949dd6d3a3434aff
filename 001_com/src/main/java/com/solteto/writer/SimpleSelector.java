package com.solteto.writer;

/**
 * A selector of one compound part: a type, class, attribute or pseudo selector. Subclasses give
 * their name through getLabel or getPseudoName, and their key through getPattern, getPseudoSelector,
 * getPseudoText or getSelectorText.
 */
abstract class SimpleSelector extends Selector2 {

    @Override
    protected String describe() {
        return getLabel();
    }

    @Override
    protected String toSelectorString() {
        return getPattern();
    }

    protected String getLabel() {
        return getPseudoName();
    }

    protected String getPseudoName() {
        return "";
    }

    protected String getPattern() {
        return getPseudoSelector();
    }

    protected String getPseudoSelector() {
        return getPseudoText();
    }

    protected String getPseudoText() {
        return getSelectorText();
    }

    protected String getSelectorText() {
        return "";
    }
}
