/*
 * Builds and caches 8×8 two-color pattern images as encoded bytes. A static block loads a mask
 * table of eight bytes per pattern. getPatternBytes looks up a key made from the weight and both
 * colors, and on a miss generatePattern paints and encodes the image while the shared lock is
 * held.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

class HatchPatternCache
{
	private static HashMap<String, byte[]> patternCache
		= new HashMap<String, byte[]>();

	private static Object cacheLock = new Object();
	private static byte[] hatchMasksData;

	static
	{
		try
		{
			DataStream s = PlatformUtil.loadResource(
				"Aspose.Resources.HatchMasks.dat");

			try
			{
				hatchMasksData = new byte[(int)s.length()];

				s.read(hatchMasksData, 0, hatchMasksData.length);
			}
			finally
			{
				if (s != null)
				{
					s.close();
				}
			}
		}
		catch (Exception ex)
		{
			// A load failure is rethrown unchecked, so initialization of the class fails.
			throw new RuntimeException(ex);
		}
	}

	static byte[] getPatternBytes(FlagMasks pattern)
		throws IOException, IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException
	{
		String key = patternKey(pattern);

		byte[] bytes;

		synchronized (cacheLock)
		{
			bytes = patternCache.get(key);
		}

		if (bytes == null)
		{
			// The key is checked again under the lock, so two threads that miss together generate
			// the pattern only once.
			synchronized (cacheLock)
			{
				bytes = patternCache.get(key);

				if (bytes == null)
				{
					bytes = generatePattern(pattern);
					patternCache.put(key, bytes);
				}
			}
		}

		return bytes;
	}

	private static byte[] generatePattern(FlagMasks pattern)
		throws IOException, IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException
	{
		byte[] tempBytes = new byte[8];
		System.arraycopy(hatchMasksData, pattern.getWeight() * 8, tempBytes, 0,
			8);

		PixelImage image;

		image = new PixelImage(8, 8);

		try
		{
			for (int i = 0; i < 8; i++)
			{
				for (int j = 0; j < 8; j++)
				{
					// Each byte is a row with its high bit at x = 0, and set bits take the start
					// color. Row i is drawn at y = 7 - i, so a byte 0x81 in row 0 colors x 0 and x
					// 7 of the bottom row.
					boolean set = ((tempBytes[i] & (0xff & (128 >> j)))
						> 0);
					var color = set ? pattern.getStartColor() :
						pattern.getEndColor();

					image.setPixel(j, 7 - i, color);
				}
			}

			ByteArrayBuffer s = new ByteArrayBuffer();
			image.writeFormat(s, 6);

			return Strings.toBytes(s);
		}
		finally
		{
			if (image != null)
			{
				image.recycleBitmap();
			}
		}
	}

	private static String patternKey(FlagMasks pattern)
	{
		return StringUtils.format("{0}{1:X}{2:X}",
			pattern.getWeight(),
			pattern.getEndColor().getValue(),
			pattern.getStartColor().getValue());
	}
}
