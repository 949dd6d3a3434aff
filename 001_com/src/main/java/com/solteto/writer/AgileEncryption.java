/*
 * Reads an agile-encrypted package. encode parses the encryption info after an 8-byte prefix,
 * requires the AES cipher, and calls configure to build the hash functions, cipher settings and
 * iterated password key. verifyPassword and verifyIntegrity must both pass before the secret key
 * is decrypted and the payload is decrypted in 4096-byte segments. Each derived key or IV is a
 * hash of a key or salt joined with a block constant, fitted to size by padTo. Every decryption
 * goes through aesDecrypt and cipherBuilder, and decode always throws.
 */
package com.solteto.writer;

import java.io.IOException;

import javax.crypto.Cipher;

import app.chart.AttributeIndex;
import app.chart.BinaryReader;
import app.chart.BitConverter;
import app.chart.ByteArrayBuffer;
import app.chart.ByteTransformer;
import app.chart.ByteUtils;
import app.chart.CipherFactory;
import app.chart.CipherStreamReader;
import app.chart.MacCalculator;
import app.chart.DataStream;
import app.chart.Sha1Digest;
import app.chart.Sha512Hasher;
import app.chart.Strings;
import app.chart.TextEncoding;

/**
 * EncryptionAlgorithm for the agile layout, where the algorithms, salts and spin count are read from the
 * stream. Only reading is supported.
 */
class AgileEncryption implements EncryptionAlgorithm {

	/**
	 * Fixed 8-byte block constants, appended after the password key or a salt before hashing so
	 * that each derived key or IV differs by purpose; the verifier pair is used in verifyPassword,
	 * the integrity pair in verifyIntegrity, and secretKeyBlockKey in verifyIntegrity and encode.
	 */
	private static byte[] verifierHashBlockKey = new byte[] { (byte) 0xFE, (byte) 0xA7, (byte) 0xD2, (byte) 0x76,
			(byte) 0x3B, (byte) 0x4B, (byte) 0x9E, (byte) 0x79 };

	private static byte[] verifierInputBlockKey = new byte[] { (byte) 0xD7, (byte) 0xAA, (byte) 0x0F, (byte) 0x6D,
			(byte) 0x30, (byte) 0x61, (byte) 0x34, (byte) 0x4E };

	private static byte[] secretKeyBlockKey = new byte[] { (byte) 0x14, (byte) 0x6E, (byte) 0x0B, (byte) 0xE7,
			(byte) 0xAB, (byte) 0xAC, (byte) 0xD0, (byte) 0xD6 };

	private static byte[] integrityKeyBlockKey = new byte[] { (byte) 0x5F, (byte) 0xB2, (byte) 0xAD, (byte) 0x01,
			(byte) 0x0C, (byte) 0xB9, (byte) 0xE1, (byte) 0xF6 };

	private static byte[] integrityValueBlockKey = new byte[] { (byte) 0xA0, (byte) 0x67, (byte) 0x7F, (byte) 0x02,
			(byte) 0xB2, (byte) 0x2C, (byte) 0x84, (byte) 0x33 };

	/**
	 * The position of each name is its case number in createHash, so "SHA1" selects case 0 and
	 * "SHA512" case 1.
	 */
	private static final AttributeIndex hashAlgorithms = new AttributeIndex("SHA1", "SHA512");

	/**
	 * Returns a new hash instance on each call; any name whose index is neither 0 nor 1 throws
	 * IllegalStateException.
	 */
	private static ByteTransformer createHash(String hashID) {
		final ByteTransformer hash;

		switch (hashAlgorithms.indexOf(hashID)) {
		case 0:
			hash = new Sha1Digest();
			break;
		case 1:
			hash = new Sha512Hasher();
			break;
		default:
			throw new IllegalStateException("Unsupported hash algorithm.");
		}
		return hash;
	}

	/**
	 * Decrypts a payload made of an 8-byte length followed by ciphertext, in segments of 4096
	 * bytes. The target is first sized to the length rounded up to 512, then cut to the exact
	 * length, which drops the padding: a stored 5000 gives 5120 bytes, then 5000.
	 */
	private void decryptSegments(DataStream from, DataStream to, byte[] key) throws IOException {

		from.seek(0);
		to.seek(0);
		final BinaryReader reader = new BinaryReader(from);
		final long length = reader.readLong();
		to.setLength(Strings.roundUp(length, 512));

		final byte[] buffer = new byte[4096];
		int segmentNumber = 0;
		while (from.position() < from.length()) {
			// Only the last segment can be shorter than 4096; the whole buffer still goes to
			// aesDecrypt, but just inputLength bytes are written.
			final int inputLength = Math.min((int) (from.length() - from.position()), 4096);
			from.read(buffer, 0, inputLength);
			// each segment is decrypted with an IV derived from its index
			byte[] ivx = deriveBlockKey(blockHashFunction, getInfo().getSaltValue(),
					BitConverter.toBytes32(segmentNumber), getInfo().getBlockSize(), (byte) 0x36);

			// key here is the decrypted secret key passed in by encode, not the password key held
			// in the field of the same name.
			final byte[] dx = aesDecrypt(key, ivx, buffer);
			to.write(dx, 0, inputLength);
			segmentNumber++;
		}

		to.setLength(length);
		to.seek(0);
	}

	/**
	 * hashFunction follows the key data hash algorithm and serves the password key and verifiers;
	 * blockHashFunction follows the info hash algorithm and serves IVs and integrity keys.
	 * configure sets both.
	 */
	private ByteTransformer hashFunction;
	private ByteTransformer blockHashFunction;
	/**
	 * Set by encode; getKeyData and getInfo read through it, so the other methods work only after
	 * encode has set it.
	 */
	private EncryptionInfoReader info;

	/**
	 * Password hash derived from the key data salt and spin count.
	 */
	private byte[] key;
	private CipherFactory cipherBuilder = new CipherFactory();

	/**
	 * The order matters: hashIterated hashes with hashFunction, so both hash functions must exist
	 * before the key is built, and aesDecrypt needs the cipher settings made here.
	 */
	private void configure(String password, String keyHash, String blockHash) {
		cipherBuilder = new CipherFactory();
		hashFunction = createHash(keyHash);
		blockHashFunction = createHash(blockHash);

		// The key size counts bytes, since cryptBlock pads keys to it, so shifting by 3 gives
		// bits: 32 becomes 256.
		cipherBuilder.setKeyLength(getKeyData().getKeySize() << 3);
		cipherBuilder.setIvLength(getKeyData().getBlockSize());
		// Only the exact value "ChainingModeCFB" selects CFB; any other value, null included,
		// selects CBC.
		cipherBuilder.setMode("ChainingModeCFB".equals(getKeyData().getCipherChaining()) ? "CFB" : "CBC");
		cipherBuilder.setPadding("ZeroBytePadding");
		key = hashIterated(password, getKeyData().getSaltValue(), getKeyData().getSpinCount());
	}

	/**
	 * Both stored verifier values are decrypted with keys from the password key and their own
	 * block constants, using the key data salt as IV. The first result is fitted to the hash size
	 * with zeros, the second is hashed with hashFunction, and the password passes only when the
	 * two arrays match byte for byte.
	 */
	private boolean verifyPassword() {
		final byte[] salt = getKeyData().getSaltValue();
		final int hashSize = getKeyData().getHashSize();

		final byte[] encryptedValue = getKeyData().getAttributeValue();
		final byte[] y1 = decryptWith(salt, encryptedValue, verifierInputBlockKey);
		final byte[] x1 = padTo(y1, hashSize, (byte) 0);

		byte[] encryptedHash = getKeyData().getElementName();
		byte[] y2 = decryptWith(salt, encryptedHash, verifierHashBlockKey);
		final byte[] x2 = hashFunction.transform(y2);

		return ByteUtils.equalBytes(x1, x2);
	}

	/**
	 * The secret key decrypts the stored HMAC key and the stored HMAC value, each with an IV built
	 * from the info salt and an integrity block constant, and both are sized to the info hash
	 * size. The HMAC of integrityData under that key must equal the decrypted value.
	 */
	private boolean verifyIntegrity(DataStream integrityData) {
		final byte[] salt = getKeyData().getSaltValue();
		final byte[] infoSalt = getInfo().getSaltValue();
		final int hashSize = getInfo().getHashSize();
		final int blockSize = getInfo().getBlockSize();

		final byte[] decryptedSecretKey = decryptWith(salt, getKeyData().getIntAttr(), secretKeyBlockKey);
		final byte[] decryptedKeyBytes = deriveBlockKey(blockHashFunction, infoSalt, integrityKeyBlockKey, blockSize,
				(byte) 0);

		// The algorithm name joins "HMAC" and the info hash name, so "SHA512" gives "HMACSHA512".
		final MacCalculator mac = MacCalculator.create("HMAC" + getInfo().getHashAlgorithm());
		mac.setKey(deriveKeyBytes(decryptedSecretKey, decryptedKeyBytes, getInfo().getEncryptedHmacKey(), hashSize,
				(byte) 0));
		final byte[] verifiedData = mac.computeMac(integrityData);
		final byte[] invertedBlockKey = deriveBlockKey(blockHashFunction, infoSalt, integrityValueBlockKey, blockSize,
				(byte) 0);
		final byte[] savedHashKey = deriveKeyBytes(decryptedSecretKey, invertedBlockKey, getInfo().getEncryptedHmacValue(),
				hashSize, (byte) 0);
		return ByteUtils.equalBytes(verifiedData, savedHashKey);
	}

	private static byte[] hashConcat(ByteTransformer hashFunction, byte[] block1, byte[] block2) {
		final byte[] y = new byte[block1.length + block2.length];
		System.arraycopy(block1, 0, y, 0, block1.length);
		System.arraycopy(block2, 0, y, block1.length, block2.length);
		return hashFunction.transform(y);
	}

	/**
	 * The hash is fitted to size bytes. A 64-byte hash with a block size of 16 keeps its first 16
	 * bytes, and a 20-byte hash with size 32 gets 12 filler bytes appended.
	 */
	private static byte[] deriveBlockKey(ByteTransformer hashFunction, byte[] block1, byte[] block2, int size,
			byte filler) {

		byte[] salted = hashConcat(hashFunction, block1, block2);
		return padTo(salted, size, (byte) filler);
	}

	/**
	 * Hashes salt + password, then spinCount times re-hashes the iteration
	 * index (int32) followed by the previous hash.
	 */
	private byte[] hashIterated(String password, byte[] salt, int spinCount) {
		// A null password is hashed as the empty string.
		if (password == null)
			password = "";

		final byte[] passwordBytes = TextEncoding.getUnicodeEncoding().getBytes(password);
		byte[] lastHash = hashConcat(hashFunction, salt, passwordBytes);

		// next portion is for collecting the hashes for the password.
		final byte[] temp = new byte[lastHash.length + 4];

		// With a spin count of 0 or less the loop is skipped, and the result is the single salt +
		// password hash.
		for (int i = 0; i < spinCount; ++i) {
			Strings.writeInt(i, temp, 0);
			System.arraycopy(lastHash, 0, temp, 4, lastHash.length);
			lastHash = hashFunction.transform(temp);
		}
		return lastHash;
	}

	/**
	 * The 0x36 filler appears only when the hash is shorter than the key size.
	 */
	private byte[] cryptBlock(byte[] blockKey) {
		// The key is sized to the key size in bytes, so for example a key size of 32 gives a 32-byte key.
		return deriveBlockKey(hashFunction, key, blockKey, getKeyData().getKeySize(), (byte) 0x36);
	}

	/**
	 * Returns a new array of exactly len bytes, truncating a longer buffer and filling a shorter
	 * one with pad: {1,2} with len 4 and pad 0 gives {1,2,0,0}.
	 */
	private static byte[] padTo(byte[] buffer, int len, byte pad) {
		final byte[] result = new byte[len];

		for (int i = 0; i < len; i++) {
			result[i] = i < Math.min(len, buffer.length) ? buffer[i] : pad;
		}
		return result;
	}

	private byte[] decryptWith(byte[] iv, byte[] x2, byte[] blockKey) {
		final byte[] cryptBlock = cryptBlock(blockKey);
		return aesDecrypt(cryptBlock, iv, x2);
	}

	/**
	 * saltedKey is decrypted with secretKey as the key and blockKey as the IV; the last argument
	 * serves only as the pad byte.
	 */
	private byte[] deriveKeyBytes(byte[] secretKey, byte[] blockKey, byte[] saltedKey, int keySize, byte xorValue) {

		final byte[] fromKeyData = aesDecrypt(secretKey, blockKey, saltedKey);
		return padTo(fromKeyData, keySize, xorValue);
	}

	/**
	 * Checks the password and the integrity data, then decrypts the package.
	 */
	@Override
	public void encode(DataStream from, DataStream integrityStream, DataStream to,
			String password) throws CorruptedDocumentException, SaveException, IOException {

		from.seek(8);
		BinaryReader reader = new BinaryReader(from);
		this.info = new EncryptionInfoReader(reader);

		if (!"AES".equals(getKeyData().getCipherAlgorithm()))
			throw new IllegalStateException("Unsupported cipher algorithm.");

		// configure must run before both checks below, which rely on the hash functions, the key
		// and cipherBuilder.
		configure(password, getKeyData().getHashAlgorithm(), getInfo().getHashAlgorithm());

		if (!verifyPassword())
			throw new SaveException("The document password is incorrect.");

		if (!verifyIntegrity(integrityStream))
			throw new CorruptedDocumentException("The document integrity is failed.");

		final byte[] decryptedSecretKey = decryptWith(getKeyData().getSaltValue(),
				getKeyData().getIntAttr(), secretKeyBlockKey);
		// The payload is read from integrityStream, the stream the HMAC was computed over;
		// decryptSegments seeks it to 0 first, so wherever computeMac left it does not matter.
		decryptSegments(integrityStream, to, decryptedSecretKey);
	}

	/**
	 * Returns an array as long as buffer, filled by one read through the cipher stream; the stream
	 * is closed and the backing buffer disposed in finally blocks, even when the read throws.
	 */
	private byte[] aesDecrypt(byte[] key, byte[] iv, byte[] buffer) {
		final Cipher cipher = cipherBuilder.createCipher(key, iv);

		final ByteArrayBuffer ms = new ByteArrayBuffer(buffer, 0, buffer.length);
		try {
			final CipherStreamReader stream = new CipherStreamReader(ms, cipher, 0);
			try {
				int bufferLength = buffer.length;

				byte[] bufferData = new byte[bufferLength];
				stream.read(bufferData, 0, bufferData.length);
				return bufferData;
			} finally {
				stream.close();
			}
		} finally {
			ms.dispose();
		}
	}

	private EncryptionVerifier getKeyData() {
		return info.getEncryptedKey();
	}

	private EncryptionInfoReader getInfo() {
		return info;
	}

	@Override
	public void decode(DataStream from, DataStream integrityStream, DataStream to,
			String password) {
		throw new UnsupportedOperationException();
	}

}
