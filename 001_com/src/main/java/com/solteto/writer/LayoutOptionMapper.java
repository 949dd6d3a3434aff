/*
 * Converts layout option words to small integer codes and back. Each parse method looks its string
 * up in one shared name table and switches on the word's position, so both "each-sect" and
 * "eachSect" give the same code. Each format method turns a code back into a name, using the
 * camel-case spelling when preferCamelCase is set and the hyphenated one otherwise. The parse and
 * format methods pair up on the same codes. Several parse methods reach a code only through their
 * default branch, so unknown words get the same code as that value's own name.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;

class LayoutOptionMapper {
    /**
     * The parse methods switch on the literal indices noted here, so inserting or reordering a
     * name shifts those indices and changes the codes. Camel-case and hyphenated forms sit in
     * adjacent slots so that one case accepts both.
     */
    private static final AttributeIndex optionNames = new AttributeIndex(
            /* 0-2 */ "continuous", "eachSect", "each-sect",
            /* 3-4 */ "eachPage", "each-page",
            /* 5-6 */ "linesAndChars", "lines-and-chars",
            /* 7 */ "lines",
            /* 8-9 */ "snapToChars", "snap-to-chars",
            /* 10 */ "even",
            /* 11 */ "first",
            /* 12-13 */ "sectEnd", "sect-end",
            /* 14-15 */ "pageBottom", "page-bottom",
            /* 16-17 */ "beneathText", "beneath-text",
            /* 18-19 */ "docEnd", "doc-end",
            /* 20 */ "top",
            /* 21 */ "center",
            /* 22 */ "both",
            /* 23 */ "bottom",
            /* 24 */ "hyphen",
            /* 25 */ "period",
            /* 26 */ "colon",
            /* 27-28 */ "emDash", "em-dash",
            /* 29-30 */ "enDash", "en-dash",
            /* 31-32 */ "newPage", "new-page",
            /* 33-34 */ "newSection", "new-section",
            /* 35 */ "page",
            /* 36 */ "text",
            /* 37-38 */ "allPages", "all-pages",
            /* 39-40 */ "firstPage", "first-page",
            /* 41-42 */ "notFirstPage", "not-first-page",
            /* 43 */ "landscape",
            /* 44 */ "portrait",
            /* 45-46 */ "evenPage", "even-page",
            /* 47-48 */ "nextColumn", "next-column",
            /* 49-50 */ "nextPage", "next-page",
            /* 51-52 */ "oddPage", "odd-page");

    /**
     * Codes 1 and 2 match formatSectionGrouping. "continuous" (index 0) and unknown words stay at
     * 0, which formats back to an empty string. Example: "each-page" is index 4, giving 2.
     */
    static int parseEachSectPage(String initialName) {
        int restart = 0;
        switch (optionNames.indexOf(initialName)) {
            case 1, 2 -> restart = 1;
            case 3, 4 -> restart = 2;
        }
        return restart;
    }

    /**
     * The flag picks between two code sets: 0, 4 and 1 when compatibility14Mode is set, and 2, 5
     * and 3 otherwise. Any word other than "even" or "first" gets the default code. For example,
     * "odd" in normal mode gives 3, which toHeaderFooterType turns back into "odd".
     */
    static int parseHeaderFooterType(String preferredType, boolean compatibility14Mode) {
        return switch (optionNames.indexOf(preferredType)) {
            case 10 -> compatibility14Mode ? 0 : 2;
            case 11 -> compatibility14Mode ? 4 : 5;
            default -> compatibility14Mode ? 1 : 3;
        };
    }

    /**
     * Inverse of parseVerticalAlignment; codes outside 0..3 give an empty string.
     */
    static String toVerticalAlignment(int alignment) {
        return switch (alignment) {
            case 0 -> "top";
            case 1 -> "center";
            case 2 -> "both";
            case 3 -> "bottom";
            default -> "";
        };
    }

    static String formatSectionGrouping(int sectGrouping, boolean preferCamelCase) {
        // 0 is answered before the switch, so its "continuous" branch is never taken
        if (sectGrouping == 0) {
            return "";
        }
        return switch (sectGrouping) {
            case 0 -> "continuous";
            case 1 -> preferCamelCase ? "eachSect" : "each-sect";
            case 2 -> preferCamelCase ? "eachPage" : "each-page";
            default -> "";
        };
    }

    /**
     * Uses the codes that formatLineNumberRestart writes. "lines-and-chars" is index 6, giving 1;
     * anything unlisted gives 0, for which that formatter writes nothing.
     */
    static int parseGridType(String type) {
        return switch (optionNames.indexOf(type)) {
            case 5, 6 -> 1;
            case 7 -> 2;
            case 8, 9 -> 3;
            default -> 0;
        };
    }

    static String formatRelativeTo(int relativeTo) {
        return switch (relativeTo) {
            case 0 -> "text";
            case 1 -> "page";
            default -> "";
        };
    }

    static String formatLineNumberRestart(int lineNoRestart, boolean preferCamelCase) {
        return switch (lineNoRestart) {
            case 1 -> preferCamelCase ? "linesAndChars" : "lines-and-chars";
            case 2 -> "lines";
            case 3 -> preferCamelCase ? "snapToChars" : "snap-to-chars";
            default -> "";
        };
    }

    /**
     * Code 0 comes only from the default branch, so "sectEnd", "sect-end" and unknown words all
     * map to it, matching formatNotePosition's 0.
     */
    static int parseNotePosition(String ref) {
        return switch (optionNames.indexOf(ref)) {
            case 14, 15 -> 1;
            case 16, 17 -> 2;
            case 18, 19 -> 3;
            default -> 0;
        };
    }

    static String toPageOrientation(int ori) {
        return switch (ori) {
            case 1 -> "portrait";
            case 2 -> "landscape";
            default -> "";
        };
    }

    /**
     * Accepts codes from both of parseHeaderFooterType's sets, so "even" and "first" come out the
     * same either way; only the default type depends on the flag. A code outside 0..5 throws
     * instead of returning an empty string.
     */
    static String toHeaderFooterType(int type, boolean compatibility14Mode) {
        return switch (type) {
            case 1, 3 -> compatibility14Mode ? "default" : "odd";
            case 0, 2 -> "even";
            case 4, 5 -> "first";
            default -> throw new IllegalStateException("Unknown header footer type.");
        };
    }

    /**
     * "top" (index 20) has no case and falls to the default 0, which is the code
     * toVerticalAlignment writes as "top".
     */
    static int parseVerticalAlignment(String valign) {
        return switch (optionNames.indexOf(valign)) {
            case 21 -> 1;
            case 22 -> 2;
            case 23 -> 3;
            default -> 0;
        };
    }

    static String formatNotePosition(int ref, boolean preferCamelCase) {
        return switch (ref) {
            case 0 -> preferCamelCase ? "sectEnd" : "sect-end";
            case 1 -> preferCamelCase ? "pageBottom" : "page-bottom";
            case 2 -> preferCamelCase ? "beneathText" : "beneath-text";
            case 3 -> preferCamelCase ? "docEnd" : "doc-end";
            default -> "";
        };
    }

    /**
     * "hyphen" and any unknown word both give 0; "em-dash" is index 28, giving 3.
     */
    static int parseSeparatorKind(String sep) {
        return switch (optionNames.indexOf(sep)) {
            case 25 -> 1;
            case 26 -> 2;
            case 27, 28 -> 3;
            case 29, 30 -> 4;
            default -> 0;
        };
    }

    static String formatSeparatorKind(int sep, boolean preferCamelCase) {
        return switch (sep) {
            case 1 -> "period";
            case 2 -> "colon";
            case 3 -> preferCamelCase ? "emDash" : "em-dash";
            case 4 -> preferCamelCase ? "enDash" : "en-dash";
            case 0 -> "hyphen";
            default -> "";
        };
    }

    /**
     * "new-section" gives 1, "continuous" gives 2, and "newPage" or anything else gives 0, all
     * codes that formatSectionBreak understands.
     */
    static int parseSectionBreak(String lineNoRestart) {
        return switch (optionNames.indexOf(lineNoRestart)) {
            case 33, 34 -> 1;
            case 0 -> 2;
            default -> 0;
        };
    }

    static String formatSectionBreak(int breakType, boolean preferCamelCase) {
        return switch (breakType) {
            case 0 -> preferCamelCase ? "newPage" : "new-page";
            case 1 -> preferCamelCase ? "newSection" : "new-section";
            case 2 -> "continuous";
            default -> "";
        };
    }

    /**
     * Only "text" gives 0; every other input, known or not, gives 1, which formats as "page".
     */
    static int parseRelativeTo(String text) {
        return switch (optionNames.indexOf(text)) {
            case 36 -> 0;
            default -> 1;
        };
    }

    static String formatPageApplication(int pageApplication, boolean preferCamelCase) {
        return switch (pageApplication) {
            case 0 -> preferCamelCase ? "allPages" : "all-pages";
            case 1 -> preferCamelCase ? "firstPage" : "first-page";
            case 2 -> preferCamelCase ? "notFirstPage" : "not-first-page";
            default -> "";
        };
    }

    /**
     * "all-pages" reaches 0 only through the default.
     */
    static int parsePageApplication(String pageRestart) {
        return switch (optionNames.indexOf(pageRestart)) {
            case 39, 40 -> 1;
            case 41, 42 -> 2;
            default -> 0;
        };
    }

    static String formatSectionStart(int sectionStart, boolean preferCamelCase) {
        return switch (sectionStart) {
            case 1 -> preferCamelCase ? "nextColumn" : "next-column";
            case 2 -> preferCamelCase ? "nextPage" : "next-page";
            case 3 -> preferCamelCase ? "evenPage" : "even-page";
            case 4 -> preferCamelCase ? "oddPage" : "odd-page";
            case 0 -> "continuous";
            default -> "";
        };
    }

    /**
     * Only "landscape" gives 2; every other input, including unknown words, gives 1, which formats
     * as "portrait".
     */
    static int parseOrientation(String orientation) {
        return switch (optionNames.indexOf(orientation)) {
            case 43 -> 2;
            default -> 1;
        };
    }

    /**
     * "nextPage" (49, 50) has no case and, like unknown words, reaches 2 through the default.
     * Example: "odd-page" is index 52, giving 4, which formatSectionStart writes back as
     * "odd-page" or "oddPage".
     */
    static int parseSectionStart(String text) {
        return switch (optionNames.indexOf(text)) {
            case 45, 46 -> 3;
            case 47, 48 -> 1;
            case 51, 52 -> 4;
            case 0 -> 0;
            default -> 2;
        };
    }

}
