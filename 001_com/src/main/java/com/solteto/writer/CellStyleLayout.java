/*
 * Extends the inherited value matching for cell styles, and row merging copies only the mask. A
 * code counts as matching if it is 140 or 160, if the base matcher accepts it, or if the style
 * with identifier 85 or the table itself resolves a matching value. A value matches when it is a
 * BoolExpr or equals the default resolved from the style with identifier 65. All lookups go
 * through the table's style sheet, so nothing extra matches when there is no table.
 */
package com.solteto.writer;

import java.io.IOException;

class CellStyleLayout
extends ValueMatcher implements NodeAdjuster {
    CellStyleLayout(int fakeX, StyleCollection owner) throws IOException {
        super(fakeX, owner);
    }

    private boolean hasMatchingValue(DocumentStyle table, int code) throws IOException {
        boolean result = false;
        if (table != null) {
            Object value = table.resolveValue(code, false);
            if (value != null) {
                // A BoolExpr always counts as a match. Any other value matches only if it equals
                // the default from style 65.
                result = value instanceof BoolExpr ? true : value.equals(this.getDefaultValue(code));
            }
        }
        return result;
    }

    private static boolean isSpecialCode(int code) {
        return code == 160 || code == 140;
    }

    private boolean matchesAny(int code) throws IOException {
        DocumentStyle direct = this.getPropertyNode(85);
        // Checks style 85 first and falls back to the table, so one match from either one is
        // enough.
        return this.hasMatchingValue(direct, code) || this.hasMatchingValue(this.getTable(), code);
    }

    private Object getDefaultValue(int code) throws IOException {
        DocumentStyle pn = this.getPropertyNode(65);
        // Resolves with the second argument true here and false in hasMatchingValue; a missing
        // style 65 gives a null default, which no value equals.
        return pn != null ? pn.resolveValue(code, true) : null;
    }

    private DocumentStyle getPropertyNode(int code) throws IOException {
        return this.getTable() != null ? this.getTable().getStyleSheet().fetchByIdentifier(code, true) : null;
    }

    @Override
    public AbstractNode adjust(AbstractNode newElement, AbstractNode child, boolean forward, Codec editor) throws IOException {
        return this.merge(newElement, child);
    }

    @Override
    protected void mergeRows(TextElement source, TextElement dest) throws IOException {
        this.copyMask(source, dest);
    }

    @Override
    protected boolean matches(int code, Object defaultValue, TextElement run) throws IOException {
        // Codes 140 and 160 are accepted before any lookup.
        if (CellStyleLayout.isSpecialCode(code)) {
            return true;
        }
        if (super.matches(code, defaultValue, run)) {
            return true;
        }
        return this.matchesAny(code);
    }
}
