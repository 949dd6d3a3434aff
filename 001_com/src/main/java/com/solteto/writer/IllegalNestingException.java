/*
 * An IllegalStateException subtype constructed without a message or cause.
 */
package com.solteto.writer;

class IllegalNestingException extends IllegalStateException {
    IllegalNestingException() {
    }
}
