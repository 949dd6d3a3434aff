/*
 * Holds an output stream, a compression flag, a dirty flag and an owning document. createWriter
 * wraps the stream and the flag in a new DocumentSink.
 */
package com.solteto.writer;

import java.io.OutputStream;

public class PartWriter {
   private OutputStream stream;
   private boolean compressed;
   private boolean dirty;
   private Document2 owner;

   PartWriter(Document2 owner) {
      this.owner = owner;
   }

   public boolean isDirty() {
      return this.dirty;
   }

   boolean hasStream() {
      return this.stream != null;
   }

   DocumentSink createWriter() {
      return new DocumentSink(this.stream, this.compressed);
   }
}
