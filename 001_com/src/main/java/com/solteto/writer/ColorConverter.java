/*
 * Converts between VML colour strings and ArgbColor values, and maps colours onto a fixed
 * highlight palette and onto RTF colour numbers. parseColor matches the text against one pattern
 * and picks a branch by which capture group is filled: scheme expressions like fill darken(128),
 * named colours, six-digit hex with or without a leading #, and three-digit hex. formatColor goes
 * the other way: it turns the alpha-239 encodings back into scheme expressions or window, then
 * tries ColorNames and falls back to hex. The highlight methods find the nearest palette entry by
 * squared RGB distance.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.ArgbColor;
import app.chart.Formats;
import app.chart.RegexMatch;
import app.chart.RegexPattern;
import app.chart.StringBuilderUtil;
import app.chart.StringUtils;
import app.chart.Strings;

/**
 * Class for conversion between VML colors and values
 */
class ColorConverter
{
    /**
     * Capture groups used by parseColor: 2 is a whole scheme expression, with 3 as its first word,
     * 4 as its operation and 5 as its number; 6 and 10 hold six hex digits, 8 a leading word and
     * 12 three hex digits.
     */
    private static RegexPattern colorPattern;
    /**
     * Indexes 0 to 3 are the scheme words and 4 to 6 the operations; parseColor checks that each
     * word falls in its own range.
     */
    private static final AttributeIndex colorOperations;

    static
    {
        colorPattern = new RegexPattern(
                "^((([a-z]+) ([a-z]+)\\((\\d+)\\))|([0-9a-f]{6})|(([a-z]+).*)|(#([0-9a-f]{6}).*)|(#([0-9a-f]{3}).*))$",
                66);

        colorOperations = new AttributeIndex(
                "fill", "lineOrFill", "line", "shadow",
                "darken", "lighten",
                "add");
    }

    /**
     * "fill darken(128)" becomes ArgbColor(239, 240, 1, 128), which formatColor reads back as alpha
     * 239, red 240, green 1 and blue 128. Both words are looked up in the same index, so a word
     * from the wrong range, as in "darken fill(1)", throws.
     */
    static ArgbColor parseColor(String value)
    {
        ArgbColor ret;
        RegexMatch m = colorPattern.match(value);
        String smeToken = m.getGroups().group(2).getText();
        String namedToken = m.getGroups().group(8).getText();
        String sixHexToken = m.getGroups().group(6).getText();
        String sixHexToken2 = m.getGroups().group(10).getText();
        String threeHexToken = m.getGroups().group(12).getText();

        // Branches are tried in order, so a scheme expression wins over every other filled group,
        // and a value that fills none of the checked groups throws.
        if (Strings.isNotEmpty(smeToken))
        {
            int smeType;

            switch (colorOperations.indexOf(m.getGroups().group(3).getText()))
            {
                case 0:
                    smeType = 240;
                    break;
                case 1:
                    smeType = 241;
                    break;
                case 2:
                    smeType = 242;
                    break;
                case 3:
                    smeType = 243;
                    break;
                default:
                    throw new IllegalStateException(describeUnknownColorImport(value));
            }

            int smeOperation;

            switch (colorOperations.indexOf(m.getGroups().group(4).getText()))
            {
                case 4:
                    smeOperation = 1;
                    break;
                case 5:
                    smeOperation = 2;
                    break;
                case 6:
                    smeOperation = 3;
                    break;
                default:
                    throw new IllegalStateException(describeUnknownColorImport(value));
            }

            int smeComponent = Formats.parseIntTrimmed(m.getGroups().group(5).getText());

            ret = new ArgbColor(239, smeType, smeOperation, smeComponent);
        }
        else if (Strings.isNotEmpty(namedToken))
        {
            if ("window".equals(namedToken))
            {
                // Red 17 with alpha 239 is the encoding that formatColor writes back as window.
                ret = new ArgbColor(239, 17, 0, 0);
            }
            else if ("windowText".equals(namedToken))
            {
                ret = ArgbColor.BLACK;
            }
            else if ("this".equals(namedToken))
            {
                ret = ArgbColor.TRANSPARENT;
            }
            else
            {
                // Names unknown to ColorNames come back transparent rather than throwing.
                ret = ColorNames.parseNamedColor(namedToken);
            }
        }
        else if (Strings.isNotEmpty(sixHexToken))
        {
            ret = ValueConverter.parseColor(sixHexToken);
        }
        else if (Strings.isNotEmpty(sixHexToken2))
        {
            ret = ValueConverter.parseColor(sixHexToken2);
        }
        else if (Strings.isNotEmpty(threeHexToken))
        {
            StringBuilder sb = new StringBuilder(6);

            // Expand each short hex digit to two digits
            for (int i = 0; i < threeHexToken.length(); i++)
            {
                char shortHex = threeHexToken.charAt(i);
                sb.append(shortHex);
                sb.append(shortHex);
            }

            ret = ValueConverter.parseColor(sb.toString());
        }
        else
        {
            throw new IllegalStateException(describeUnknownColorImport(value));
        }

        return ret;
    }

    private static String formatChannel(int value)
    {
        return Formats.formatIntTwoNoGroup(value);
    }

    static String formatColor(ArgbColor color)
    {
        // Allows the three-digit short form and keeps the hex lower case.
        return formatColor(color, true, false);
    }

    /**
     * Checks in order: transparent, the alpha-239 encodings, a named colour, then hex. Alpha-239
     * colours with red 1, 244 or 247 return null instead of text, and other unrecognised alpha-239
     * colours throw IllegalStateException.
     */
    static String formatColor(ArgbColor color, boolean tryNamedColor, boolean upperCaseHex)
    {
        String s = null;

        if (color.isTransparent())
        {
            s = "this";
        }
        else
        {
            if (color.getAlpha() == 239)
            {
                StringBuilder sb = new StringBuilder();

                // Red 240 to 243 picks the scheme word, green 1 to 3 the operation and blue the
                // number in brackets, reversing parseColor.
                if (color.getRed() >= 240)
                {
                    switch (color.getRed())
                    {
                        case 240:
                            StringBuilderUtil.appendNonNull(sb, "fill ");
                            break;
                        case 241:
                            StringBuilderUtil.appendNonNull(sb, "lineOrFill ");
                            break;
                        case 242:
                            StringBuilderUtil.appendNonNull(sb, "line ");
                            break;
                        case 243:
                            StringBuilderUtil.appendNonNull(sb, "shadow ");
                            break;
                        case 244:
                        case 247:
                            return s;
                        default:
                            throw new IllegalStateException(describeUnknownColorExport(color));
                    }

                    switch (color.getGreen())
                    {
                        case 1:
                            StringBuilderUtil.appendNonNull(sb, "darken");
                            break;
                        case 2:
                            StringBuilderUtil.appendNonNull(sb, "lighten");
                            break;
                        case 3:
                            StringBuilderUtil.appendNonNull(sb, "add");
                            break;
                        default:
                            throw new IllegalStateException(describeUnknownColorExport(color));
                    }

                    StringBuilderUtil.appendFormat(sb, "({0})", (Object)color.getBlue());
                }
                else
                {
                    switch (color.getRed())
                    {
                        case 1:
                            return s;
                        case 17:
                            StringBuilderUtil.appendNonNull(sb, "window");
                            break;
                        default:
                            throw new IllegalStateException(describeUnknownColorExport(color));
                    }
                }

                s = sb.toString();
            }
            else
            {
                s = ColorNames.formatNamedColor(color);

                // An empty string from ColorNames means the colour has no name.
                if ("".equals(s))
                {
                    // tryNamedColor gates only this short form; the named lookup above runs either
                    // way. For example opaque red 255, green 0 and blue 51 qualifies, since each
                    // channel gives equal quotient and remainder by 16 (15 and 15, 0 and 0, 3 and
                    // 3).
                    if (tryNamedColor && color.getAlpha() == 255 && isDoubledHex(color.getRed()) && isDoubledHex(color.getGreen()) && isDoubledHex(color.getBlue()))
                    {
                        s = StringUtils.format("#{0}{1}{2}", formatLowHexDigit(color.getRed()), formatLowHexDigit(color.getGreen()), formatLowHexDigit(color.getBlue()));
                    }
                    else
                    {
                        s = StringUtils.format("#{0}{1}{2}", formatChannel(color.getRed()), formatChannel(color.getGreen()), formatChannel(color.getBlue()));

                        // Upper-casing applies only to the full form, never to the three-digit
                        // one.
                        if (upperCaseHex)
                        {
                            s = s.toUpperCase();
                        }
                    }
                }
            }
        }

        return s;
    }

    private static String formatLowHexDigit(int value)
    {
        // Keeps the remainder by 16, which equals the quotient whenever isDoubledHex held.
        return Formats.formatIntFixed(value % 16);
    }

    private static String describeUnknownColorExport(ArgbColor color)
    {
        return StringUtils.format("Unknown color type encountered during WordML export - {0}.", color.toString());
    }

    private static String describeUnknownColorImport(String value)
    {
        return StringUtils.format("Unknown color type encountered during WordML import - {0}.", value);

    }

    private static boolean isDoubledHex(int component)
    {
        // True when quotient and remainder by 16 match for a 0 to 255 channel; for example 51
        // gives 3 and 3, while 52 gives 3 and 4.
        return component / 16 == component % 16;
    }

    /**
     * The highlight palette by index: 0 is none, then black, blue, cyan, green, magenta, red,
     * yellow, white, dark blue, dark cyan, dark green, dark magenta, dark red, dark yellow, dark
     * gray and light gray.
     */
    private static final int[] HIGHLIGHTS = { 0, 0xFF000000, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00,
        0xFFFF00FF, 0xFFFF0000, 0xFFFFFF00, 0xFFFFFFFF, 0xFF000080, 0xFF008080, 0xFF008000,
        0xFF800080, 0xFF800000, 0xFF808000, 0xFF808080, 0xFFC0C0C0 };

    static ArgbColor fromIndex(int index)
    {
        // Index 0, negative indexes and indexes past the end all give the colour built from 0.
        return new ArgbColor(index > 0 && index < HIGHLIGHTS.length ? HIGHLIGHTS[index] : 0);
    }

    /**
     * The index of the nearest highlight colour; 0 for null or a transparent colour.
     */
    static int toIndex(ArgbColor color)
    {
        // Alpha is ignored, and ties go to the lower index because only a strictly smaller
        // distance replaces the best. For example grey 200, 200, 200 lies 192 from light gray 192,
        // 192, 192 and 9075 from white, so it maps to 16. The largest possible distance, 195075,
        // fits in an int.
        if (color == null || color.isTransparent())
            return 0;
        // The search starts at 1, so any non-null, non-transparent colour maps to a palette entry
        // and never to 0.
        int best = 1;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 1; i < HIGHLIGHTS.length; i++)
        {
            int dr = color.getRed() - ((HIGHLIGHTS[i] >> 16) & 0xff);
            int dg = color.getGreen() - ((HIGHLIGHTS[i] >> 8) & 0xff);
            int db = color.getBlue() - (HIGHLIGHTS[i] & 0xff);
            int distance = dr * dr + dg * dg + db * db;
            if (distance < bestDistance)
            {
                best = i;
                bestDistance = distance;
            }
        }
        return best;
    }

    // The nearest highlight colour.
    static ArgbColor convert(ArgbColor color)
    {
        return fromIndex(toIndex(color));
    }

    // RTF shape properties hold a colour as one number with red in the low byte.
    static int toColorIndex(ArgbColor color)
    {
        // For example red 18, green 52 and blue 86 give 86 * 65536 + 52 * 256 + 18 = 5649426;
        // alpha is dropped.
        return color.getRed() | (color.getGreen() << 8) | (color.getBlue() << 16);
    }

    static String toRtfColor(ArgbColor color)
    {
        // Writes the packed number from toColorIndex in decimal.
        return Integer.toString(toColorIndex(color));
    }
}
