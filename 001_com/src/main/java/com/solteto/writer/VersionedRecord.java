/*
 * Base for properties that always report themselves as complex and return 0 from getValue.
 * Subclasses supply read and write for their own data. The version passed at construction can be
 * replaced later through setVersion.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import java.io.IOException;

abstract class VersionedRecord extends OfficeArtProperty {
   private int version;

   protected VersionedRecord(int identifierCode, int versionInt) {
      super(identifierCode);
      this.version = versionInt;
   }

   @Override
   boolean isComplex() {
      return true;
   }

   void setVersion(int version) {
      this.version = version;
   }

   abstract void write(ByteWriter writer) throws IOException;

   abstract void read(BinaryReader reader);

   @Override
   int getValue() {
      return 0;
   }

   int getVersion() {
      return this.version;
   }
}
