package com.solteto.writer;

import java.io.IOException;

import app.chart.AttributeIndex;
import app.chart.ValueCodec;
import app.chart.BinaryReader;
import app.chart.ByteArrayBuffer;
import app.chart.Strings;

/**
 * Reader of the encryption parameters.
 * 
 */
class EncryptionInfoReader extends EncryptionParams {
	/**
	 * Initializes a new instance.
	 * 
	 * @param reader Reader of the binary data.
	 * @throws IOException 
	 */
	EncryptionInfoReader(BinaryReader reader) throws IOException {
		// All remaining bytes of the stream are copied into memory before parsing.
		ByteArrayBuffer xmlBuffer = new ByteArrayBuffer();
		Strings.copy(reader.getStream(), xmlBuffer);
		
		WordmlElementReader elementReader = new WordmlElementReader(xmlBuffer);
		// Elements are visited only while they stay within the initial element.
		for (String tagName = elementReader.getElementName(); elementReader.findElement(tagName);) {
			switch (tagNames2.indexOf(elementReader.getElementName())) {
			case 0:
				readKeyData(elementReader);
				break;
			case 1:
				readDataIntegrity(elementReader);
				break;
			case 2:
			// keyEncryptors and keyEncryptor hold nothing read here. encryptedKey is matched as
			// its own element.
			case 3:
				break;
			case 4:
				// A later encryptedKey element replaces an earlier one.
				this.encryptedKey = new EncryptionVerifier(elementReader);
				break;
			default:
				// Any element name not listed aborts reading with an exception.
				throw new IllegalStateException("Unknown tag name.");
			}
		}
	}

	/**
	 * Reads an information about cryptography used for encryption of data.
	 * 
	 * @param reader Reader of elements.
	 */
	private void readKeyData(WordmlElementReader reader) {
		while (reader.advance()) {
			// Every child of keyData must be recognised by readTag, or the read throws.
			if (!readTag(reader)) {
				throw new IllegalStateException("Unknown tag name.");
			}
		}
	}
	
	/**
	 * Reads an information about cryptography used for integrity assurance.
	 * 
	 * @param reader Reader of elements.
	 */
	private void readDataIntegrity(WordmlElementReader reader) {
		while (reader.advance()) {
			switch (tagNames2.indexOf(reader.getElementName())) {
			// Only indices 5 and 6 are valid here. Any other name, including one valid at the
			// outer level, throws.
			case 5:
				this.encryptedHmacKey =
						ValueCodec.decode(reader.getAttributeValue());
				break;
			case 6:
				this.encryptedHmacValue =
						ValueCodec.decode(reader.getAttributeValue());
				break;
			default:
				throw new IllegalStateException("Unknown tag name.");
			}
		}
	}

	/**
	 * Returns a HMAC key.
	 * 
	 * @return Encrypted value of the key.
	 */
	byte[] getEncryptedHmacKey() {
		return this.encryptedHmacKey;
	}

	/**
	 * Returns a HMAC hash.
	 * 
	 * @return Encrypted value of the hash.
	 */
	byte[] getEncryptedHmacValue() {
		return this.encryptedHmacValue;
	}

	/**
	 * Returns the stored key verifier.
	 * 
	 * @return Encrypted value of the verifier.
	 */
	EncryptionVerifier getEncryptedKey() {
		return this.encryptedKey;
	}
	
	/** Predefined tag names. */
	private final static AttributeIndex tagNames2;
	
	/** Encrypted HMAC key. */
	private byte[] encryptedHmacKey;

	/** HMAC hash assurance. */
	private byte[] encryptedHmacValue;
	
	/** Stored key verifier. */
	private EncryptionVerifier encryptedKey;

	/**
	 * Static class constructor.
	 */
	static {
		// The order fixes the case numbers used in the constructor and in readDataIntegrity.
		tagNames2 = new AttributeIndex(
				"keyData",
				"dataIntegrity",
				"keyEncryptors",
				"keyEncryptor",
				"encryptedKey",
				"encryptedHmacKey",
				"encryptedHmacValue");
	}
}
