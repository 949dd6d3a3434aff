package com.solteto.writer;

import java.io.IOException;

import app.chart.BlipHeader;
import app.chart.DataStream;
import app.chart.SeedGenerator;
import app.chart.Strings;

/**
 * XORs the leading bytes of a font stream with a key. Applying the same key a second time restores
 * the original bytes.
 */
class FontObfuscator
{
	static String obfuscateFont(EmbeddedFontEntry entry, DataStream output) throws IOException
	{
		byte[] data = entry.getData();
		if (data == null)
			throw new IllegalArgumentException("fontData");

		// At most 32 bytes are keyed; a shorter font is keyed over its whole length.
		byte[] head = new byte[Math.min(data.length, 32)];
		System.arraycopy(data, 0, head, 0, head.length);
		BlipHeader key = SeedGenerator.deriveKey(new Object[] { data });
		xorWithKey(head, key);
		output.write(head, 0, head.length);
		output.write(data, head.length, entry.getData().length - head.length);
		// The returned text comes from the same key used for the XOR, so the font can be restored
		// later.
		return key.get("B").toUpperCase();
	}

	private static void xorWithKey(byte[] data, BlipHeader key)
	{
		byte[] keyBytes = Strings.swapTableBytes(key);
		int j = 0;
		// The key bytes are used in reverse order, twice over. A 16-byte key therefore covers 32
		// bytes, matching the head size above.
		for (int i = 0; i < 2; i++)
			// Loop through each byte in the GUID in reverse.
			for (int k = keyBytes.length - 1; k >= 0; k--)
				// If offset is past end of fontStream, stop.
				if (j >= data.length)
					return;
				// Xor the current position in the font stream with the byte from the guid.
				else
					data[j++] ^= keyBytes[k];
	}

	/**
	 * Works on the array in place; bytes past twice the key length are left untouched.
	 */
	static void applyFontKey(byte[] data, String keyGuid)
	{
		if (data == null) throw new IllegalArgumentException("fontData");
		xorWithKey(data, new BlipHeader(keyGuid));
	}
}
