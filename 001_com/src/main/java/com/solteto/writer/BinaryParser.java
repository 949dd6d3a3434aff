/*
 * Decodes a hex string into a KeyDerivation by reading the fields in the order BinaryWriter writes
 * them. The derivation is filled only when the length field equals 76; any other length leaves it
 * unchanged.
 */
package com.solteto.writer;

/**
 * Reads a binary key derivation record.
 */
class BinaryParser {

  // -- Operations -- //

  static void parseBinary(String data, KeyDerivation derivation) {
    HexStringReader binary = new HexStringReader(data);
    binary.readInt(); // leading field
    int length = binary.readInt();
    if (length == 76) { // record length
      binary.readInt();
      // Undoes the 32768 offset that BinaryWriter adds to the hash length.
      derivation.hashLength = binary.readInt() - 32768;
      derivation.iterations = binary.readInt();
      int saltHashLength = binary.readInt();
      int saltLength = binary.readInt();
      binary.readBytes(12); // padding
      derivation.key = binary.readBytes(saltHashLength);
      derivation.saltBytes = binary.readBytes(saltLength);
    }
  }
}
