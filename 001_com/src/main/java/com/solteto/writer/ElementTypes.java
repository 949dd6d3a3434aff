/*
 * Classifies the integer type codes that layout items report through hasNoStyle, using static
 * predicates and keeping no state. Most predicates forward to app.chart.ElementTypes. The rest
 * compare against fixed codes or build on one another: isLineBreakType widens isWrapType, which
 * widens isSpaceType.
 */
package com.solteto.writer;

/* Type codes of layout elements and checks on them. */
class ElementTypes {
    private static String[] typeNames = {"None","Text","TextUnknown",
      "Spaces","Tab","EmSpace","EnSpace","Em14Space","IdeographicSpace",
      "ZeroWidthSpace", "NonBreakingSpace", "EmDash","EnDash",
      "NonBreakingHyphen","OptionalHyphen","ZeroWidthNonJoiner",
      "ZeroWidthJoiner","LeftToRightMark","RightToLeftMark","NoteSeparator",
      "NoteContinuationSeparator", "Story","Section","SectionNextPage",
      "SectionContinuous","SectionOddPage","SectionEvenPage",
      "SectionNextColumn","Table","Row","Cell","ParagraphUnknown",
      "Paragraph","Page","","Column","Line","Wrap","Shape"};
    private static int[] emptyIntArray = {};
    private static char[] spaceChars = {' ', '\t'};

    /* Returns the kind bits of a type code. */
    static int getKindBits(int input) {
      // Keeps only bits 10 to 12 (mask 0x1C00). For example, 0x2C03 gives 0x0C00.
      return (input & 0x1C00);
    }

    static boolean isInlineType(int n) {
      // Code 12803, which every SpecialRun reports, and code 10754 are rejected even when the
      // delegate accepts them.
      return ((n != 10754) && (n != 12803) && (app.chart.ElementTypes.isSpecialFlag(n)));
    }

    static boolean isTextType(int n) {
        return app.chart.ElementTypes.isParagraphType(n);
    }

    static boolean isTabType(int n) {
        return app.chart.ElementTypes.isElementTag(n);
    }

    static boolean isBreakType(int n) {
        return app.chart.ElementTypes.isSectionTag(n);
    }

    static boolean isSectionType(int n) {
        return app.chart.ElementTypes.isRowTag(n);
    }

    static boolean isParagraphType(int n) {
        return app.chart.ElementTypes.isCellTag(n);
    }

    static boolean isRowType(int n) {
        return app.chart.ElementTypes.isStoryTag(n);
    }

    static boolean isCellType(int n) {
        return app.chart.ElementTypes.precedesParagraph(n);
    }

    /* A tab type with bit 256 set. */
    static boolean isHiddenTab(int n) {
      return (isTabType(n) && (256 == (n & 256)));
    }

    static boolean isSpaceType(int n) {
        return app.chart.ElementTypes.isAtLeastLine(n);
    }

    static boolean isNoteType(int n) {
        return app.chart.ElementTypes.isAtLeastParagraph(n);
    }

    static boolean isStoryType(int n) {
        return app.chart.ElementTypes.isAtLeastRow(n);
    }

    static boolean isTableType(int n) {
        return app.chart.ElementTypes.isAtLeastWrap(n);
    }

    static boolean isShapeType(int n) {
        return app.chart.ElementTypes.isAtLeastPage(n);
    }

    static boolean isLineBreakType(int n) {
      // Accepts every wrap type plus code 21779, so anything isWrapType accepts also passes here.
      return (isWrapType(n) || (21779 == n));
    }

    static boolean isWrapType(int n) {
      // Accepts every space type plus code 21788.
      return (isSpaceType(n) || (21788 == n));
    }

    static boolean isPageType(int n) {
      return ((9216 == n) || (21536 == n));
    }

    /* The object type (ContentNode: a picture or shape), the only run type that can float. */
    static boolean isFloating(int n) {
      return (25604 == n);
    }

    static boolean isSpecialChar(int n) {
      // Code 9217 is the code every TextRun3 reports, and 25604 is the floating code. So text runs
      // and floating objects both count here.
      switch (n) {
        case 9216 : case 9217 : case 9238 : case 11284 : case 11285 :
        case 25604 : return true;
        default : return false;
      }
    }
}
