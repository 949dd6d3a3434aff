package com.solteto.writer;

/**
 * A CSS property, or a part of a shorthand, that takes its rules from a run of values.
 */
interface ValueParser {
    /**
     * Parses the values from index on. consumed[0] receives the count of values taken; null when
     * the values are rejected.
     */
    StyleDeclaration parse(ValueList values, int index, boolean important, int[] consumed);

    /** The rules that set the property to 'inherit'. */
    StyleDeclaration inheritedStyle(boolean important);

    /** The rules that set the property to its initial value; may be null. */
    StyleDeclaration initialStyle(boolean important);

    /** Whether a shorthand rejects its values when this part is missing. */
    boolean isRequired();
}
