/*
 * Static string helpers for splitting with character or string separators, limits and empty-entry
 * removal, trimming and stripping, padding, joining, null-tolerant concatenation, character and
 * substring searches, and null-ordered comparisons. The limited split overloads share one path: a
 * finder records separator start positions, plus match lengths for string separators, in arrays
 * sized to the input, then splitByIndicesLimit or splitByIndices cuts the string at those
 * positions. An empty character set passed to containsChar means white space, which is how trim,
 * trimStart and trimEnd work. Case-sensitive comparisons go through the default Collator, not char
 * codes.
 */
package app.chart;

import java.text.Collator;
import java.text.MessageFormat;

public class StringUtils {

    private StringUtils() {}

    /// <summary>
    /// Gets an empty string ("")
    /// </summary>
    public static String EMPTY = "";
    static final char[] EMPTY_CHARS = {};

    /// <summary>
    /// Returns <see langword="true"/> if the specified string is null or empty (its length is zero).
    /// </summary>
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /// <summary>
    /// Compares two strings for equality.
    /// </summary>
    /// <param name="s1">The first string to compare.</param>
    /// <param name="s2">The second string to compare.</param>
    /// <returns>Returns <see langword="true"/> if both strings are equal; <see langword="false"/> otherwise.</returns>
    public static boolean equal(String s1, String s2) {
        return s1 == s2 || (s1 != null && s2 != null && s1.equals(s2));
    }

    // An empty set stands for white space: trim, trimStart and trimEnd pass EMPTY_CHARS.
    private static boolean containsChar(char[] chars, char ch) {
        // With an empty set a char matches when Java counts it as whitespace or as a Unicode space
        // separator, so the no-break space is trimmed too, although Character.isWhitespace alone
        // rejects it.
        if (chars.length == 0)
            return Character.isWhitespace(ch) || Character.isSpaceChar(ch);
        boolean ret = false;

        for (int j = 0; j < chars.length; j++) {
            if (chars[j] == ch) {
                ret = true;
                break;
            }
        }

        return ret;
    }

    /// <summary>
    /// Splits a string.
    /// </summary>
    /// <param name="s">The string to split.</param>
    /// <param name="separators">A character array that delimit the substrings.</param>
    /// <param name="limit">The limit of the substrings resulting of the split. Must be greater than or equal to zero.</param>
    /// <param name="options">A SplitOptions enumeration value.</param>
    /// <returns>An array with the substrings.</returns>
    public static String[] split(String s, char[] separators, int limit, SplitOptions options) {
        // Assertions only run when enabled with -ea, so the limit rule is not checked otherwise.
        assert limit >= 0;

        boolean removeEmptyEntries = options == SplitOptions.REMOVE_EMPTY_ENTRIES;

        // A zero limit always yields no strings; an empty input yields none only when empty
        // entries are removed, otherwise it falls through and comes back as a single "".
        if (limit == 0 || (removeEmptyEntries && s.length() == 0)) {
            return new String[0];
        }

        // One slot per character is enough for a separator at every position; a null or empty
        // separator set means white space, as decided in findCharIndices.
        int[] indices = new int[s.length()];
        int numIndices = findCharIndices(s, separators, indices);

        // With no separator found, or limit 1, the whole input is the single result, even when it
        // is made only of separators.
        if (numIndices == 0 || limit == 1) {
            return new String[]{s};
        }

        if (removeEmptyEntries) {
            return splitByIndices(s, indices, null, numIndices, limit);
        }

        return splitByIndicesLimit(s, indices, null, numIndices, limit);
    }

    /**
     * Keeps empty entries: cuts at the first limit-1 separators and leaves the rest, separators
     * included, in the last piece. Example: "a,,b,c" with ',' and limit 3 finds positions 1, 2, 4,
     * caps them to two, and gives "a", "", "b,c". lengths is null for single characters, else the
     * length of each match.
     */
    private static String[] splitByIndicesLimit(String s, int[] indices, int[] lengths, int indicesCount, int limit) {

        assert limit >= 2;

        final int maxStringsCount = limit - 1;
        if (indicesCount >= maxStringsCount) {
            indicesCount = maxStringsCount;
        }

        String[] result = new String[indicesCount + 1];
        int index = 0;
        int charIndex = 0;

        for (int i = 0; i < indicesCount && charIndex < s.length(); i++) {
            result[index++] = s.substring(charIndex, indices[i]);
            charIndex = indices[i] + (lengths == null ? 1 : lengths[i]);
        }

        // When the last used separator ends the string nothing follows it, so the final slot gets
        // ""; "a," gives "a" and "".
        if (charIndex < s.length() && indicesCount >= 0) {
            result[index] = s.substring(charIndex);
        } else if (index == indicesCount) {
            result[index] = "";
        }

        return result;
    }

    /**
     * Drops empty entries and returns at most limit strings; once limit-1 pieces are taken,
     * separators directly after the last cut are skipped and the remainder, later separators
     * included, becomes the last piece. Example: ",a,,b,c" with ',' and limit 2 finds 0, 2, 3, 5
     * and gives "a" and "b,c".
     */
    private static String[] splitByIndices(String s, int[] indices, int[] lengths, int indicesCount, int limit) {

        assert limit >= 2;

        int arraySize;

        if (indicesCount < limit) {
            arraySize = indicesCount + 1;
        } else {
            arraySize = limit;
        }

        String[] result = new String[arraySize];
        int index = 0;
        int i = 0;
        int charIndex = 0;

        for (i = 0; i < indicesCount; i++) {
            int length = indices[i] - charIndex;
            if (length > 0) {
                result[index++] = s.substring(charIndex, indices[i]);
            }

            charIndex = indices[i] + (lengths == null ? 1 : lengths[i]);
            if (index == limit - 1) {
                while (i < indicesCount - 1 && charIndex == indices[++i]) {
                    charIndex += lengths == null ? 1 : lengths[i];
                }

                break;
            }
        }

        assert index < arraySize;

        if (charIndex < s.length()) {
            result[index++] = s.substring(charIndex);
        }

        String[] array = null;
        // Slots left unused by dropped empties are trimmed off with a copy; "a,,b" fills two of
        // three slots and returns "a", "b".
        if (index == arraySize) {
            array = result;
        } else {
            array = new String[index];
            System.arraycopy(result, 0, array, 0, array.length);
        }

        return array;
    }

    /// <summary>
    /// Splits a string at every occurrence of the separator character.
    /// </summary>
    public static String[] split(String s, char separator) {
        // Every separator starts a new piece, so n separators always give n+1 strings with empties
        // kept: "a,,b" gives "a", "", "b" and "," gives two empty strings.
        int[] indices = new int[s.length()];
        int indicesCount = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == separator) {
                indices[indicesCount] = i;
                indicesCount++;
            }
        }

        String[] result = new String[indicesCount + 1];

        if (indicesCount == 0) {
            result[0] = s;
        } else {
            int charIndex = 0;
            int i = 0;
            int index = 0;

            for (i = 0; i < indicesCount; i++) {
                result[index++] = s.substring(charIndex, indices[i]);
                charIndex = indices[i] + 1;
            }
            result[index] = s.substring(charIndex, s.length());
        }

        return result;
    }

    /// <summary>
    /// Splits a string at whitespace.
    /// </summary>
    public static String[] split(String s) {
        // A null separator array makes findCharIndices split on white space, with no limit and
        // empty entries kept.
        return split(s, (char[]) null);
    }

    /// <summary>
    /// Equivalent to <see cref="Split(char[], int, SplitOptions)"/> with <see cref=" int.MaxValue"/> and <c>SplitOptions.None</c>.
    /// </summary>
    /// <param name="s">The string to split.</param>
    /// <param name="separators">A character array that delimit the substrings.</param>
    /// <returns>An array with the substrings.</returns>
    public static String[] split(String s, char[] separators) {
        return split(s, separators, Integer.MAX_VALUE, SplitOptions.NONE);
    }

    public static String[] split(String s, char[] separators, int limit) {
        return split(s, separators, limit, SplitOptions.NONE);
    }

    /// <summary>
    /// Equivalent to <see cref="Split(String, String[], int, SplitOptions)"/> with <see cref=" int.MaxValue"/>.
    /// </summary>
    /// <param name="s">The string to split.</param>
    /// <param name="separators">A string array that delimit the substrings.</param>
    /// <param name="options">A SplitOptions enumeration value.</param>
    /// <returns>An array with the substrings.</returns>
    public static String[] split(String s, String[] separators, SplitOptions options) {
        return split(s, separators, Integer.MAX_VALUE, options);
    }

    /// <summary>
    /// Splits a string.
    /// </summary>
    /// <param name="s">The string to split.</param>
    /// <param name="separators">A string array that delimit the substrings.</param>
    /// <param name="limit">The limit of the substrings resulting of the split. Must be greater than or equal to zero.</param>
    /// <param name="options">A SplitOptions enumeration value.</param>
    /// <returns>An array with the substrings.</returns>
    public static String[] split(String s, String[] separators, int limit, SplitOptions options) {
        assert limit >= 0;

        boolean removeEmptyEntries = options == SplitOptions.REMOVE_EMPTY_ENTRIES;

        if (limit == 0 || (removeEmptyEntries && s.length() == 0)) {
            return new String[0];
        }

        // With no string separators the input is split on white space, and the given limit and
        // options are not applied.
        if (separators == null || separators.length == 0) {
            return split(s, (char[]) null);
        }

        // Both arrays are filled in step, holding the start and length of each match.
        int[] indices = new int[s.length()];
        int[] lengths = new int[s.length()];
        int numIndices = findSeparatorIndices(s, separators, indices, lengths);

        if (numIndices == 0 || limit == 1) {
            return new String[]{s};
        }

        if (removeEmptyEntries) {
            return splitByIndices(s, indices, lengths, numIndices, limit);
        }

        return splitByIndicesLimit(s, indices, lengths, numIndices, limit);
    }

    /**
     * Scans left to right, trying separators in array order at each position; the first match wins
     * and the scan resumes after it, so matches never overlap. Empty separators are skipped. On
     * "xab", {"ab","a"} matches "ab" at 1 while {"a","ab"} matches "a" at 1.
     */
    private static int findSeparatorIndices(String s, String[] separators, int[] separatorIndices,
                                            int[] separatorLengths) {
        assert separators != null && separators.length > 0;

        int count = 0;
        int i = 0;

        for (; i < s.length() && count < separatorIndices.length; i++) {
            for (int j = 0; j < separators.length; j++) {
                String sep = separators[j];
                if (isEmpty(sep)) {
                    continue;
                }

                int seplen = sep.length();
                // Longer separators are confirmed with regionCompare, which with case kept
                // compares through the default-locale Collator rather than char by char.
                if (s.charAt(i) == sep.charAt(0) && seplen <= s.length() - i &&
                        (seplen == 1 || regionCompare(s, i, sep, 0, seplen, false) == 0)) {
                    separatorIndices[count] = i;
                    separatorLengths[count] = seplen;
                    count++;
                    i += seplen - 1;
                    break;
                }
            }
        }

        return count;
    }

    /**
     * Records positions of characters from separators, or of white space as judged by
     * SpaceChars.isSpace when the set is null or empty; each position is stored once even if the
     * char is listed twice.
     */
    private static int findCharIndices(String s, char[] separators, int[] separatorIndices) {
        int count = 0;
        int i = 0;
        int j = 0;

        if (separators == null || separators.length == 0) {
            while (i < s.length() && count < separatorIndices.length) {
                if (SpaceChars.isSpace(s.charAt(i))) {
                    separatorIndices[count++] = i;
                }
                i++;
            }
        } else {
            while (i < s.length() && count < separatorIndices.length) {
                for (j = 0; j < separators.length; j++) {
                    if (s.charAt(i) == separators[j]) {
                        separatorIndices[count++] = i;
                        break;
                    }
                }
                i++;
            }
        }

        return count;
    }

    public static String removeRange(String s, int startIndex, int count) {
        // Only the end of the range is checked here: length 5, start 3, count 3 throws because 6 >
        // 5.
        if (startIndex + count > s.length()) {
            throw new IndexOutOfBoundsException(MessageFormat.format("String length = {0}, but startIndex = {1} and count = {2}", s.length(), startIndex, count));
        }

        return new StringBuilder(s).delete(startIndex, startIndex + count).toString();
    }

    public static String insertAt(String s, int index, String substr) {
        // An index equal to the length is allowed and appends substr; a larger one throws.
        if (index > s.length()) {
            throw new IndexOutOfBoundsException(MessageFormat.format("String length = {0}, but startIndex = {1}", s.length(), index));
        }

        return new StringBuilder(s).insert(index, substr).toString();
    }

    public static String repeat(char value, int count) {
        assert count >= 0 : "count must be greater than zero, but count = " + count;

        if (count == 0) {
            return "";
        }

        char[] chars = new char[count];
        for (int i = 0; i < count; i++) {
            chars[i] = value;
        }

        return new String(chars);
    }

    public static String padRight(String str, int totalWidth) {
        // Builds a pattern like "%-5s", which left-justifies and pads with spaces, so "ab" becomes
        // "ab   "; strings longer than the width come back unchanged.
        String format = "%-" + totalWidth + "s";
        return String.format(format, str);
    }

    /**
     * Removes every leading copy of ch: "00120" with '0' gives "120"; the same instance is
     * returned when nothing is removed.
     */
    public static String stripLeading(String s, char ch) {
        int index = 0;
        for (; index < s.length(); index++) {
            if (s.charAt(index) != ch) {
                break;
            }
        }

        return index > 0 ? s.substring(index) : s;
    }

    public static String stripLeadingChars(String s, char[] characters) {
        int index = 0;
        for (; index < s.length(); index++) {
            if (!containsChar(characters, s.charAt(index))) {
                break;
            }
        }

        return index > 0 ? s.substring(index) : s;
    }

    /**
     * Walks back from the end while chars equal ch: "1200" with '0' gives "12", and a string made
     * only of ch gives "".
     */
    public static String stripTrailing(String s, char ch) {
        int endIndex = s.length();

        while (endIndex > 0) {
            if (s.charAt(endIndex - 1) != ch) {
                break;
            }

            endIndex--;
        }

        return endIndex < s.length() ? s.substring(0, endIndex) : s;
    }

    /**
     * Passing no characters means white space, through containsChar.
     */
    public static String stripTrailingChars(String s, char... characters) {
        int endIndex = s.length();

        while (endIndex > 0) {
            if (!containsChar(characters, s.charAt(endIndex - 1))) {
                break;
            }

            endIndex--;
        }

        return endIndex < s.length() ? s.substring(0, endIndex) : s;
    }

    public static String trim(String str) {
        return trimChars(str, EMPTY_CHARS);
    }

    public static String trimStart(String str) {
        return stripLeadingChars(str, EMPTY_CHARS);
    }

    public static String trimLeading(String str, char ch) {
        return stripLeadingChars(str, new char[] { ch });
    }

    public static String[] splitWhitespace(String s) {
        return split(s);
    }

    public static String trimEnd(String str) {
        return stripTrailingChars(str, EMPTY_CHARS);
    }

    /**
     * Trims ch from both ends; both loops stop when the indexes meet, so a string made only of ch
     * becomes "".
     */
    public static String trimChar(String str, char ch) {
        int startIndex = 0;
        int endIndex = str.length();

        while (startIndex < endIndex) {
            if (str.charAt(startIndex) != ch) {
                break;
            }

            startIndex++;
        }

        while (startIndex < endIndex) {
            if (str.charAt(endIndex - 1) != ch) {
                break;
            }

            endIndex--;
        }

        return startIndex > 0 || endIndex < str.length() ? str.substring(startIndex,
                endIndex) : str;
    }

    /**
     * Same as trimChar but with a set of chars; an empty set trims white space, which is how trim
     * works.
     */
    public static String trimChars(String str, char[] characters) {
        int startIndex = 0;
        int endIndex = str.length();

        while (startIndex < endIndex) {
            if (!containsChar(characters, str.charAt(startIndex))) {
                break;
            }

            startIndex++;
        }

        while (startIndex < endIndex) {
            if (!containsChar(characters, str.charAt(endIndex - 1))) {
                break;
            }

            endIndex--;
        }

        return startIndex > 0 || endIndex < str.length() ? str.substring(startIndex,
                endIndex) : str;
    }

    public static String format(String format, Object... args) {
        if (format == null) {
            throw new IllegalArgumentException("format");
        }

        // A null args array becomes an array holding one null, so a single null argument is passed
        // on to StringBuilderUtil.appendFormat; the capacity guess allows eight chars per
        // argument.
        if (args == null) {
            args = new Object[]{null};
        }

        StringBuilder output = new StringBuilder(format.length() + (args.length * 8));
        StringBuilderUtil.appendFormat(output, format, args);
        return output.toString();
    }

    /**
     * Null elements count as empty strings; the array itself is read directly and must not be
     * null.
     */
    public static String concat(String... strings) {
        if (strings.length == 0) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        for (String s : strings) {
            if (s == null) {
                s = "";
            }

            builder.append(s);
        }

        return builder.toString();
    }

    /**
     * Null elements count as empty; every other element contributes its toString().
     */
    public static String concat(Object... strings) {
        if (strings.length == 0) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        for (Object obj : strings) {
            if (obj == null) {
                obj = "";
            }

            builder.append(obj.toString());
        }

        return builder.toString();
    }

    public static String concatNullSafe(String str1, String str2) {
        if (str1 == null) {
            str1 = "";
        }

        if (str2 == null) {
            str2 = "";
        }

        return str1 + str2;
    }

    public static String appendChar(String str, char value) {
        if (str == null) {
            str = "";
        }

        return str + value;
    }

    public static void copyChars(String from, int fromStart, char[] to, int toStart, int count) {
        from.getChars(fromStart, fromStart + count, to, toStart);
    }

    /**
     * A null separator and null values are treated as empty, so joining {"a", null} with "," gives
     * "a,"; an empty array gives "".
     */
    public static String join(String separator, String[] values) {
        if (values.length == 0) {
            return "";
        }

        if (separator == null) {
            separator = "";
        }

        StringBuilder builder = new StringBuilder();
        boolean firstValue = true;
        for (String value : values) {
            if (firstValue) {
                firstValue = false;
            } else {
                builder.append(separator);
            }

            if (value == null) {
                value = "";
            }

            builder.append(value);
        }

        return builder.toString();
    }

    /// <summary>
    /// Returns the index of the first character of <paramref name="anyOf"/> found in
    /// <paramref name="length"/> characters from <paramref name="startAt"/>, or -1.
    /// </summary>
    public static int indexOfAny(String str, char[] anyOf, int startAt, int length) {
        // Gives -1 for empty input, an empty set or a negative start; startAt + length must not
        // pass the end of the string, since charAt is called for each index.
        if (str.length() < 1 || anyOf.length < 1 || startAt < 0) {
            return -1;
        }

        for (int i = startAt; i < startAt + length; i++) {
            char c = str.charAt(i);
            for (int j = 0; j < anyOf.length; j++) {
                if (anyOf[j] == c) {
                    return i;
                }
            }
        }

        return -1;
    }

    /// <summary>
    /// Searches an input string for any occurrence of the specified characters, starting at
    /// <paramref name="startAt"/> and continuing to the end of the string.
    /// </summary>
    public static int indexOfAny(String str, char[] anyOf, int startAt) {
        // Searches to the end: startAt 2 on a length-5 string checks indexes 2 to 4.
        return indexOfAny(str, anyOf, startAt, str.length() - startAt);
    }

    /// <summary>
    /// Searches an input string for any occurrence of the specified characters, starting at the
    /// beginning of the string and continuing to the end of the string.
    /// </summary>
    public static int indexOfAny(String str, char[] anyOf) {
        return indexOfAny(str, anyOf, 0);
    }

    /// <summary>
    /// Returns the last index of any of the specified characters, or -1.
    /// </summary>
    public static int lastIndexOfAny(String str, char[] anyOf) {
        // Scans from the end, so the highest index holding any listed char wins; null or empty
        // inputs give -1.
        if (str == null || str.length() < 1 || anyOf == null || anyOf.length < 1) {
            return -1;
        }

        for (int i = str.length() - 1; i >= 0; i--) {
            for (int j = 0; j < anyOf.length; j++) {
                if (str.charAt(i) == anyOf[j]) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * null sorts before any string and two nulls are equal; non-null strings are ordered by the
     * default-locale Collator, not by char codes.
     */
    public static int compareCollated(String s1, String s2) {

        // Handle null first
        if (s1 == s2) {
            return 0;
        } else if (s1 == null) {
            return -1;
        } else if (s2 == null) {
            return 1;
        }

        return Collator.getInstance().compare(s1, s2);
    }

    /**
     * Case-sensitive comparison is collation-based through compareCollated, while ignoring case
     * uses String.compareToIgnoreCase, which compares chars, so the two modes can order strings
     * differently.
     */
    public static int compareStrings(String s1, String s2, boolean ignoreCase) {
        if (!ignoreCase) {
            return compareCollated(s1, s2);
        }

        // Handle null first
        if (s1 == s2) {
            return 0;
        } else if (s1 == null) {
            return -1;
        } else if (s2 == null) {
            return 1;
        }

        return s1.compareToIgnoreCase(s2);
    }

    /**
     * Plain char-code order through compareTo, with null first.
     */
    public static int compareOrdinal(String s1, String s2) {
        // Handle null first
        if (s1 == s2) {
            return 0;
        } else if (s1 == null) {
            return -1;
        } else if (s2 == null) {
            return 1;
        }

        return s1.compareTo(s2);
    }

    public static int regionCompare(String s1, int start1, String s2, int start2,
                                    int length, boolean ignoreCase) {
        // Handle null first
        if (s1 == null || s2 == null) {
            return s1 == s2 ? 0 : (s1 == null ? -1 : 1);
        }

        // Each region is cut at its string's end: ("abc", 1, "bcd", 0, 5) compares "bc" with
        // "bcd", which is negative.
        int len1 = (s1.length() - start1) < length ? (s1.length() - start1) : length;
        int len2 = (s2.length() - start2) < length ? (s2.length() - start2) : length;

        return compareStrings(s1.substring(start1, start1 + len1),
                s2.substring(start2, start2 + len2), ignoreCase);
    }

    // Returns the index of value in source, searching from startIndex while the match
    // fits before index count; -1 if not found.
    public static int indexOfSubstring(String source, String value, int startIndex, int count) {

        char first;
        int i;
        int j;

        int srclen = source.length();
        int vallen = value.length();

        // An empty source matches only an empty value, at 0; an empty value otherwise matches at
        // startIndex without further checks.
        if (srclen == 0)
            return vallen == 0 ? 0 : -1;

        if (vallen == 0)
            return startIndex;

        first = value.charAt(0);
        i = startIndex;

        // The last start tried is count - vallen, so a match must end by index count: "abcab",
        // "ab", start 1, count 5 returns 3.
        for (int tmpcount = count - vallen; i <= tmpcount; i++) {
            /* Look for first character. */
            if (source.charAt(i) != first) {
                // Skips ahead to the next copy of the first char before comparing the rest of
                // value.
                while (++i <= tmpcount && source.charAt(i) != first)
                    ;
            }

            /* Found first character, now look at the rest of value */
            if (i <= tmpcount) {
                int end = i + vallen;
                for (j = i + 1; j < end
                        && source.charAt(j) == value.charAt(j - i); j++)
                    ;
                if (j == end)
                    return i;
            }
        }
        return -1;
    }


}
