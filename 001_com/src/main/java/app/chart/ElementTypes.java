/*
 * Classifies integer element type codes by bit fields. The top three bits (mask 0xE000) mark a
 * code as a special flag (001) or an element tag (010), bits 5 to 7 pick the tag family, and bits
 * 3 to 7 give a level used for ordering. The precedes and isAtLeast checks compare levelOf against
 * fixed reference codes, so they rank only element tags, and any other code has level 0.
 */
package app.chart;

public class ElementTypes
{
    public static String[] typeNames = {
        "None", "TextUnknown", "Text", "EmSpace", "EnSpace", "Em14Space", "NonBreakingSpace",
        "EmDash", "EnDash", "NonBreakingHyphen", "OptionalHyphen", "ZeroWidthNonJoiner", "ZeroWidthJoiner", "Story",
        "Section", "Table", "Row", "Cell", "ParagraphUnknown", "Paragraph", "Page", "Column", "Line", "Wrap",
        "Shape"
    };

    public static int[] emptyIds = { };

    private static char[] whitespaceChars = {
        ' ', '\t'
    };

    public static boolean isSpecialFlag(int type)
    {
        return 0x2000 == (0xE000 & type);
    }

    public static boolean isParagraphType(int type)
    {
        // A special flag counts as a paragraph type when its low byte is 0x10 or more: 0x2013
        // passes and 0x2005 fails.
        return isSpecialFlag(type) && (type & 0xFF) >= 0x10;
    }

    public static boolean isElementTag(int type)
    {
        return (0xE000 & type) == 0x4000;
    }

    /**
     * The family tests compare only bits 5 to 7 (mask 0xE0). The values 0x20, 0x40, 0x60 and 0x80
     * select story, cell, row and section.
     */
    public static boolean isSectionTag(int type)
    {
        return isElementTag(type) && (type & 0xE0) == 0x80;
    }

    public static boolean isRowTag(int type)
    {
        return isElementTag(type) && (type & 0xE0) == 0x60;
    }

    public static boolean isCellTag(int type)
    {
        return isElementTag(type) && (type & 0xE0) == 0x40;
    }

    public static boolean isStoryTag(int type)
    {
        return ElementTypes.isElementTag(type) && (type & 0xE0) == 0x20;
    }

    /**
     * 0x4021 has level 0x21 & 0xF8 = 0x20, so this is true for element levels below 0x20 and for
     * every non-element code.
     */
    public static boolean precedesParagraph(int type)
    {
        return ElementTypes.levelOf(type) < ElementTypes.levelOf(0x4021);
    }

    public static boolean isAtLeastLine(int type)
    {
        // The low three bits of each reference are dropped: 0x4061 gives 0x60, 0x4049 gives 0x48,
        // 0x4052 gives 0x50 and 0x405B gives 0x58.
        return ElementTypes.levelOf(type) >= ElementTypes.levelOf(0x4061);
    }

    public static boolean isAtLeastParagraph(int type)
    {
        return ElementTypes.levelOf(type) >= ElementTypes.levelOf(0x4021);
    }

    public static boolean isAtLeastRow(int type)
    {
        return ElementTypes.levelOf(type) >= ElementTypes.levelOf(0x4049);
    }

    public static boolean isAtLeastWrap(int type)
    {
        return ElementTypes.levelOf(type) >= ElementTypes.levelOf(0x4052);
    }

    public static boolean isAtLeastPage(int type)
    {
        return ElementTypes.levelOf(type) >= ElementTypes.levelOf(0x405B);
    }

    /**
     * Keeps bits 3 to 7, so codes that differ only in the low three bits share a level. For
     * example, 0x4067 and 0x4061 both give 0x60.
     */
    public static int levelOf(int type)
    {
        return ElementTypes.isElementTag(type) ? type & 0xF8 : 0;
    }
}
