package com.solteto.writer;

/**
 * Character token for 'o', built with its flag set to true.
 */
class LetterOFilter extends CharToken {
    LetterOFilter() {
        super('o', true);
    }
}
