/*
 * Builds a 16-byte key for a BlipHeader from strings or integers, or returns BlipHeader.empty()
 * while the static enabled flag is false. Strings are hashed with Hashing.hashString and integers
 * are used as they are, and each resulting value is XORed into the key.
 */
package app.chart;

public class SeedGenerator
{
    private static int counter;

    private static boolean enabled = false;

    private static int toSeedValue(Object item)
    {
        Object value = item;
        if (value instanceof byte[])
        {
            byte[] bytes = (byte[])value;
            value = ByteUtils.copyRange(bytes, 0, Math.min(256, bytes.length));
        }

        int result;
        if (value instanceof String)
        {
            result = Hashing.hashString((String)value);
        }
        else if (value instanceof Integer)
        {
            result = (Integer)value;
        }
        else
        {
            // Any type other than String or Integer is rejected with
            // UnsupportedOperationException.
            throw new UnsupportedOperationException("Type of object is not supported.");
        }

        return result;
    }

    public static BlipHeader deriveKey(Object... values)
    {
        BlipHeader result;
        if (! SeedGenerator.enabled)
            result = BlipHeader.empty();
        else
        {
            if (values.length == 0)
            {
                // With no arguments, the shared counter supplies the value and is then
                // incremented, so successive calls draw 0, 1, 2 and so on.
                values = new Object[] { SeedGenerator.counter++ }
                ;
            }

            byte[] key = new byte[16];
            // each value is mixed into the next four-byte slot of the key, wrapping around
            int offset = 0;
            for (Object value : values)
            {
                int m = SeedGenerator.toSeedValue(value);
                int mCurrent = BitConverter.readInt32(key, offset);
                Strings.writeInt(m ^ mCurrent, key, offset);
                offset += 4;
                // With five values, the fifth wraps back to offset 0 and is XORed with the first.
                // If those two values are equal, the slot cancels to zero.
                offset %= 16;
            }

            result = new BlipHeader(key);
        }

        return result;
    }
}
