/*
 * Checked exception for a document that cannot be loaded; the cause-only constructor supplies a
 * fixed default message.
 */
package com.solteto.writer;

public class CorruptedDocumentException extends Exception {

    CorruptedDocumentException(final Exception cause) {
        this("The document appears to be corrupted and cannot be loaded.", cause);
    }

    CorruptedDocumentException(final String message) {
        super(message);
    }

    CorruptedDocumentException(final String message, final Exception cause) {
        super(message, cause);
    }
}
