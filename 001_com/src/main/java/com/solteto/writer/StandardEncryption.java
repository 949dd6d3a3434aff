/*
 * Reads and writes the standard encryption layout. encode skips an 8-byte prefix, parses and
 * checks the header and verifier, derives the key from the password and stored salt, checks the
 * password, then decrypts the length-prefixed payload. decode writes a header and a verifier made
 * with a random salt, then encrypts the payload under a 128-bit key. In each direction one cipher
 * instance handles both the verifier and the payload.
 */
package com.solteto.writer;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.AesCipherFactory;
import app.chart.BinaryReader;
import app.chart.ByteUtils;
import app.chart.ByteWriter;
import app.chart.DataStream;
import app.chart.RandomBytes;
import app.chart.Sha1Digest;
import app.chart.Strings;
import app.chart.TextEncoding;

/**
 * EncryptionAlgorithm for the standard encryption layout: key from a salted SHA-1 spin of the password, one
 * cipher for the whole payload. In this class encode reads and decrypts, and decode writes and
 * encrypts.
 */
class StandardEncryption implements EncryptionAlgorithm {

	/**
	 * The values that writeEncryptionHeader writes (36, 26126 and 32772) pass all three checks.
	 */
	private static void validateHeader(EncryptionHeader header) {

		if (header.flags != 36)
			throw new IllegalStateException("Unexpected encryption flags.");

		// AES-128, AES-192 or AES-256
		if ((header.hashId != 26126)
				&& (header.hashId != 26127)
				&& (header.hashId != 26128))
			throw new IllegalStateException("Unexpected encryption algorithm id.");

		// SHA-1
		if (header.keySize != 32772)
			throw new IllegalStateException("Unexpected encryption algorithm hash id.");

	}

	private RandomBytes random = new RandomBytes();

	/**
	 * The password hash is XORed into two 64-byte pad blocks, both are hashed and joined, and the
	 * key is the first size / 8 bytes. With 20-byte hashes the joined array has 40 bytes, so size
	 * 128 takes 16 and 256 takes 32.
	 */
	private static byte[] deriveKey(int size, Sha1Digest hash, String password, byte[] salt) {
		final byte[] passwordHash = hashPassword(hash, password, salt);
		byte[] innerHash = hashWithPad(hash, (byte) 0x36, passwordHash);
		byte[] outerHash = hashWithPad(hash, (byte) 0x5c, passwordHash);
		final byte[] combined = new byte[innerHash.length + outerHash.length];
		System.arraycopy(innerHash, 0, combined, 0, innerHash.length);
		System.arraycopy(outerHash, 0, combined, innerHash.length, outerHash.length);
		final byte[] key = new byte[size / 8];
		System.arraycopy(combined, 0, key, 0, key.length);
		return key;
	}

	/**
	 * Bytes past data.length keep the pad value; a 20-byte input changes bytes 0 to 19 only.
	 */
	private static byte[] hashWithPad(Sha1Digest hashTransformer, byte padding, byte[] data) {

		final byte[] buffer = new byte[64];
		for (int i = 0; i < buffer.length; i++)
			buffer[i] = padding;

		for (int i = 0; i < data.length; i++) {
			byte bufferByte = buffer[i];
			int dataByte = data[i] & 0xFF;
			buffer[i] = (byte) (bufferByte ^ dataByte);
		}

		return hashTransformer.transform(buffer);
	}

	private static byte[] hashPassword(Sha1Digest hashTransformer, String password, byte[] salt) {

		if (password == null)
			password = "";

		final byte[] passwordBytes = TextEncoding.getUnicodeEncoding().getBytes(password);
		final byte[] buffer = new byte[salt.length + passwordBytes.length];
		System.arraycopy(salt, 0, buffer, 0, salt.length);
		System.arraycopy(passwordBytes, 0, buffer, salt.length, passwordBytes.length);

		byte[] lastHash = hashTransformer.transform(buffer);

		// next portion is for collecting the hashes for the password.
		final byte[] temp = new byte[lastHash.length + 4];

		// The spin count is fixed at 50000 here, and temp is reused each round, with its first 4
		// bytes holding the index.
		for (int i = 0; i < 50000; ++i) {
			Strings.writeInt(i, temp, 0);
			System.arraycopy(lastHash, 0, temp, 4, lastHash.length);
			lastHash = hashTransformer.transform(temp);
		}
		// temp is reused with the order swapped, the last hash first and a 4-byte block number of
		// 0 after it.
		System.arraycopy(lastHash, 0, temp, 0, lastHash.length);
		Strings.writeInt(0, temp, lastHash.length);
		return hashTransformer.transform(temp);
	}

	/**
	 * The plaintext length is saved before the source is padded to a multiple of 16, then written
	 * as an 8-byte prefix. Example: 100 bytes give a 112-byte source and a 120-byte target.
	 */
	private static void encryptStream(Cipher cipher, DataStream from, DataStream to)
			throws IOException {
		from.seek(0);
		to.seek(0);
		long length = from.length();

		from.setLength(Strings.roundUp(from.length(), 16));

		final ByteWriter writer = new ByteWriter(to);
		writer.writeLong(length);
		long l = Strings.roundUp(length, 16) + 8;
		to.setLength(l);

		AesCipherFactory.decryptStream(from, to, cipher);

		from.seek(0);
		to.seek(0);
	}

	/**
	 * A stored length of 1000 sizes the target to 1024, and it is cut back to 1000 after
	 * decryption.
	 */
	private static void decryptStream(Cipher cipher, DataStream from, DataStream to) throws IOException {

		from.seek(0);
		to.seek(0);
		final BinaryReader reader = new BinaryReader(from);
		final long length = reader.readLong();
		to.setLength(Strings.roundUp(length, 512));

		AesCipherFactory.decryptStream(from, to, cipher);

		to.setLength(length);

		from.seek(0);
		to.seek(0);
	}

	private byte[] randomBytes(int size) {
		byte[] b = new byte[size];
		random.fillRandom(b);
		return b;
	}

	/**
	 * Encrypts 16 random verifier bytes and their hash, zero-padded to 32 bytes, with the same
	 * cipher that later encrypts the payload.
	 */
	private StandardEncryptionVerifier createVerifier(Cipher cipher, byte[] saltValue)
			throws BadPaddingException, IllegalBlockSizeException {
		Sha1Digest h = new Sha1Digest();
		byte[] verifier = randomBytes(16);
		byte[] r = h.transform(verifier);

		byte[] verifierHash = new byte[32];
		System.arraycopy(r, 0, verifierHash, 0, r.length);

		final StandardEncryptionVerifier ev = new StandardEncryptionVerifier();
		ev.saltValue = saltValue;
		ev.saltSize = 16;
		ev.verifierHashSize = 32;
		// doFinal resets the cipher to its initialized state, so it can go on to encrypt the hash
		// and the payload.
		ev.verifier = cipher.doFinal(verifier, 0, verifier.length);
		ev.verifierHash = cipher.doFinal(verifierHash, 0, verifierHash.length);
		return ev;
	}

	@Override
	public void encode(DataStream from, DataStream integrityStream, DataStream to,
			String password) throws SaveException, IOException, InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		from.seek(8);
		final BinaryReader reader = new BinaryReader(from);
		final EncryptionHeader header = new EncryptionHeader(reader);
		final StandardEncryptionVerifier verifier = new StandardEncryptionVerifier(reader, true);

		validateHeader(header);

		final Sha1Digest h = new Sha1Digest();
		// header.providerType is passed as the key size in bits.
		final byte[] key = deriveKey(header.providerType, h, password, verifier.saltValue);
		final Cipher cipher = AesCipherFactory.createDecryptCipher(key);

		verifyPassword(cipher, verifier);
		decryptStream(cipher, integrityStream, to);
	}

	private static void verifyPassword(Cipher cipher, StandardEncryptionVerifier verifier)
			throws SaveException, BadPaddingException, IllegalBlockSizeException {
		final Sha1Digest h = new Sha1Digest();
		final byte[] decryptedVerifier = cipher.doFinal(verifier.verifier, 0, verifier.verifier.length);
		final byte[] decryptedHash = cipher.doFinal(verifier.verifierHash, 0, verifier.verifierHash.length);
		final byte[] verifierHash2 = h.transform(decryptedVerifier);

		// Only the first verifierHashSize bytes are compared, and a mismatch throws SaveException.
		if (!ByteUtils.prefixEquals(decryptedHash, verifierHash2, verifier.verifierHashSize))
			throw new SaveException("The document password is incorrect.");
	}

	@Override
	public void decode(DataStream from, DataStream integrityStream, DataStream to,
			String password) throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		// The header and verifier are written to from, in the order that encode reads them, before
		// integrityStream is encrypted into to.
		final Sha1Digest h = new Sha1Digest();

		final ByteWriter writer = new ByteWriter(from);
		writeEncryptionHeader(writer);

		byte[] saltValue = randomBytes(16);
		final byte[] key = deriveKey(128, h, password, saltValue);
		final Cipher e = AesCipherFactory.createEncryptCipher(key);

		final StandardEncryptionVerifier verifier = createVerifier(e, saltValue);
		verifier.write(writer);

		encryptStream(e, integrityStream, to);
	}

	/**
	 * Every value written is fixed; 128 matches the key size that decode derives.
	 */
	private static void writeEncryptionHeader(ByteWriter writer) throws IOException {
		// version, flags and header size, followed by the header fields
		writer.writeInt(131076);
		writer.writeInt(36);

		writer.writeInt(140);
		writer.writeInt(36);
		writer.writeInt(0);
		writer.writeInt(26126);
		writer.writeInt(32772);
		writer.writeInt(128);
		writer.writeInt(24);
		writer.writeInt(0);
		writer.writeInt(0);

		final String csp = "Microsoft Enhanced RSA and AES Cryptographic Provider";
		TextCodec.writeUnicodeString(csp, writer);

	}

}
