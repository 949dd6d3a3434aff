/*
 * Parses a long from the string at the position in pos[0] and moves pos[0] past the parsed text.
 */
package app.chart;

public class NumberParser {

    private static int skipDigits(String string, int base, int start) {
        int len = string.length();
        if (string.charAt(0) == '-')
            start++;
        while (start < len && Character.digit(string.charAt(start), base) != -1)
            start++;
        return start;
    }


    public static long parseLong(String s, int radix, int style, int[] pos) {
        if (s == null)
            throw new IllegalArgumentException("s");
        int startPos = pos[0];
        // style 8192: the number ends at the first non-digit, otherwise at the end of the string
        int endPos = (style == 8192) ? skipDigits(s, radix, startPos) : s.length();
        // E.g. "12ab" at 0 with radix 10 parses "12" and leaves pos[0] at 2; other styles pass the
        // whole remainder to Long.parseLong, which throws on any non-digit.
        String value = s.substring(startPos, endPos);
        pos[0] = endPos;
        return Long.parseLong(value, radix);
    }
}
