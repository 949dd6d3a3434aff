package com.solteto.writer;

import java.io.IOException;

/**
 * Receives the text nodes built by FieldWriter3, one at a time, in text order.
 */
interface NodeSink {
   void accept(TextNode textNode) throws IOException;
}
