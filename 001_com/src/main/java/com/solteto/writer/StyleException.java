/*
 * Checked exception that carries only a message; its constructor is package-private.
 */
package com.solteto.writer;

public class StyleException extends Exception {
    StyleException(String message) {
        super(message);
    }
}
