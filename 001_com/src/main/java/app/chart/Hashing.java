/*
 * Hashes strings with two mixed accumulators, and wraps a Md5Digest digest of bytes in a
 * BlipHeader.
 */
package app.chart;

public class Hashing
{
	public static int hashString(String s)
	{
		int rem = s.length();

		int hash1 = (5381 << 16) + 5381;
		int hash2 = hash1;

		int p = 0;

		// Each pass takes four chars: c0 and c1 feed hash2, c2 and c3 feed hash1, and missing
		// chars count as 0. With two or fewer left only hash2 changes, so a 2-char string never
		// touches hash1.
		while (rem > 0)
		{
			char c0 = s.charAt(p);
			char c1 = rem > 1 ? s.charAt(p + 1) : 0;
			char c2 = rem > 2 ? s.charAt(p + 2) : 0;
			char c3 = rem > 3 ? s.charAt(p + 3) : 0;

			hash2 = ((hash2 >> 27) + ((hash2 << 5) + hash2)) ^ ((c1 << 16) + c0);

			if (rem <= 2)
			{
				break;
			}

			rem = rem - 4;
			p = p + 4;

			hash1 = ((hash1 << 5) + hash1 + (hash1 >> 27)) ^ ((c3 << 16) + c2);
		}

		return hash2 + (1566083941 * hash1);
	}

	public static BlipHeader wrapBytes(byte[] data)
	{
		return createFromBytes(data, 0, data.length);
	}

	public static BlipHeader createFromBytes(byte[] data, int offset, int length)
	{
		Md5Digest transformer = new Md5Digest();
		byte[] digest = transformer.computeDigest(data, offset, length);

		return new BlipHeader(digest);
	}
}
