package com.solteto.writer;

import app.chart.BinaryReader;

/**
 * Encryption header. 
 */
class EncryptionHeader {
	/**
	 * Initializes a new instance.
	 * 
	 * @param reader Reader of the binary data.
	 */
	EncryptionHeader(BinaryReader reader) {
		int headerSize = reader.readInt();
		this.flags = reader.readInt();
		this.cipherId = reader.readInt();
		this.hashId = reader.readInt();
		this.keySize = reader.readInt();
		this.providerType = reader.readInt();
		this.reserved = reader.readInt();
		// Two further ints are read and discarded.
		reader.readInt();
		reader.readInt();
		
		// The eight ints after headerSize occupy 32 bytes, and the rest of the header is the name.
		// For example, a headerSize of 100 leaves 68 bytes.
		this.providerName = TextCodec.readUnicodeStringOf(reader,
				headerSize - 32);
	}

	/**
	 * The accepted encryption algorithms flags and encryption algorithms
	 * supported by Office. 
	 */
	int flags;

	/** The cipher algorithm. */
	int cipherId;

	/** The transform algorithm. */
	int hashId; 

	/** The key length (in bits). */
	int keySize; 
		
	/** The cryptography set, defined by Windows. */
	int providerType;

	/** Not used. */
	int reserved;
	
	/**
	 * Zero-terminated UTF-16 string that specifies the name of
	 * the cryptography set. 
	 */
	String providerName;
}
