package com.solteto.writer;

/**
 * An entry on the formula parser's operator stack. getKind is the precedence: lower binds
 * tighter, and the parser pops entries whose kind is not above the incoming one.
 */
abstract class StackState {
    abstract int getKind();

    /** An opening parenthesis. */
    boolean isContainer() {
        return false;
    }

    /** A closing parenthesis, which empties the stack down to its opening one. */
    boolean isEmpty() {
        return false;
    }

    /** A unary operator that starts an operand. */
    boolean isRoot() {
        return false;
    }

    /** An operator that applies to a single operand. */
    boolean isTextAllowed() {
        return false;
    }
}
