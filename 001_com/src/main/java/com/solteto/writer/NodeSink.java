package com.solteto.writer;

import java.io.IOException;

/**
 * Receives the text nodes built by BidiTextWriter, one at a time, in text order.
 */
interface NodeSink {
   void accept(TextNode textNode) throws IOException;
}
