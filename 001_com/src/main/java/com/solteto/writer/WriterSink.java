/*
 * A NodeSink that inserts each received text node through its DocumentBuilder2, and as a Supplier
 * returns that builder's current format state.
 */
package com.solteto.writer;

import java.io.IOException;

class WriterSink implements Supplier, NodeSink {
   final BidiTextWriter owner;
   private DocumentBuilder2 writer;

   WriterSink(BidiTextWriter renderState, DocumentBuilder2 wrt) {
      this.owner = renderState;
      this.writer = wrt;
   }

   @Override
   public TextStyle supply() throws IOException {
      return this.writer.getFormatState();
   }

   @Override
   public void accept(TextNode textNode) throws IOException {
      this.writer.insertNode(textNode);
   }
}
