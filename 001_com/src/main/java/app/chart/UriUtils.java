/*
 * String helpers for URIs and file paths. They split and join fragments, detect schemes, drive and
 * UNC paths, join and resolve paths, and percent-encode or decode characters. escapeIfNeeded ties
 * the escaping pieces together: it skips Windows paths and escapes only when an unsafe character
 * or a malformed percent sequence is present.
 */
package app.chart;

public class UriUtils
{
    /**
     * Used only for detection; the '%' handled by isUnsafeChar is absent here, so a valid %xx
     * sequence alone does not trigger escaping.
     */
    private static char unsafeChars[] =
    {
        ' ', '<', '>', '{', '}', '|', '^', '[', ']', '`', '"'
    };
    private static char pathSeparators[] =
    {
        '/', '\\'
    };

    public static String stripFragment(String uri)
    {
        int index = uri.indexOf('#');
        if (index >= 0)
            uri = uri.substring(0, 0 + index);
        return uri;
    }

    
    public static String resolveRelative(String base, String maybeRelative)
    {
        return !isAbsolute(maybeRelative) ? joinPath(base, maybeRelative) : maybeRelative;
    }

    private static void appendEncoded(StringBuilder sb, char c)
    {
        sb.append('%');
        // Encodes only the low byte of the char, as hex after '%'.
        sb.append(Strings.toHexString(new byte[] { (byte)c }));
    }

    private static boolean isAsciiLetter(char c)
    {
        return c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z';
    }

    
    public static String getFragment(String uri)
    {
        int pos = uri.indexOf('#');
        String fragment = "";
        // Text after the first '#' only; without a '#' the result is empty.
        if (pos >= 0)
            fragment = uri.substring(0 + pos + 1, 0 + uri.length());
        return fragment;
    }

    
    public static String resolveAndDecode(String base, String maybeRelative)
    {
        String uri = resolveRelative(base, maybeRelative);
        // Percent sequences are decoded only when the resolved URI has no scheme.
        String result = hasScheme(uri) ? uri : decodeUri(uri);
        return result;
    }

    private static boolean isUnsafeChar(char c)
    {
        return " <>{}|^[]`\"%".indexOf(c) >= 0;
    }

    
    public static String appendFragment(String uri, String fragment)
    {
        if (uri == null)
            uri = "";
        return Strings.isNotEmpty(fragment) ? uri + "#" + fragment : uri;
    }

    
    public static boolean hasScheme(String uri)
    {
        return uri.indexOf(':') > 1;
    }

    
    public static String joinPath(String basePath, String fileName)
    {
        String resourceUri = fileName;
        if (Strings.isNotEmpty(basePath))
        {
            // Any backslash in the base selects backslash; for example res plus a.png gives
            // res/a.png, while C:\out\ plus a.png gives C:\out\a.png without doubling. An empty
            // base returns the file name unchanged.
            String separator = basePath.indexOf("\\") != -1 ? "\\" : "/";
            if (basePath.endsWith(separator))
                resourceUri = basePath + resourceUri;
            else
                resourceUri = basePath + separator + resourceUri;
        }
        return resourceUri;
    }

    public static boolean isWindowsPath(String path)
    {
        return isDrivePath(path) || isUncPath(path);
    }

    
    public static String resolveRelativeTo(String resourcePath, String src)
    {
        // Only a bare file name, one equal to its own file-name part, is placed beside
        // resourcePath; anything with a directory is returned as is.
        return StringUtils.equal(FileUtil.getFileName(src), src) ? FileUtil.combine(FileUtil.getParent(resourcePath), FileUtil.getFileName(src)) : src;
    }

    
    public static boolean isDrivePath(String path)
    {
        return path.length() > 2 && isAsciiLetter(path.charAt(0)) && path.charAt(1) == ':' && (path.charAt(2) == '\\' || path.charAt(2) == '/');
    }

    
    public static boolean isUncPath(String path)
    {
        return path.startsWith("\\\\");
    }

    
    public static boolean isCidUri(String src)
    {
        return src.startsWith("cid:");
    }

    
    public static String getParentDirectory(String path)
    {
        int lastSep = StringUtils.lastIndexOfAny(path, pathSeparators);
        // No separator gives "."; a leading separator is kept, so /a gives / and dir/file gives
        // dir.
        return lastSep < 0 ? "." : path.substring(0, 0 + Math.max(lastSep, 1));
    }

    
    public static boolean hasFileExtension(String path)
    {
        int extIdx = path.lastIndexOf('.');
        int lastSep = StringUtils.lastIndexOfAny(path, pathSeparators);
        int protocolIdx = path.indexOf("://");
        return extIdx > lastSep && (protocolIdx < 0 || protocolIdx + 2 != lastSep);
    }

    
    public static boolean isFragmentOnly(String path)
    {
        return path.startsWith("#");
    }

    public static String escapeIfNeeded(String uri)
    {
        return needsEscaping(uri) ? escapeUri(uri) : uri;
    }

    
    public static String escapeUri(String decoded)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < decoded.length(); i++)
        {
            char c = decoded.charAt(i);
            // Once escaping is chosen, every '%' is encoded, including ones already starting a
            // valid sequence.
            if (isUnsafeChar(c))
                appendEncoded(sb, c);
            else
                sb.append(c);
        }

        return sb.toString();
    }

    
    public static String decodeUri(String uri)
    {
        if (Strings.isNotEmpty(uri))
        {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < uri.length();)
            {
                char c = uri.charAt(i);
                // A '%' needs two following characters; malformed or truncated sequences are
                // copied literally, for example a%20b decodes to "a b" while a%2 stays unchanged.
                if (c == '%' && i + 2 < uri.length())
                {
                    String seq = uri.substring(0 + i, 0 + i + 3);
                    if (isPercentEncoded(seq))
                    {
                        sb.append(decodeHexChar(seq));
                        i += 3;
                        continue;
                    }
                }
                sb.append(c);
                i++;
            }

            uri = sb.toString();
        }
        return uri;
    }

    
    public static boolean isAbsolute(String path)
    {
        return hasScheme(path) || isDrivePath(path) || isUncPath(path);
    }

    private static boolean needsEscaping(String uri)
    {
        boolean result = false;
        if (Strings.isNotEmpty(uri) && !isDrivePath(uri) && !isUncPath(uri))
            if (StringUtils.indexOfAny(uri, unsafeChars) >= 0)
            {
                result = true;
            } else
            {
                for (int i = 0; i < uri.length(); i++)
                {
                    // Flags a '%' not followed by two hex digits, checked only where two
                    // characters follow it.
                    if (uri.charAt(i) != '%' || i + 2 >= uri.length() || isPercentEncoded(uri.substring(0 + i, 0 + i + 3)))
                        continue;
                    result = true;
                    break;
                }

            }
        return result;
    }

    private static boolean isPercentEncoded(String seq)
    {
        return seq.length() == 3 && seq.charAt(0) == '%' && Strings.isHexDigit(seq.charAt(1)) && Strings.isHexDigit(seq.charAt(2));
    }

    private static char decodeHexChar(String seq)
    {
        return (char)(Strings.hexDigitValue(seq.charAt(1)) * 16 + Strings.hexDigitValue(seq.charAt(2)));
    }
}
