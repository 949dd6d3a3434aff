/*
 * Routes each control token to one of seven handlers and remembers the last one that took a token.
 * handleToken tries the current handler first, then default, table, style, picture, bookmark,
 * paragraph and text in that fixed order. trySwitchHandler skips the current handler, so no
 * handler is asked twice for the same token, and the first that accepts becomes current. It
 * returns false when none accepts. finish resets only the default handler, which is also the
 * starting one.
 */
package com.solteto.writer;

import java.io.IOException;

class HandlerRegistry
{
    private DocumentControlHandler textHandler;
    private RunPropertyWriter paragraphHandler;
    private ParagraphControlHandler defaultHandler;
    private RtfControlHandler tableHandler;
    private CellHandler pictureHandler;
    private TableRowHandler styleHandler;
    private BorderHandler bookmarkHandler;
    private ControlHandler currentHandler;

    HandlerRegistry(RtfWriterContext doc)
    {
        textHandler = new DocumentControlHandler(doc);
        paragraphHandler = new RunPropertyWriter(doc);
        defaultHandler = new ParagraphControlHandler(doc);
        tableHandler = new RtfControlHandler(doc);
        pictureHandler = new CellHandler(doc);
        styleHandler = new TableRowHandler(doc);
        bookmarkHandler = new BorderHandler(doc);
        currentHandler = defaultHandler;
    }

    private boolean trySwitchHandler(ControlHandler handler, RtfToken token) throws IOException
    {
        boolean result = false;
        if (handler != currentHandler && handler.handle(token))
        {
            currentHandler = handler;
            result = true;
        }

        return result;
    }

    void finish() throws IOException
    {
        defaultHandler.reset();
    }

    boolean handleToken(RtfToken token) throws IOException
    {
        return currentHandler.handle(token) || trySwitchHandler(defaultHandler, token) || trySwitchHandler(tableHandler, token) || trySwitchHandler(styleHandler, token) || trySwitchHandler(pictureHandler, token) || trySwitchHandler(bookmarkHandler, token) || trySwitchHandler(paragraphHandler, token) || trySwitchHandler(textHandler, token);
    }
}
