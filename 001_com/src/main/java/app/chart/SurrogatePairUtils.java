/*
 * Converts between UTF-16 surrogate pairs and Unicode code points, validating inputs and throwing
 * IllegalArgumentException on bad positions, lone surrogates or out-of-range values. The constants
 * are the standard surrogate bases 0xD800 and 0xDC00, and 65536 is the first supplementary code
 * point.
 */
package app.chart;

public class SurrogatePairUtils
{
    public static int toCodePoint(char highSurrogate, char lowSurrogate)
    {
        if (!isHighSurrogate(highSurrogate))
            throw new IllegalArgumentException("Parameter name: leadSurrogate");
        if (!isLowSurrogate(lowSurrogate))
            throw new IllegalArgumentException("Parameter name: tailSurrogate");
        // Example: high 55357 and low 56832 give 61 * 1024 + 512 + 65536 = 128512.
        int codePoint = (highSurrogate - 55296) * 1024 + (lowSurrogate - 56320) + 65536;
        return codePoint;
    }

    public static int codePointAt(String s, int pos)
    {
        if (s == null)
            throw new IllegalArgumentException("s");
        if (pos < 0 || pos >= s.length())
            throw new IllegalArgumentException("Parameter name: position");
        int codePoint;
        // A lone surrogate, or a high surrogate at the last index, throws instead of returning a
        // half pair.
        if (!isSurrogate(s.charAt(pos)))
            codePoint = s.charAt(pos);
        else if (isSurrogatePairAt(s, pos))
            codePoint = toCodePoint(s.charAt(pos), s.charAt(pos + 1));
        else
            throw new IllegalArgumentException("Characters at specified position doesn't form a valid surrogate pair.");
        return codePoint;
    }

    public static String fromCodePoint(int utf32Char)
    {
        if (!isValidCodePoint(utf32Char))
            throw new IllegalArgumentException("Parameter name: utf32Char");
        String result;
        if (isSupplementary(utf32Char))
        {
            // Inverse of toCodePoint: 128512 - 65536 = 62976, which is 61 * 1024 + 512, giving
            // lead 55357 and tail 56832.
            char lead = (char)((utf32Char - 65536) / 1024 + 55296);
            char tail = (char)((utf32Char - 65536) % 1024 + 56320);
            result = new String(new char[] { lead, tail});
        } else
        {
            result = StringUtils.repeat((char)utf32Char, 1);
        }
        return result;
    }

    
    public static boolean isSurrogate(char c)
    {
        return isHighSurrogate(c) || isLowSurrogate(c);
    }

    
    public static boolean isHighSurrogate(char s)
    {
        return s >= '\uD800' && s <= '\uDBFF';
    }

    
    public static boolean isValidCodePoint(int codePoint)
    {
        // Excludes the surrogate block 55296 to 57343 and anything above 1114111.
        return codePoint >= 0 && codePoint < 55296 || codePoint > 57343 && codePoint <= 1114111;
    }

    
    public static boolean isSurrogatePairAt(String s, int pos)
    {
        boolean result = false;
        if (s == null)
            throw new IllegalArgumentException("s");
        if (pos < 0 || pos >= s.length())
            throw new IllegalArgumentException("Parameter name: position");
        // The last position can never start a pair, so the pos + 1 lookup stays in range.
        if (pos != s.length() - 1 && isHighSurrogate(s.charAt(pos)) && isLowSurrogate(s.charAt(pos + 1)))
            result = true;
        return result;
    }

    
    public static boolean isLowSurrogate(char s)
    {
        return s >= '\uDC00' && s <= '\uDFFF';
    }

    
    public static boolean isSupplementary(int utf32Char)
    {
        return utf32Char >= 65536 && utf32Char <= 1114111;
    }
}
