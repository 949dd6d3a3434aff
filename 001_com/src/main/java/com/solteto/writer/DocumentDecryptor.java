package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.BitConverter;
import app.chart.ByteArrayBuffer;
import app.chart.ByteUtils;
import app.chart.ByteWriter;
import app.chart.CompoundFile;
import app.chart.DataStream;
import app.chart.Md5;
import app.chart.RC4Cipher;
import app.chart.RandomBytes;
import app.chart.TextEncoding;

import java.io.IOException;

/**
 * Generates the password key and associated checksum, and uses these to encrypt the document.
 */
class DocumentDecryptor
{
	///  Generates a key from the password and supplied salt.
	private RC4Cipher deriveKey(String password, byte[] salt)
	{
		// Hash the Unicode bytes of the password.
		keyBytes = digest(TextEncoding
			.getUnicodeEncoding().getBytes(password == null ? "" : password));

		// Repeat the first five key bytes followed by the salt sixteen times.
		byte[] value = new byte[336];

		for (int i = 0; i < 16; i++)
		{
			System.arraycopy(keyBytes, 0, value, i * 21, 5);
			System.arraycopy(salt, 0, value, i * 21 + 5, 16);
		}

		// Hash the 336-byte value.
		keyBytes = digest(value);

		RC4Cipher cipher = new RC4Cipher();
		setBlockKey(cipher, 0);

		return cipher;
	}

	///  Sets the key for the specified block of data using the specified hash.
	private void setBlockKey(RC4Cipher cipher, long block)
	{
		byte[] blockKey = new byte[16];
		System.arraycopy(keyBytes, 0, blockKey, 0, 5);
		System.arraycopy(BitConverter.toBytes64(block), 0, blockKey, 5, 4);
		cipher.setKey(digestPrefix(blockKey, 9));
	}

	///  Encrypts the object data using the specified arguments.
	private void hashStream(RC4Cipher context, DataStream dataStream)
		throws IOException
	{
		if (dataStream == null)
			return;

		dataStream.setPosition(0L);

		int processed = 0;
		long currentBlock = 0;
		setBlockKey(context, currentBlock);

		byte[] buffer = new byte[16];
		while (processed < dataStream.getLength())
		{
			int bytesRead = dataStream.read(buffer, 0, buffer.length);
			context.transform(buffer, bytesRead);

			// Move back one step and write the encrypted value.
			dataStream.setPosition(dataStream.getPosition() - bytesRead);
			dataStream.write(buffer, 0, bytesRead);

			// Count the processed bytes.
			processed += bytesRead;

			// Whenever the current block is exhausted, modify the key.
			if (processed % 512 == 0)
			{
				currentBlock++;
				setBlockKey(context, currentBlock);
			}
		}

		dataStream.setPosition(0L);
	}

	///  Opens a CFS Stream and encrypts the data.
	private void hashStreamEntry(RC4Cipher context, CompoundFile file, String path, int size)
		throws IOException
	{
		DataStream dataStream =
			(ByteArrayBuffer) file.getRoot().findEntry((Object) path);
		if (dataStream == null)
			return;

		byte[] data = new byte[size];

		// Read the header data into the buffer.
		dataStream.setPosition(0L);
		dataStream.read(data, 0, size);

		// Encrypt the stream.
		hashStream(context, dataStream);

		// Roll back the position again, and write the header back.
		dataStream.setPosition(0L);
		dataStream.write(data, 0, size);
	}

	///  Verifies the password supplied by the user.
	private boolean verifyPassword(BinaryReader reader, String password)
	{
		byte[] salt = reader.readBytes(16);
		byte[] verifier = reader.readBytes(16);
		byte[] verifierHashInput = reader.readBytes(16);

		RC4Cipher context = deriveKey(password, salt);

		context.transform(verifier, 16);
		context.transform(verifierHashInput, 16);

		byte[] verifierHash = digest(verifier);
		return ByteUtils.areEqual(verifierHash, verifierHashInput, 16);
	}

	///  Creates a buffer of random bytes.
	private byte[] randomBytes(int count)
	{
		byte[] buffer = new byte[count];
		random.fillRandom(buffer);
		return buffer;
	}

	///  Calculates the MD5 (16 bytes length) digest of the given byte data.
	private static byte[] digest(byte[] data)
	{
		Md5 provider = new Md5();
		provider.update(data, data.length);
		provider.finish();
		return provider.getDigest();
	}

	///  Read only the first 'byteCount' bytes and hash them.
	private static byte[] digestPrefix(byte[] data, int byteCount)
	{
		Md5 provider = new Md5();
		provider.update(data, byteCount);
		provider.finish();
		return provider.getDigest();
	}

	///  Writes a random salt, the encrypted verifier and the encrypted verifier hash.
	private void writeVerifier(ByteWriter writer, String password)
		throws IOException
	{
		byte[] salt = randomBytes(16);
		byte[] verifier = randomBytes(16);

		RC4Cipher context = deriveKey(password, salt);

		byte[] encryptedVerifier = new byte[16];
		byte[] encryptedVerifierHash = new byte[16];

		context.transform(verifier, encryptedVerifier);
		context.transform(
			digest(verifier),
			encryptedVerifierHash);

		writer.writeBytes(salt);
		writer.writeBytes(encryptedVerifier);
		writer.writeBytes(encryptedVerifierHash);
	}

	///  Applies the stream cipher to the document streams.
	private void computeStreamHashes(CompoundFile compoundFile, String versionStreamName)
		throws IOException
	{
		RC4Cipher context = new RC4Cipher();
		hashStreamEntry(context, compoundFile, versionStreamName, 52);
		hashStreamEntry(context, compoundFile, "WordDocument", 68);
		hashStreamEntry(context, compoundFile, "Data", 0);
	}

	///  Writes the information required to store the encryption details.
	void writeEncryption(ByteWriter writer, String password)
		throws IOException
	{
		// Encryption version 1.1.
		writer.writeInt((0x0001 << 16) | 0x0001);
		writeVerifier(writer, password);
	}

	///  Encrypts the document streams.
	void protectDocument(CompoundFile compoundFile, String versionStreamName)
		throws IOException
	{
		computeStreamHashes(compoundFile, versionStreamName);
	}

	///  Validates the password provided by the user and then decrypts the file contents.
	void decryptDocument(CompoundFile compoundFile, String versionStreamName, String password)
		throws StyleException, SaveException, IOException
	{
		ByteArrayBuffer stream = compoundFile.getRoot().getStream(versionStreamName);
		BinaryReader reader = new BinaryReader(stream);

		switch (reader.readInt())
		{
			case (0x0001 << 16) | 0x0001: // 65537

				if (!verifyPassword(reader, password))
					throw new SaveException(
						"The document password is incorrect.");

				computeStreamHashes(compoundFile, versionStreamName);
				break;

			case (0x0002 << 16) | 0x0002: // 131074
			case (0x0002 << 16) | 0x0003: // 131075
			case (0x0002 << 16) | 0x0004: // 131076
				throw new StyleException(
					"The document is encrypted using the RC4 CryptoAPI Encryption and this not currently supported.");

			default:
				throw new IllegalStateException("Unexpected encryption version.");
		}
	}


	// Hash of the password key and the salt.
	private byte[] keyBytes;
	private RandomBytes random = new RandomBytes();
}
