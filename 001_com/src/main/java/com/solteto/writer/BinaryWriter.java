/*
 * Writes a KeyDerivation under the given group token as little fields of 32-bit integers, padding,
 * key bytes and salt bytes. A derivation without a key produces no output at all.
 */
package com.solteto.writer;

import java.io.IOException;

/**
 * Writes a binary key derivation record.
 */
class BinaryWriter {

  // -- Operations -- //

  static void writeBinary(RtfBuilder writer, String token, KeyDerivation derivation)
      throws IOException {
    if (!derivation.hasNoKey()) {
      writer.writeGroupText(token);
      writer.writeInt32(1);
      // The length field covers the whole record: seven 32-bit fields (28 bytes) plus 12 bytes of
      // padding make the 40. BinaryParser's check for 76 therefore accepts only records whose key
      // and salt together take 36 bytes.
      writer.writeInt32(derivation.key.length + 40 + derivation.saltBytes.length);
      writer.writeInt32(1);
      writer.writeInt32(32768 + derivation.hashLength);
      writer.writeInt32(derivation.iterations);
      writer.writeInt32(derivation.key.length);
      writer.writeInt32(derivation.saltBytes.length);
      writer.writeBytes(new byte[12]); // padding
      writer.writeBytes(derivation.key);
      writer.writeBytes(derivation.saltBytes);
      writer.endGroup();
    }
  }
}
