/*
 * Static helpers for fonts: they map legacy font names to replacements, find charset numbers from
 * code pages or from the last word of a font name, and shift characters between a private-use
 * range and Latin-1. charsetTable is filled once in the static block and read by unicodeFor.
 * charsetFor chooses between the encoding table and charsetForName, based on whether the font name
 * parses as an encoding name.
 */
package app.chart;

public class FontNameMapper
{
    /**
     * Keys are code pages and values are charset numbers; unicodeFor reads it and gives 0 for a
     * missing key.
     */
    private static IntIntMap charsetTable = new IntIntMap();

    static
    {
        FontNameMapper.charsetTable.put(1252, 0);
        FontNameMapper.charsetTable.put(932, 128);
        FontNameMapper.charsetTable.put(949, 129);
        FontNameMapper.charsetTable.put(936, 134);
        FontNameMapper.charsetTable.put(950, 136);
        FontNameMapper.charsetTable.put(1253, 161);
        FontNameMapper.charsetTable.put(1254, 162);
        FontNameMapper.charsetTable.put(1255, 177);
        FontNameMapper.charsetTable.put(1256, 178);
        FontNameMapper.charsetTable.put(1257, 186);
        FontNameMapper.charsetTable.put(1251, 204);
        FontNameMapper.charsetTable.put(874, 222);
        FontNameMapper.charsetTable.put(1250, 238);
    }

    private static String[] fallbackFonts = new String[] {"MS Mincho", "SimSun", "SimHei", "PMingLiU", "\uFF2D\uFF33 \u660E\u671D", "\u65B0\u7D30\u660E\u9AD4", "Batang", "BatangChe", "\u5B8B\u4F53", "MingLiU"};

    public static char toPrivateUse(char ch)
    {
        if (isPrivateUse(ch))
            return (char)((char)ch - 61440);
        return ch;
    }

    // Values outside +-31681 fall back to codePage; the rest is clamped to 2..3276.
    public static int normalizeCharset(int charsetIndex, int codePage)
    {
        // Starts at 3276, so in-range values above 3276 and negative in-range values both end as
        // 3276. Example: 5000 gives 3276, 1 gives 2, 40000 gives codePage.
        int result = 3276;
        if (charsetIndex >= -31681 && charsetIndex <= 31681)
        {
            if (charsetIndex < 2)
            {
                if (charsetIndex >= 0)
                    result = 2;
            }
            else if (charsetIndex <= 3276)
                result = charsetIndex;
        }
        else
            result = codePage;

        return result;
    }

    public static int charsetFor(String fontName, String requestedCharset)
    {
        int charset;

        // parseFont returns null instead of throwing, so a name that is not an encoding falls
        // through to charsetForName.
        TextEncoding encoding = FontNameMapper.parseFont(fontName);
        if (encoding != null)
            charset = FontNameMapper.unicodeFor(encoding.getCodePage());
        else
            charset = FontNameMapper.charsetForName(requestedCharset);

        return charset;
    }

    public static boolean isInvalidCharset(int charset)
    {
        return charset < 2 || charset > 3276;
    }

    public static boolean isSymbolFont(String name)
    {
        // The substring match is case-sensitive, so for example "wingdings" in lower case is not
        // treated as a symbol font.
        return ((((name.indexOf("Symbol") >= 0) || (name.indexOf("Webdings") >= 0)) || (name.indexOf("Wingdings") >= 0)) || (name.indexOf("Dingbats") >= 0));
    }

    public static int unicodeFor(int codePage)
    {
        int charset = FontNameMapper.charsetTable.get(codePage);
        if (IntIntMap.isMissing(charset)) charset = 0;

        return charset;
    }

    /**
     * Only the five exact names below are replaced; any other name, including null, comes back as
     * passed in.
     */
    public static String mapFontName(String name)
    {
        String realFontName = name;

        if ("Helv".equals(name))
            return "Arial";
        if ("Tms Rmn".equals(name))
            return "Times New Roman";
        if ("MS Serif".equals(name))
            return "Times New Roman";
        if ("MS Sans Serif".equals(name))
            return "Microsoft Sans Serif";
        if ("Courier".equals(name))
            return "Courier New";

        return realFontName;
    }

    public static boolean isPrivateUse(char ch)
    {
        return (ch >= '\uf020' && ch <= 61695);
    }

    public static String fromPrivateUse(String value)
    {
        StringBuilder chars = new StringBuilder();

        int i = 0;
        while (i < value.length())
        {
            char ch = value.charAt(i);
            chars.append(toPrivateUse(ch));
            i++;
        }
        return chars.toString();
    }

    public static boolean isLatin1(char ch)
    {
        return (ch >= ' ' && ch <= '\u00ff');
    }

    public static char toPrivateUse2(char ch)
    {
        if (isLatin1(ch))
            return (char)((char)ch + 61440);
        return ch;
    }

    public static int charsetForName(String fontName)
    {
        int charset = 0;
        // Only the text after the last space is used, in upper case. Example: "Arial Cyr" gives
        // "CYR", index 2, charset 204. A name with no space is used whole, and any word not in
        // charsetNames gives 0.
        fontName = fontName.substring(fontName.lastIndexOf(" ") + 1).toUpperCase();
        switch (FontNameMapper.charsetNames.indexOf(fontName))
        {
            case 0:
                charset = 186;
                break;
            case 1:
                charset = 238;
                break;
            case 2:
                charset = 204;
                break;
            case 3:
                charset = 161;
                break;
            case 4:
                charset = 162;
                break;
            case 5:
                charset = 129;
                break;
        }
        return charset;
    }

    private static final AttributeIndex charsetNames = new AttributeIndex("BALTIC", "CE", "CYR", "GREEK", "TUR", "BATANG");

    /**
     * A linear search over fallbackFonts using StringUtils.equal; it stops at the first match.
     */
    public static boolean isFallbackFont(String name)
    {
        boolean contains = false;
        final String[] fonts = FontNameMapper.fallbackFonts;
        int count = FontNameMapper.fallbackFonts.length;
        int index = 0;
        while (index < count)
        {
            String fallbackFont = fonts[index];
            if (StringUtils.equal(name, fallbackFont))
            {
                contains = true;
                break;
            }
            ++index;
        }
        return contains;
    }

    /**
     * Swallows IllegalArgumentException from getEncodingByName and returns null, so callers check
     * for null and do not catch.
     */
    private static TextEncoding parseFont(String fontName)
    {
        TextEncoding encoding = null;
        try
        {
            encoding = TextEncoding.getEncodingByName(fontName);
        }
        catch(IllegalArgumentException ex)
        {
        }
        return encoding;
    }
}
