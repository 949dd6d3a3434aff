package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.ValueCodec;

/**
 * The agile encryption parameters reader.
 * 
 */
abstract class EncryptionParams {
	/**
	 * Reads a tag attributes from the specified element reader.
	 * 
	 * @param reader Elements reader.
	 * @return true if the tag was recognized.
	 */
	protected boolean readTag(WordmlElementReader reader) {
		// The case numbers are positions in tagNames. Any index outside 0..8 falls to default and
		// returns false.
		switch (tagNames.indexOf(reader.getElementName())) {
		case 0:
			// Fields whose tag never appears keep 0 or null. A repeated tag overwrites the earlier
			// value.
			this.saltSize = reader.readInt();
			break;
		case 1:
			this.blockSize = reader.readInt();
			break;
		case 2:
			this.keyBits = reader.readInt();
			break;
		case 3:
			this.hashSize = reader.readInt();
			break;
		case 4:
			this.cipherAlgorithm = reader.getAttributeValue();
			break;
		case 5:
			this.cipherChaining = reader.getAttributeValue();
			break;
		case 6:
			this.hashAlgorithm = reader.getAttributeValue();
			break;
		case 7:
			// The salt arrives as Base64 text. saltSize is read separately and is not checked
			// against the decoded length.
			this.saltValue = ValueCodec.decode(reader.getAttributeValue());
			break;
		case 8:
			this.spinCount = reader.readInt();
			break;
		default:
			return false;
		}
		
		return true;
	}
	
	/** Predefined tag names. */
	private final static AttributeIndex tagNames;
	
	/** Size of salt portion in bytes. */
	private int saltSize;
	
	/** Encryption block size in bytes. */
	private int blockSize;
	
	/** Key size in bits. */
	private int keyBits;
	
	/** Size of verifier hash portion in bytes. */
	private int hashSize;
	
	/** Algorithm identifier used to create the encrypted hash. */
	private String cipherAlgorithm;
	
	/** Cipher chaining mode. */
	private String cipherChaining;

	/** Transform algorithm identifier. */
	private String hashAlgorithm;
	
	/** Salt data. */
	private byte[] saltValue;

	/** Number of iteration of hash transform. */
	private int spinCount;
	
	/**
	 * Returns an encryption block size.
	 * 
	 * @return Size of a single block in bytes.
	 */
	int getBlockSize() {
		return this.blockSize;
	}
	
	/**
	 * Returns a key size.
	 * 
	 * @return Key size in bits.
	 */
	int getKeyBits() {
		return this.keyBits;
	}

	/** Key size in bytes. */
	int getKeySize() {
		return this.keyBits / 8;
	}

	/**
	 * Returns a size of hash used for password verification.
	 * 
	 * @return Size of the verifier hash in bytes.
	 */
	int getHashSize() {
		return this.hashSize;
	}
	
	/**
	 * Returns a name of the cipher used for decryption.
	 * 
	 * @return Name of a cipher.
	 */
	String getCipherAlgorithm() {
		return this.cipherAlgorithm;
	}

	/**
	 * Returns the cipher chaining mode.
	 * 
	 * @return Name of the chaining mode.
	 */
	String getCipherChaining() {
		return this.cipherChaining;
	}
	
	/**
	 * Returns a name of the hash algorithm used for password verification.
	 * 
	 * @return Name of a hash algorithm.
	 */
	String getHashAlgorithm() {
		return this.hashAlgorithm;
	}
	
	/**
	 * Returns a salt blob.
	 * 
	 * @return Array of bytes.
	 */
	byte[] getSaltValue() {
		return this.saltValue;
	}
	
	/**
	 * Returns a number of iterations performed during verifier hash generation.
	 * 
	 * @return Number of iterations.
	 */
	int getSpinCount() {
		return this.spinCount;
	}

	/**
	 * Static class constructor.
	 */
	static {
		// The order here fixes the case numbers in readTag. Reordering or inserting names shifts
		// every later case.
		tagNames = new AttributeIndex(
				"saltSize", 
				"blockSize", 
				"keyBits", 
				"hashSize", 
				"cipherAlgorithm",
				"cipherChaining",
				"hashAlgorithm",
				"saltValue", 
				"spinCount");
	}
}
