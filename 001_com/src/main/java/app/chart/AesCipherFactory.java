/*
 * Builds AES ciphers in ECB mode with no padding from a raw key, and streams one DataStream
 * through a decrypting cipher into another with StreamCopier.
 */
package app.chart;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesCipherFactory
{
	public static Cipher createDecryptCipher(byte[] key) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException
	{
		// With NoPadding the data length must be a multiple of the 16-byte AES block, and the key
		// must be 16, 24 or 32 bytes or init throws InvalidKeyException.
		Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
		SecretKeySpec k = new SecretKeySpec(key, "AES");
		c.init(Cipher.DECRYPT_MODE, k);
		return (c);
	}
	
	public static void decryptStream(DataStream inputStream, DataStream outputStream, Cipher cipher)
	{
		// The cipher must already be initialised, for example by createDecryptCipher, because
		// bytes are decrypted as StreamCopier reads them from the wrapped stream.
		StreamCopier.copy(
			new CipherInputStream(new DataStreamInput(inputStream), cipher),
			outputStream);
	}
	
	public static Cipher createEncryptCipher(byte[] key) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException
	{
		Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
		SecretKeySpec k = new SecretKeySpec(key, "AES");
		c.init(Cipher.ENCRYPT_MODE, k);
		return (c);
	}
}
