/*
 * Static helpers that turn HTML attribute text into typed values: colors from hex, rgb() or named
 * and system keywords, lengths, signed and non-negative integers, language ids, base64 data URIs,
 * and alignment keywords from numeric indexes. parseColor tries the regex first, then NamedColors,
 * and falls back to systemColor and its keyword table only when that lookup yields transparent.
 * The whitespace tests accept five characters: tab, line feed, form feed, carriage return and
 * space. collapseWhitespace, isBlank and WhitespaceBuffer build on isXmlWhitespace. The static
 * tables are not reassigned after the class loads.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.ValueCodec;
import app.chart.ArgbColor;
import app.chart.ColorPalette;
import app.chart.Formats;
import app.chart.MathUtil;
import app.chart.NamedColors;
import app.chart.RegexMatch;
import app.chart.RegexPattern;
import app.chart.Strings;

class CssUtils
{
    /**
     * The pattern must match the whole string, and its hex digits are lowercase only. Group 1
     * holds the three or six hex digits. Groups 2, 4 and 6 hold the red, green and blue numbers of
     * rgb(), and groups 3, 5 and 7 are found only when the matching number ends in a percent sign.
     */
    private static RegexPattern colorPattern = new RegexPattern(
            "^(?:(?:#([0-9a-f]{3}(?:[0-9a-f]{3})?))|(?:rgb\\(\\s*([-+]?\\d+(?:\\.\\d*)?)(%)?\\s*,\\s*([-+]?\\d+(?:\\.\\d*)?)(%)?\\s*,\\s*([-+]?\\d+(?:\\.\\d*)?)(%)?\\s*\\)))$",
            0);

    private static double[] fontSizes = new double[] { 7.5, 10.0, 12.0, 13.5, 18.0, 24.0, 36.0 };

    /**
     * systemColor depends on the position of each entry: the first seven alignment words and the
     * trailing rtl and ltr give transparent, and the others give palette colors, so reordering
     * entries changes which color each name gets.
     */
    private static final AttributeIndex colorKeywords = new AttributeIndex("left", "right", "center",
            "justify", "top", "middle", "bottom", "activeborder", "activecaption", "captiontext",
            "appworkspace", "background", "buttonface", "threedface", "buttonhighlight",
            "buttonshadow", "threeddarkshadow", "threedhighlight", "threedlightshadow", "threedshadow",
            "buttontext", "graytext", "highlight", "highlighttext", "inactiveborder", "inactivecaption",
            "inactivecaptiontext", "infobackground", "infotext", "menu", "menutext", "scrollbar",
            "window", "windowframe", "windowtext", "rtl", "ltr");

    /**
     * Indexes 3 and 4 both give justify, and any index outside 0 to 4 falls back to left.
     */
    static String alignFromIndexWithJustify(int index)
    {
        switch (index) {
            case 0:
                return "left";
            case 1:
                return "center";
            case 2:
                return "right";
            case 3:
                return "justify";
            case 4:
                return "justify";
            default:
                return "left";
        }
    }

    // Collapses each run of whitespace into a single space; leading
    // whitespace is dropped while atElementStart is set.
    static String collapseWhitespace(String text, boolean atElementStart)
    {
        StringBuilder ret = new StringBuilder(text.length());
        boolean spaceAllowed = true;

        // Example with text "  a  b ": when atElementStart is true the leading run is dropped and
        // the result is "a b "; when it is false the result is " a b ". A trailing run still
        // yields one space.
        for (int i = 0; i < text.length(); i++)
            if (isXmlWhitespace(text.charAt(i))) {
                if (!atElementStart && spaceAllowed)
                    ret.append(' ');

                spaceAllowed = false;
            } else {
                ret.append(text.charAt(i));
                spaceAllowed = true;
                atElementStart = false;
            }

        return ret.toString();
    }

    static boolean isXmlWhitespace(char ch)
    {
        return ch == '\t' || ch == '\n' || ch == '\f' || ch == '\r' || ch == ' ';
    }

    /**
     * True only for levels 1 through 6; level 0 and anything above 6 count as non-heading.
     */
    static boolean isHeadingLevel(ParagraphProperties node)
    {
        int level = node.getLevel();
        return (level >= 1 && level <= 6);
    }

    /**
     * Decides whether a list level's number text is one of the recognised simple markers. Empty
     * text returns false before charAt(0) is reached, and a theme font counts as no font name.
     */
    static boolean isListMarker(ListLevelFormat level)
    {
        String text = level.getNumberText();
        if ("".equals(text))
            return false;

        FontName fontName = (FontName)level.getRunProps().getValueOrDefault(230);

        String fontNameStr = (fontName != null && !fontName.isTheme()) ? fontName.getName() : null;

        char ch = text.charAt(0);
        switch (text.length()) {
            case 1:
                // Single-character text qualifies only for the three listed characters, and only
                // when the run font name equals, ignoring case, the font ListTemplates gives for
                // that character.
                switch (ch) {
                    case 111:
                    case '\uf0a7':
                    case '\uf0b7':
                        return Strings.equalsIgnoreCase(
                                ListTemplates.fontForBulletChar(ch),
                                fontNameStr);

                    default:
                        return false;
                }

            case 2:
                // Two-character text qualifies only for tab positions 0 to 4 with no explicit
                // font, a first character equal to the level's kind and a period as the second
                // character. Any other length returns false.
                switch (level.getTextTabPosition()) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        return fontNameStr == null && ch == level.getKind() && text.charAt(1) == '.';

                    default:
                        return false;
                }

            default:
                return false;
        }
    }

    /**
     * Null on either side gives false, and the identity check lets a node count as its own
     * ancestor before isDescendantOf is asked.
     */
    static boolean isSameOrAncestor(AbstractNode ancestor, AbstractNode entity)
    {
        if (ancestor == null || entity == null)
            return false;

        if (ancestor == entity)
            return true;

        return entity.isDescendantOf(ancestor);
    }

    /**
     * An empty string returns true because the loop never runs. Otherwise the scan runs from the
     * end and returns false at the first non-whitespace character.
     */
    static boolean isBlank(String text)
    {
        for (int i = text.length() - 1; i >= 0; i--)
            if (!isXmlWhitespace(text.charAt(i)))
                return false;

        return true;
    }

    /**
     * The value is scaled by 2.55 when it is a percentage, then clamped to 0..255 and rounded. For
     * example, "50" with a percent sign gives 127.5 before rounding, "300" gives 255 and "-20"
     * gives 0. Unparsable text is read as zero.
     */
    private static int parseColorComponent(String value, boolean isPercent)
    {
        double multiplier = isPercent ? 2.55 : 1;
        return MathUtil.roundToInt(MathUtil.clamp(
                multiplier * Formats.parseDoubleOrZero(value), 0, 255));
    }

    /**
     * Parses an HTML color attribute value.
     */
    static ArgbColor parseColor(String value)
    {
        // Lowercasing first lets the lowercase-only hex class in colorPattern accept uppercase
        // digits, and makes the name lookups case-insensitive.
        value = value.toLowerCase();

        ArgbColor ret = null;
        RegexMatch match = colorPattern.match(value);
        if (match.isMatched()) {
            if (match.getGroups().group(1).isFound()) {
                value = match.getGroups().group(1).getText();
                if (value.length() == 6) {
                    // Subtracting 0x1000000 from a 24-bit value sets the int's top byte to 0xFF:
                    // "ff0000" parses to 0xFF0000 and becomes 0xFFFF0000.
                    ret = new ArgbColor(Formats.parseHexString(value) - 0x1000000);
                } else {
                    int r = Strings.hexDigitValue(value.charAt(0));
                    int g = Strings.hexDigitValue(value.charAt(1));
                    int b = Strings.hexDigitValue(value.charAt(2));

                    // Each short-form digit is doubled by multiplying by 0x11, so "#a3c" gives
                    // 0xAA, 0x33 and 0xCC.
                    ret = new ArgbColor(0x11 * r, 0x11 * g, 0x11 * b);
                }
            } else {
                int r = parseColorComponent(match.getGroups().group(2).getText(),
                        match.getGroups().group(3).isFound());
                int g = parseColorComponent(match.getGroups().group(4).getText(),
                        match.getGroups().group(5).isFound());
                int b = parseColorComponent(match.getGroups().group(6).getText(),
                        match.getGroups().group(7).isFound());

                ret = new ArgbColor(r, g, b);
            }
        } else {
            // Text the regex rejects is looked up by name, and a transparent result sends the
            // value on to systemColor, which also returns transparent for words it does not list.
            ret = NamedColors.forName(value);
            if (ret.isTransparent())
                ret = systemColor(value);
        }

        return ret;
    }

    /**
     * Out-of-range indexes fall back to left; unlike alignFromIndexWithJustify, there is no
     * justify result.
     */
    static String alignFromIndex(int index)
    {
        switch (index) {
            case 0:
                return "left";
            case 1:
                return "center";
            case 2:
                return "right";
            default:
                return "left";
        }
    }

    static WidthValue parseLength(String value)
    {
        double result;
        // A trailing percent sign yields a percent width; otherwise the whole text is parsed as a
        // number. A NaN or negative result returns null in both branches.
        if (value.endsWith("%")) {
            result = Formats.parseDouble(value.substring(0, value.length() - 1));
            if (!Double.isNaN(result) && result >= 0)
                return WidthValue.fromPercent(result);
        } else {
            result = Formats.parseDouble(value); // Units-free
            if (!Double.isNaN(result) && result >= 0) {
                result = MathHelper.squareRoot(result);
                return WidthValue.fromPoints(result);
            }
        }

        return null;
    }

    /**
     * Out-of-range indexes fall back to middle rather than top.
     */
    static String verticalAlignFromIndex(int index)
    {
        switch (index) {
            case 0:
                return "top";
            case 1:
                return "middle";
            case 2:
                return "bottom";
            default:
                return "middle";
        }
    }

    /**
     * StyleMapping.languageId is tried first and any result other than 127 is accepted. Otherwise
     * the upper-cased text goes to ValueMaps.parseLocaleId, and its result is returned as is.
     */
    static int parseInteger(String value)
    {
        int languageID = StyleMapping.languageId(value);
        if (languageID != 127)
            return languageID;

        languageID = ValueMaps.parseLocaleId(value.toUpperCase(), false);
        return languageID;
    }

    /**
     * Same mapping as alignFromIndex, except that out-of-range indexes give center.
     */
    static String alignFromIndexCenterDefault(int index)
    {
        switch (index) {
            case 0:
                return "left";
            case 1:
                return "center";
            case 2:
                return "right";
            default:
                return "center";
        }
    }

    static boolean isCssWhitespace(char ch)
    {
        return ch == ' ' || ch == '\t' || ch == '\n' || ch == '\f' || ch == '\r';
    }

    /**
     * Only strings starting with "data:" are considered, and everything after the first "base64,"
     * in the string is decoded. Without either marker the result is null.
     */
    static byte[] decodeDataUri(String uri)
    {
        byte[] data = null;

        if (uri.startsWith("data:")) {
            final String base64Marker = "base64,";
            int baseOffset = uri.indexOf(base64Marker);
            if (baseOffset >= 0) {
                data = ValueCodec.decode(uri.substring(baseOffset + base64Marker.length()));
            }
        }

        return data;
    }

    /**
     * Returns Integer.MIN_VALUE for null, unparsable or negative input.
     */
    static int parseNonNegativeInt(String str)
    {
        if (str == null)
            return Integer.MIN_VALUE;

        // parseSignedInt reports failure as Integer.MIN_VALUE, which is negative, so failures and
        // real negative numbers both end up as MIN_VALUE here.
        int result = parseSignedInt(str);
        return result < 0 ? Integer.MIN_VALUE : result;
    }

    /**
     * Skips leading CSS whitespace, reads an optional sign and requires at least one digit, then
     * stops at the first non-digit, so " -42px" gives -42. Null, blank text, a lone sign or a
     * non-digit after the sign gives Integer.MIN_VALUE.
     */
    static int parseSignedInt(String str)
    {
        if (str == null)
            return Integer.MIN_VALUE;

        int pos = 0;
        while (pos < str.length() && isCssWhitespace(str.charAt(pos)))
            pos++;

        if (pos >= str.length())
            return Integer.MIN_VALUE;

        int sign = 1;
        if (str.charAt(pos) == '-') {
            ++pos;
            sign = -1;
        } else {
            if (str.charAt(pos) == '+') {
                ++pos;
            }
        }

        if (pos >= str.length())
            return Integer.MIN_VALUE;

        if (!Strings.isDigit(str.charAt(pos)))
            return Integer.MIN_VALUE;

        // A long accumulator checked after every digit cannot overflow. Once it passes
        // Integer.MAX_VALUE, the result saturates to MAX_VALUE or -MAX_VALUE, which keeps overflow
        // distinct from the MIN_VALUE failure marker.
        long result = 0;
        while (pos < str.length() && Strings.isDigit(str.charAt(pos))) {
            result = result * 10 + (str.charAt(pos) - '0');
            pos++;

            if (result > Integer.MAX_VALUE)
                return sign > 0 ? Integer.MAX_VALUE : -Integer.MAX_VALUE;
        }

        return sign > 0 ? (int)result : -(int)result;
    }

    /**
     * Maps a system color keyword to a palette color by its position in colorKeywords. Positions 0
     * to 6 and any unlisted index, such as those of rtl and ltr, give transparent.
     */
    private static ArgbColor systemColor(String key)
    {
        switch (colorKeywords.indexOf(key.toLowerCase())) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            default:
                return ArgbColor.TRANSPARENT;
            case 7:
                return ArgbColor.of(ColorPalette.getPaletteColor3());
            case 8:
            case 9:
                return ArgbColor.of(ColorPalette.getPaletteColor1());
            case 10:
                return ArgbColor.of(ColorPalette.getPaletteColor7());
            case 11:
                return ArgbColor.of(ColorPalette.getPaletteColor17());
            case 12:
            case 13:
                return ArgbColor.of(ColorPalette.getPaletteColor19());
            case 14:
                return ArgbColor.of(ColorPalette.getPaletteColor4());
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
                return ArgbColor.of(ColorPalette.getPaletteColor22());
            case 20:
                return ArgbColor.of(ColorPalette.getPaletteColor19());
            case 21:
                return ArgbColor.of(ColorPalette.getPaletteColor16());
            case 22:
                return ArgbColor.of(ColorPalette.getPaletteColor14());
            case 23:
                return ArgbColor.of(ColorPalette.getPaletteColor15());
            case 24:
                return ArgbColor.of(ColorPalette.getPaletteColor6());
            case 25:
                return ArgbColor.of(ColorPalette.getPaletteColor4());
            case 26:
                return ArgbColor.of(ColorPalette.getPaletteColor5());
            case 27:
                return ArgbColor.of(ColorPalette.getPaletteColor19Alt());
            case 28:
                return ArgbColor.of(ColorPalette.getPaletteColor13());
            case 29:
                return ArgbColor.of(ColorPalette.getPaletteColor10());
            case 30:
                return ArgbColor.of(ColorPalette.getPaletteColor11());
            case 31:
                return ArgbColor.of(ColorPalette.getPaletteColor23());
            case 32:
                return ArgbColor.of(ColorPalette.getPaletteColor7Alt());
            case 33:
                return ArgbColor.of(ColorPalette.getPaletteColor8());
            case 34:
                return ArgbColor.of(ColorPalette.getPaletteColor9());
        }
    }
}
