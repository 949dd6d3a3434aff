/*
 * Base for the handlers that process RTF destination groups. Each shares one RtfWriterContext and
 * gets no-op hooks for entering, text, attributes, exiting and finishing that subclasses override.
 * currentType and getState read the current group from the context's handler stack, so subclasses
 * switch on that keyword's value.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

abstract class DestinationHandler {
    protected RtfWriterContext reader;

    DestinationHandler(RtfWriterContext reader) {
        this.reader = reader;
    }

    DestinationHandler findHandler(Keyword type) throws IOException {
        // By default no nested handler is supplied; BodyHandler returns itself for keywords it
        // handles in place and null for unknown ones.
        return null;
    }

    void exitDestination() throws IOException {
    }

    void enterDestination(RtfToken token) throws IOException {
    }

    /**
     * False by default; BodyHandler overrides it to true.
     */
    boolean handlesText() {
        return false;
    }

    void resetState() {
    }

    void handleText(RtfToken token) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    }

    void handleAttribute(RtfToken token) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    }

    void finishDestination() throws IOException {
    }

    /**
     * Follows the context's current group, so the result changes as keywords are pushed onto the
     * handler context.
     */
    protected Keyword currentType() {
        return getState().getToken();
    }

    Document2 getDocument() {
        return reader.getDocument();
    }

    RtfDocumentBuilder getWriter() {
        return reader.getHandler();
    }

    GroupState getState() {
        return reader.getHandlerContext().getCurrent();
    }
}
