/*
 * Converts WordML attribute strings to the integer codes stored on paragraph properties, and
 * converts those codes back to strings. Each parse method looks its string up in the shared
 * valueKeys table and switches on the position, with a default that decides what unknown or
 * missing values become. Each format method switches on the code and returns an empty string for
 * any code it does not list. The codes of paired methods agree, for example parseTabType with
 * formatTabAlign and parseBorderStyle with formatLeader. Methods taking isWMLType choose between
 * the camel-case and hyphenated spelling of a value.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;

class WordMlValueMapper
{
    /**
     * The case labels in the parse methods are positions in this list, so entries must keep their
     * order; a new value belongs at the end. Hyphenated spellings have their own positions and are
     * matched alongside their camel-case forms.
     */
    private static final AttributeIndex valueKeys = new AttributeIndex(
            "allLines",                 // 0
            "firstAndLastLine",         // 1
            "firstLineOnly",            // 2
            "lastLineOnly",             // 3
            "none",                     // 4
            "top",                      // 5
            "center",                   // 6
            "baseline",                 // 7
            "bottom",                   // 8
            "auto",                     // 9
            "drop",                     // 10
            "margin",                   // 11
            "inline",                   // 12
            "inside",                   // 13
            "outside",                  // 14
            "left",                     // 15
            "right",                    // 16
            "text",                     // 17
            "page",                     // 18
            "notBeside",                // 19
            "not-beside",               // 20
            "around",                   // 21
            "tight",                    // 22
            "through",                  // 23
            "exact",                    // 24
            "atLeast",                  // 25
            "at-least",                 // 26
            "start",                    // 27
            "end",                      // 28
            "both",                     // 29
            "distribute",               // 30
            "dot",                      // 31
            "hyphen",                   // 32
            "underscore",               // 33
            "heavy",                    // 34
            "middleDot",                // 35
            "middle-dot",               // 36
            "clear",                    // 37
            "decimal",                  // 38
            "bar",                      // 39
            "num",                      // 40
            "list"                      // 41
    );
    /**
     * Maps allLines, firstAndLastLine, firstLineOnly and lastLineOnly to 1 to 4; none and any
     * unknown value give 0.
     */
    static int parseTextboxTightWrap(String value)
    {
        int result;

        switch (valueKeys.indexOf(value))
        {
            case 0: // "allLines"
                result = 1;
                break;
            case 1: // "firstAndLastLine"
                result = 2;
                break;
            case 2: // "firstLineOnly"
                result = 3;
                break;
            case 3: // "lastLineOnly"
                result = 4;
                break;
            default: // "none"
                result = 0;
                break;
        }

        return result;
    }

    /**
     * Reverses parseTextboxTightWrap for codes 0 to 4; code 7 or -1 gives an empty string.
     */
    static String formatTextboxTightWrap(int value)
    {
        String result;

        switch (value)
        {
            case 0:
                result = "none";
                break;
            case 1:
                result = "allLines";
                break;
            case 2:
                result = "firstAndLastLine";
                break;
            case 3:
                result = "firstLineOnly";
                break;
            case 4:
                result = "lastLineOnly";
                break;
            default:
                result = "";
                break;
        }

        return result;
    }

    /**
     * Writes the codes produced by parseJustification: 1 becomes notBeside when isWMLType is true
     * and not-beside otherwise.
     */
    static String formatWrapType(int value, boolean isWMLType)
    {
        String result;

        switch (value)
        {
            case 0:
                result = "auto";
                break;
            case 1:
                result = isWMLType ? "notBeside" : "not-beside";
                break;
            case 2:
                result = "around";
                break;
            case 3:
                result = "none";
                break;
            case 4:
                result = "tight";
                break;
            case 5:
                result = "through";
                break;
            default:
                result = "";
                break;
        }

        return result;
    }

    /**
     * Unknown values fall into the default and get 4, the same code as auto.
     */
    static int parseVAlign(String value)
    {
        int result;

        switch (valueKeys.indexOf(value))
        {
            case 5: // "top":
                result = 0;
                break;
            case 6: // "center":
                result = 1;
                break;
            case 7: // "baseline":
                result = 2;
                break;
            case 8: // "bottom":
                result = 3;
            break;
            default: // "auto"
                result = 4;
                break;
        }

        return result;
    }

    /**
     * Reverses parseVAlign, so "baseline" gives 2 and 2 gives "baseline".
     */
    static String formatVAlign(int value)
    {
        String result;

        switch (value)
        {
            case 0:
                result = "top";
                break;
            case 1:
                result = "center";
                break;
            case 2:
                result = "baseline";
                break;
            case 3:
                result = "bottom";
                break;
            case 4:
                result = "auto";
                break;
            default:
                result = "";
                break;
        }

        return result;
    }

    /**
     * Uses the codes of parseFlag and parseFrameAutoWrap: 0 is atLeast (at-least when isWMLType is
     * false), 1 exact, 2 auto.
     */
    static String formatLineRule(int value, boolean isWMLType)
    {
        String result;

        switch (value)
        {
            case 0:
                result = isWMLType ? "atLeast" : "at-least";
                break;
            case 1:
                result = "exact";
                break;
            case 2:
                result = "auto";
                break;
            default:
                result = "";
                break;
        }

        return result;
    }

    /**
     * Only drop and margin are matched; none, empty and unknown strings all give 0.
     */
    static int parseDropCap(String value)
    {
        int result;

        switch (valueKeys.indexOf(value))
        {
            case 10: // "drop":
                result = 1;
                break;
            case 11: // "margin":
                result = 2;
                break;
            default: // "none"
                result = 0;
                break;
        }

        return result;
    }

    static String formatDropCap(int value)
    {
        String result;

        switch (value)
        {
            case 0:
                result = "none";
                break;
            case 1:
                result = "drop";
                break;
            case 2:
                result = "margin";
                break;
            default:
                result = "";
                break;
        }

        return result;
    }

    /**
     * Gives the same strings as formatLineRule for every code.
     */
    static String formatLineRuleAlt(int value, boolean isWMLType)
    {
        String result;

        switch (value)
        {
            case 0:
                result = isWMLType ? "atLeast" : "at-least";
                break;
            case 1:
                result = "exact";
                break;
            case 2:
                result = "auto";
                break;
            default:
                result = "";
                break;
        }

        return result;
    }

    /**
     * inline gets -1, outside the 0 to 5 range of the other results; none, auto and unknown values
     * all give 0.
     */
    static int parseFrameAlign(String value)
    {
        int result;

        switch (valueKeys.indexOf(value))
        {
            case 5: // "top":
                result = 1;
                break;
            case 6: // "center":
                result = 2;
                break;
            case 8: // "bottom":
                result = 3;
                break;
            case 12: // "inline":
                result = -1;
                break;
            case 13: // "inside":
                result = 4;
                break;
            case 14: // "outside":
                result = 5;
                break;
            default: // none and auto
                result = 0;
                break;
        }

        return result;
    }

    /**
     * Code 0 yields an empty string, the same as an unlisted code, so none and auto cannot be
     * written back.
     */
    static String formatFrameAlign(int value)
    {
        String result;

        switch (value)
        {
            case 0:
                result = "";
                break;
            case 1:
                result = "top";
                break;
            case 2:
                result = "center";
                break;
            case 3:
                result = "bottom";
                break;
            case 4:
                result = "inside";
                break;
            case 5:
                result = "outside";
                break;
            case -1:
                result = "inline";
                break;
            default:
                result = "";
                break;
        }

        return result;
    }

    /**
     * Reverses parseBorderStyle; code 5 is written as middleDot or middle-dot depending on
     * isWMLType.
     */
    static String formatLeader(int value, boolean isWMLType)
    {
        String result;

        switch (value)
        {
            case 0:
                result = "none";
                break;
            case 1:
                result = "dot";
                break;
            case 2:
                result = "hyphen";
                break;
            case 3:
                result = "underscore";
                break;
            case 4:
                result = "heavy";
                break;
            case 5:
                result = isWMLType ? "middleDot" : "middle-dot";
                break;
            default:
                result = "";
                break;
        }

        return result;
    }
    /**
     * Produces the codes that formatHAlign reads: left 1, center 2, right 3, inside 4, outside 5;
     * unknown values give 0.
     */
    static int parseTabAlign(String value)
    {
        int result;

        switch (valueKeys.indexOf(value))
        {
            case 6: // "center":
                result = 2;
                break;
            case 15: // "left":
                result = 1;
                break;
            case 16: // "right":
                result = 3;
            break;
            case 13: // "inside":
                result = 4;
                break;
            case 14: // "outside":
                result = 5;
                break;
            default:
                result = 0;
                break;
        }

        return result;
    }

    /**
     * Code 0, the parse default, gives an empty string.
     */
    static String formatHAlign(int value)
    {
        String result;

        switch (value)
        {
            case 1:
                result = "left";
                break;
            case 2:
                result = "center";
                break;
            case 3:
                result = "right";
                break;
            case 4:
                result = "inside";
                break;
            case 5:
                result = "outside";
                break;
            default:
                result = "";
                break;
        }

        return result;
    }

    /**
     * Reads the codes of parseTabType; code 5 is not produced by that method and gives an empty
     * string here, and 6 is written as num or list depending on isWMLType.
     */
    static String formatTabAlign(int value, boolean isWMLType)
    {
        String result;

        switch (value)
        {
            case 0:
                result = "left";
                break;
            case 1:
                result = "center";
                break;
            case 2:
                result = "right";
                break;
            case 3:
                result = "decimal";
                break;
            case 4:
                result = "bar";
                break;
            case 6:
                result = isWMLType ? "num" : "list";
            break;
            case 7:
                result = "clear";
                break;
            default:
                result = "";
                break;
        }

        return result;
    }

    /**
     * Only margin and page are matched, so text and any unknown value give 2.
     */
    static int parseVRelative(String value)
    {
        int result;

        switch (valueKeys.indexOf(value))
        {
            case 11: // "margin":
                result = 0;
                break;
            case 18: // "page":
                result = 1;
                break;
            default: // "text"
                result = 2;
                break;
        }

        return result;
    }

    /**
     * Codes 0 to 2 give margin, page and text, the same strings as formatHRelative.
     */
    static String formatVRelative(int value)
    {
        String result;

        switch (value)
        {
            case 0:
                result = "margin";
                break;
            case 1:
                result = "page";
                break;
            case 2:
                result = "text";
                break;
            default:
                result = "";
                break;
        }

        return result;
    }

    /**
     * Uses the same codes as parseVRelative but a different default: unknown values give 0
     * (margin) here, 2 (text) there.
     */
    static int parseHRelative(String value)
    {
        int result;

        switch (valueKeys.indexOf(value))
        {
            case 17: // "text":
                result = 2;
                break;
            case 18: // "page":
                result = 1;
                break;
            default: // "margin":
                result = 0;
                break;
        }

        return result;
    }

    static String formatHRelative(int value)
    {
        String result;

        switch (value)
        {
            case 0:
                result = "margin";
                break;
            case 1:
                result = "page";
                break;
            case 2:
                result = "text";
                break;
            default:
                result = "";
                break;
        }

        return result;
    }

    /**
     * none and any unknown value both give 3, so an unrecognised wrap value is treated like none.
     */
    static int parseJustification(String value)
    {
        int result;

        switch (valueKeys.indexOf(value))
        {
            case 19: // notBeside
            case 20: // not-beside
                result = 1;
                break;
            case 21: // around
                result = 2;
                break;
            case 22: // tight
                result = 4;
                break;
            case 23: // through
                result = 5;
                break;
            case 4: // none
                result = 3;
                break;
            case 9: // auto
                result = 0;
                break;
            default:
                result = 3;
                break;
        }

        return result;
    }

    /**
     * Reverses parseTextDirection: 0 left, 1 center, 2 right, 3 both, 4 distribute; start and end
     * are never produced.
     */
    static String formatJustification(int value)
    {
        String result;

        switch (value)
        {
            case 0:
                result = "left";
                break;
            case 1:
                result = "center";
                break;
            case 2:
                result = "right";
                break;
            case 3:
                result = "both";
                break;
            case 4:
                result = "distribute";
                break;

            default:
                result = "";
                break;
        }

        return result;
    }

    /**
     * exact gives 1, atLeast and at-least 0, and auto or any unknown value 2.
     */
    static int parseFrameAutoWrap(String value)
    {
        int result;

        switch (valueKeys.indexOf(value))
        {
            case 24: // exact
                result = 1;
                break;
            case 25: // atLeast
                result = 0;
                break;
            case 26: // at-least
                result = 0;
                break;

            case 9: // auto
            default:
                result = 2;
                break;
        }

        return result;
    }

    /**
     * Same codes as parseFrameAutoWrap except that unknown values give 0 (the atLeast code)
     * instead of 2.
     */
    static int parseFlag(String value)
    {
        int result;

        switch (valueKeys.indexOf(value))
        {
            case 9: // auto
                result = 2;
                break;
            case 24: // exact
                result = 1;
                break;
            default:
                result = 0;
                break;
        }

        return result;
    }

    /**
     * left, start and any unknown value give 0; right and end both give 2.
     */
    static int parseTextDirection(String value)
    {
        int result;

        switch (valueKeys.indexOf(value))
        {
            case 6: // center
                result = 1;
                break;
            case 16: // right
            case 28: // end
                result = 2;
                break;
            case 29: // both
                result = 3;
                break;
            case 30: // distribute
                result = 4;
                break;
            default: // "left" or "start"
                result = 0;
                break;
        }

        return result;
    }
    
    /**
     * Both spellings of middle dot give 5; none and unknown values give 0.
     */
    static int parseBorderStyle(String value)
    {
        int result;

        switch (valueKeys.indexOf(value))
        {
            case 31: // "dot":
                result = 1;
                break;
            case 32: // "hyphen":
                result = 2;
                break;
            case 33: // "underscore":
                result = 3;
                break;
            case 34: // "heavy":
                result = 4;
                break;
            case 35: // "middleDot":
                result = 5;
                break;
            case 36: // "middle-dot":
                result = 5;
                break;
            default: // "none":
                result = 0;
                break;
        }

        return result;
    }

    /**
     * Every branch assigns result, so the initial 7 is the same value the default gives for clear
     * or unknown strings; left and start give 0, right and end 2, num and list 6.
     */
    static int parseTabType(String value)
    {
        int result = 7;

        switch (valueKeys.indexOf(value))
        {
            case 6: // "center":
                result = 1;
                break;
            case 15: // "left":
                result = 0;
                break;
            case 16: // "right"
                result = 2;
                break;
            case 27: // "start"
                result = 0;
                break;
            case 28: // "end"
            result = 2;
            break;
            case 38: // "decimal"
                result = 3;
                break;
            case 39: // "bar"
                result = 4;
                break;
            case 40: // "num"
            case 41: // "list"
                result = 6;
                break;
            default: // "clear"
                result = 7;
                break;
        }

        return result;
    }
}
