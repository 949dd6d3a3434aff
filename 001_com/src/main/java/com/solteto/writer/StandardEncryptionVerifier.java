package com.solteto.writer;

import java.io.IOException;

import app.chart.BinaryReader;
import app.chart.ByteWriter;

/**
 * Verifier of the encryption key.
 * 
 */
class StandardEncryptionVerifier {
	/**
	 * Initializes a new instance.
	 */
	StandardEncryptionVerifier() {
	}
	
	/**
	 * Initializes a new instance.
	 * 
	 * @param reader Reader of the binary data.
	 * @param isAgile Is agile encryption used?
	 */
	StandardEncryptionVerifier(BinaryReader reader, boolean isAgile) {
		this.saltSize = reader.readInt();
		// Only a 16-byte salt is accepted; any other size throws before more is read.
		if (this.saltSize != 16) {
			throw new IllegalStateException("Unexpected salt size.");
		}
		
		this.saltValue = reader.readBytes(this.saltSize);
		// The verifier is always 16 bytes.
		this.verifier = reader.readBytes(16);
		this.verifierHashSize = reader.readInt();
		// The hash length comes from isAgile (32 or 20), not from verifierHashSize read just
		// before.
		this.verifierHash =
				reader.readBytes(isAgile ? 32 : 20);
	}

	/**
	 * Saves the verifier to the specified stream.
	 * 
	 * @param writer Writer of the binary data.
	 * @throws IOException 
	 */
	void write(ByteWriter writer) throws IOException {
		// Both sizes are written as the constants 16 and 20, not taken from saltSize or
		// verifierHashSize.
		writer.writeInt(16);
		writer.writeBytes(this.saltValue);
		writer.writeBytes(this.verifier);
		writer.writeInt(0x00000014);
		writer.writeBytes(this.verifierHash);
	}
	
	/** Size of salt portion in bytes. */
	int saltSize;
	
	/** Salt data. */
	byte[] saltValue;
	
	/** Verifier portion. */
	byte[] verifier;
	
	/** Size of verifier hash portion in bytes. */
	int verifierHashSize;
	
	/** Verifier hash. */
	byte[] verifierHash;
}
