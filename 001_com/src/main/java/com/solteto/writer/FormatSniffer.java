package com.solteto.writer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

import app.chart.Base64Codec;
import app.chart.ByteArrayBuffer;
import app.chart.CompoundFile;
import app.chart.DataStream;
import app.chart.StorageDirectory;

/**
 * A password-protected package: a compound file holding the "EncryptionInfo" and
 * "EncryptedPackage" streams. Decrypts packages that use agile (XML-described) AES encryption.
 */
class FormatSniffer
{
	private static final byte[] KEY_BLOCK = { 0x14, 0x6e, 0x0b, (byte) 0xe7, (byte) 0xab, (byte) 0xac, (byte) 0xd0, (byte) 0xd6 };
	private StorageDirectory root;

	FormatSniffer(CompoundFile file)
	{
		this.root = file.getRoot();
	}

	boolean isValid()
	{
		return root.getStream("EncryptionInfo") != null && root.getStream("EncryptedPackage") != null;
	}

	/**
	 * The decrypted package. A wrong password, or an encryption other than agile, throws.
	 */
	DataStream decrypt(String password) throws Exception
	{
		byte[] info = root.getStream("EncryptionInfo").toByteArray();
		if (info.length < 8 || info[0] != 4 || info[2] != 4)
			throw new StyleException("This encryption of the document is not supported.");
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Element xml = f.newDocumentBuilder().parse(new ByteArrayInputStream(info, 8, info.length - 8)).getDocumentElement();
		Element keyData = (Element) xml.getElementsByTagNameNS("*", "keyData").item(0);
		Element encKey = (Element) xml.getElementsByTagNameNS("*", "encryptedKey").item(0);

		String hashName = hashName(encKey.getAttribute("hashAlgorithm"));
		byte[] salt = Base64Codec.decode(encKey.getAttribute("saltValue"));
		int keyBytes = Integer.parseInt(encKey.getAttribute("keyBits")) / 8;
		MessageDigest md = MessageDigest.getInstance(hashName);
		md.update(salt);
		byte[] h = md.digest((password == null ? "" : password).getBytes(StandardCharsets.UTF_16LE));
		int spinCount = Integer.parseInt(encKey.getAttribute("spinCount"));
		byte[] counter = new byte[4];
		for (int i = 0; i < spinCount; i++)
		{
			ByteBuffer.wrap(counter).order(ByteOrder.LITTLE_ENDIAN).putInt(0, i);
			md.update(counter);
			h = md.digest(h);
		}
		md.update(h);
		byte[] passwordKey = fit(md.digest(KEY_BLOCK), keyBytes, (byte) 0x36);
		byte[] secret = Arrays.copyOf(aes(passwordKey, fit(salt, Integer.parseInt(encKey.getAttribute("blockSize")), (byte) 0x36),
				Base64Codec.decode(encKey.getAttribute("encryptedKeyValue"))), keyBytes);

		byte[] data = root.getStream("EncryptedPackage").toByteArray();
		long size = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getLong(0);
		byte[] keySalt = Base64Codec.decode(keyData.getAttribute("saltValue"));
		int blockSize = Integer.parseInt(keyData.getAttribute("blockSize"));
		MessageDigest ivHash = MessageDigest.getInstance(hashName(keyData.getAttribute("hashAlgorithm")));
		ByteArrayBuffer out = new ByteArrayBuffer();
		for (int offset = 8, segment = 0; offset < data.length; offset += 4096, segment++)
		{
			ByteBuffer.wrap(counter).order(ByteOrder.LITTLE_ENDIAN).putInt(0, segment);
			ivHash.update(keySalt);
			byte[] iv = fit(ivHash.digest(counter), blockSize, (byte) 0x36);
			byte[] plain = aes(secret, iv, Arrays.copyOfRange(data, offset, Math.min(data.length, offset + 4096)));
			out.write(plain, 0, plain.length);
		}
		if (out.getLength() < size)
			throw new StyleException("The password is incorrect or the document is damaged.");
		out.setLength(size);
		out.setPosition(0L);
		return out;
	}

	private static String hashName(String name)
	{
		// "SHA512" names the digest "SHA-512", and so on.
		return name.startsWith("SHA") && !name.startsWith("SHA-") && name.length() > 4 ? "SHA-" + name.substring(3) : name;
	}

	private static byte[] fit(byte[] value, int length, byte pad)
	{
		byte[] r = Arrays.copyOf(value, length);
		if (value.length < length)
			Arrays.fill(r, value.length, length, pad);
		return r;
	}

	private static byte[] aes(byte[] key, byte[] iv, byte[] data) throws Exception
	{
		Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
		c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		// Only whole blocks are deciphered; a shorter tail cannot be valid data.
		return c.doFinal(data, 0, data.length - data.length % 16);
	}
}
