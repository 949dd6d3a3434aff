package app.chart;

/**
 * Each helper changes the StringBuilder passed in and returns it, so calls can be chained.
 */
public final class StringBuilderUtil {
    /**
     * Lines always end with CRLF, here and in appendLine.
     */
    public static StringBuilder appendNewline(StringBuilder stringBuilder) {
        return stringBuilder.append("\r\n");
    }

    /// <summary>
    /// Replaces all the occurrences of <paramref name="oldChar" /> with <paramref name="newChar" /> in <paramref name="stringBuilder" />
    /// </summary>
    /// <param name="stringBuilder">The StringBuilder instance</param>
    /// <param name="oldChar">The existing char</param>
    /// <param name="newChar">The new char value</param>
    /// <returns>The instance of StringBuilder</returns>
    public static StringBuilder replaceChar(StringBuilder stringBuilder, char oldChar, char newChar) {
        for (int i = 0; i < stringBuilder.length(); ++i) {
            if (stringBuilder.charAt(i) == oldChar) {
                stringBuilder.setCharAt(i, newChar);
            }
        }
        return stringBuilder;
    }

    /// Appends the same char <paramref name="c" /> several times to a StringBuilder instance
    /// </summary>
    /// <param name="stringBuilder">The StringBuilder instance</param>
    /// <param name="c">The char</param>
    /// <param name="repeatCount">The number of times to repeat</param>
    /// <returns>The instance of StringBuilder</returns>
    public static StringBuilder appendRepeated(StringBuilder stringBuilder, char c, int repeatCount) {
        // A count of zero appends nothing, and a negative count throws.
        if (repeatCount != 0) {
            if (repeatCount < 0) {
                throw new IllegalArgumentException("repeatCount is negative!");
            }

            char[] temp = new char[repeatCount];
            for (int i = 0; i < repeatCount; ++i) {
                temp[i] = c;
            }
            stringBuilder = stringBuilder.append(temp);
        }
        return stringBuilder;
    }

    /// <summary>
    /// Inserts the same char <paramref name="c" /> several times at position <paramref name="charPos" /> to a StringBuilder instance
    /// </summary>
    /// <param name="stringBuilder">The StringBuilder instance</param>
    /// <param name="charPos">The index at which to start insertion</param>
    /// <param name="c">The char</param>
    /// <param name="repeatCount">The number of times to repeat</param>
    /// <returns>The instance of StringBuilder</returns>
    public static StringBuilder insertRepeated(StringBuilder stringBuilder, int charPos, char c, int repeatCount) {
        if (repeatCount != 0) {
            if (repeatCount < 0) {
                throw new IllegalArgumentException("repeatCount is negative!");
            }

            char[] temp = new char[repeatCount];
            for (int i = 0; i < repeatCount; ++i) {
                temp[i] = c;
            }
            stringBuilder = stringBuilder.insert(charPos, temp);
        }

        return stringBuilder;
    }

    /// <summary>
    /// Appends an object to a StringBuilder.  No action is taken if the object is null
    /// </summary>
    /// <param name="stringBuilder">The StringBuilder instance</param>
    /// <param name="obj">The source object</param>
    /// <returns>The instance of StringBuilder</returns>
    public static StringBuilder appendIfNotNull(StringBuilder stringBuilder, Object obj) {
        if (obj != null) {
            stringBuilder.append(obj);
        }

        return stringBuilder;
    }

    /// <summary>
    /// Appends a string and a newline to a StringBuilder
    /// </summary>
    /// <param name="stringBuilder">The StringBuilder instance</param>
    /// <param name="str">The string</param>
    /// <returns>The instance of StringBuilder</returns>
    public static StringBuilder appendLine(StringBuilder stringBuilder, String str) {
        stringBuilder.append(str);
        return stringBuilder.append("\r\n");
    }

    public static StringBuilder append(StringBuilder stringBuilder, String str) {
        return appendNonNull(stringBuilder, str);
    }

    /// <summary>
    /// Appends a string to a StringBuilder if the string is not null
    /// </summary>
    /// <param name="stringBuilder">The StringBuilder instance</param>
    /// <param name="str">The string</param>
    /// <returns>The instance of StringBuilder</returns>
    public static StringBuilder appendNonNull(StringBuilder stringBuilder, String str) {
        if (str != null) {
            stringBuilder.append(str);
        }

        return stringBuilder;
    }

    /// <summary>
    /// Replaces all occurrences of a string with another string in a StringBuilder
    /// </summary>
    /// <param name="stringBuilder">The StringBuilder instance</param>
    /// <param name="oldStr">The string to replace</param>
    /// <param name="newStr">The string to replace with</param>
    /// <returns>The instance of StringBuilder</returns>
    public static StringBuilder replaceAll(StringBuilder stringBuilder, String oldStr, String newStr) {
        if (oldStr == null) {
            throw new NullPointerException("oldStr");
        }

        // An empty search string would match at every index and the loop would never advance.
        if ("".equals(oldStr)) {
            throw new IllegalArgumentException("oldStr");
        }

        int startFrom = 0;
        int oldStrLength = oldStr.length();
        int newStrLength;
        int foundNdx;

        // A null replacement deletes each occurrence.
        if (newStr == null) {
            newStr = "";
        }

        newStrLength = newStr.length();

        while ((foundNdx = stringBuilder.indexOf(oldStr, startFrom)) >= 0) {
            stringBuilder.replace(foundNdx, foundNdx + oldStrLength, newStr);
            // The search resumes after the inserted text, so it is never rescanned. For example,
            // replacing "a" with "aa" in "a" gives "aa" rather than looping forever.
            startFrom = foundNdx + newStrLength;
        }

        return stringBuilder;
    }

    /// <summary>
    /// Appends a formatted string to a StringBuilder with support for value alignment.
    /// A placeholder has the form {index[,alignment][:format]}; a negative alignment pads
    /// on the right, a positive one on the left, e.g. {0, -10} or {2, 5}.
    /// Literal braces are written doubled.
    /// </summary>
    /// <param name="stringBuilder">The StringBuilder instance</param>
    /// <param name="format">The format string</param>
    /// <param name="args">The list of args to format</param>
    /// <returns>The StringBuilder instance</returns>
    public static StringBuilder appendFormat(StringBuilder stringBuilder, String format, Object... args) {
        // Arguments are chosen by zero-based index, and an index of args.length or more throws.
        // Example: format "{0,-4}|{1,3}" with "ab" and "c" appends "ab  |  c".
        if (format == null || args == null) {
            throw new IllegalArgumentException(format == null ? "format" : "args");
        }

        int pos = 0;
        int inLen = format.length();
        int charAt;
        char ch;

        // Literal text and format specifiers are unescaped in place in this copy. The write index
        // never passes the read index, so characters not yet read stay intact.
        char[] chars = format.toCharArray();

        while (pos < inLen) {
            int start = pos;
            charAt = pos;

            // Loop Thorugh String Characters
            while (charAt < inLen) {
                ch = chars[charAt++];

                // A lone '}' in literal text is an error; "}}" writes a single '}'.
                if (ch == '}') {
                    if (charAt < inLen && chars[charAt] == '}') {
                        charAt++;
                    } else {
                        throw new IllegalArgumentException("Invalid Format String at position: " + charAt);
                    }
                }

                if (ch == '{') {
                    if (charAt < inLen && chars[charAt] == '{') {
                        charAt++;
                    } else {
                        // Steps back so that charAt points at the '{' that opens the placeholder.
                        --charAt;
                        break;
                    }
                }

                chars[start++] = ch;
            }

            if (start > pos) {
                stringBuilder.append(chars, pos, start - pos);
            }

            // The format ended without another placeholder.
            if (charAt == inLen) {
                return stringBuilder;
            }

            // Assert Char is { and CharAt is a digit
            pos = charAt + 1;
            if (pos == inLen) {
                throw new IllegalArgumentException("Invalid Format String at position: " + pos);
            }

            ch = chars[pos];
            if (ch < '0' || ch > '9') {
                throw new IllegalArgumentException("Invalid Format String at position: " + pos);
            }

            // Parse Format Number
            int num = 0;
            // Digits stop being read once the value reaches 1000000. A format that ends inside the
            // number throws.
            do {
                num = num * 10 + ch - '0';
                ++pos;
                if (pos == inLen) throw new IllegalArgumentException("Invalid Format String at position: " + pos);
                ch = chars[pos];
            } while (ch >= '0' && ch <= '9' && num < 1000000);

            if (num >= args.length) {
                throw new IllegalArgumentException("Invalid Format String at position: " + pos);
            }

            // Get Between Format Number and }
            while (pos < inLen) {
                ch = chars[pos];
                if (ch != ' ') break;
                ++pos;
            }

            // Get Alignment
            boolean neg = false;
            int width = 0;
            // The alignment gives the minimum field width, and a leading '-' pads on the right
            // instead of the left.
            if (ch == ',') {
                ++pos;

                // Get Between , and Number
                while (pos < inLen && chars[pos] == ' ') ++pos;

                if (pos == inLen) throw new IllegalArgumentException("Invalid Format String at position: " + pos);

                ch = chars[pos];
                if (ch == '-') {
                    neg = true;
                    ++pos;
                    if (pos == inLen) throw new IllegalArgumentException("Invalid Format String at position: " + pos);
                    ch = chars[pos];
                }

                if (ch < '0' || ch > '9') {
                    throw new IllegalArgumentException("Invalid Format String at position: " + pos);
                }

                do {
                    width = width * 10 + ch - '0';
                    ++pos;
                    if (pos == inLen) throw new IllegalArgumentException("Invalid Format String at position: " + pos);
                    ch = chars[pos];
                } while (ch >= '0' && ch <= '9' && width < 1000000);
            }

            // Get Between Number and Format Specifier or }
            while (pos < inLen) {
                ch = chars[pos];
                if (ch != ' ') break;
                ++pos;
            }

            // Get Format Specifier
            String fmt = null;
            // Inside the specifier, "{{" and "}}" become single braces and a lone '{' is an error.
            // The first lone '}' ends the placeholder. An empty specifier leaves fmt null.
            if (ch == ':') {
                ++pos;
                int fmtStart = pos;
                start = pos;

                while (true) {
                    if (pos == inLen) throw new IllegalArgumentException("Invalid Format String at position: " + pos);

                    ch = chars[pos++];
                    if (ch == '{') {
                        if (pos < inLen && chars[pos] == '{') {
                            pos++;
                        } else {
                            throw new IllegalArgumentException("Invalid Format String at position: " + pos);
                        }
                    } else if (ch == '}') {
                        if (pos < inLen && chars[pos] == '}') {
                            pos++;
                        } else {
                            --pos;
                            break;
                        }
                    }

                    chars[start++] = ch;
                }

                if (start > fmtStart) {
                    fmt = new String(chars, fmtStart, start - fmtStart);
                }
            }

            if (ch != '}') throw new IllegalArgumentException("Invalid Format String at position: " + pos);
            ++pos;
            String arg = null;
            Object argObj = args[num];

            // A null argument formats as an empty string but is still padded to the width.
            if (null == argObj) {
                arg = "";
            } else if (argObj instanceof String) {
                arg = argObj.toString();
            } else if (argObj instanceof Number) {
                arg = Formatter.format(argObj, fmt);
            } else if (argObj instanceof BlipHeader) {
                arg = ((BlipHeader)argObj).format(fmt);
            } else if (argObj instanceof DateTimeValue) {
                arg = ((DateTimeValue)argObj).format(fmt);
            } else {
                String temp = argObj.toString();
                arg = temp != null ? temp : "";
            }

            if (null == arg) {
                arg = "";
            }

            // If the text is longer than the width, no padding is added and nothing is cut off.
            int padding = width - arg.length();
            if (!neg && (padding > 0)) {
                appendRepeated(stringBuilder, ' ', padding);
            }
            stringBuilder.append(arg);
            if (neg && padding > 0) {
                appendRepeated(stringBuilder, ' ', padding);
            }
        }

        return stringBuilder;
    }
}
