package com.solteto.writer;

/**
 * Marks what becomes of a merge field once the update has run, through the pending flags of its
 * listener (see ResourceLoader.tryRun and applyNode): bit 1 releases the field and keeps its
 * result as text, bit 2 clears the result, bit 4 hands the bits to the topmost pending containing
 * field, and bit 8 marks the paragraph of a top-level field.
 */
final class ViewFlags {

    private ViewFlags() {
    }

    /**
     * A field with no merge data shows the placeholder text. Where the parse state asks for no
     * placeholder, the field is marked as unused instead and there is no result.
     */
    static FieldResult openHandler(final Field field, final String placeholder) {
        final ParseState state = field.getFieldContext().getWrHelper();
        if (state.needsWrap()) {
            return new ResultWithValue(field, placeholder, false);
        }
        applyFlags(field, state);
        return null;
    }

    /**
     * A merged field is released after the update, so only its result text stays.
     */
    static void unsetFlags(final Field field) {
        field.getUpdateListener().addFlags(1);
    }

    /**
     * As unsetFlags; a preserved state releases the containing fields as well.
     */
    static void unsetFlagsFor(final Field field, final ParseState state) {
        field.getUpdateListener().addFlags(state.isPreserved() ? 4 | 1 : 1);
    }

    /**
     * A field that shows nothing, such as a next-record field, is removed with its result.
     */
    static void resetFlags(final Field field) {
        field.getUpdateListener().addFlags(2 | 1);
    }

    /**
     * An unused field is removed with its result; a preserved state removes the containing fields,
     * and in body-row mode the paragraph is marked too.
     */
    static void applyFlags(final Field field, final ParseState state) {
        int bits = 2 | 1;
        if (state.isPreserved()) {
            bits |= 4;
        }
        if (state.isBodyRow()) {
            bits |= 8;
        }
        field.getUpdateListener().addFlags(bits);
    }
}
