/*
 * Maps setting values between the attribute strings in the XML and the integers the model stores.
 * Two-way string/int tables, filled once in the static block, do most of the work, with a fixed
 * list of view names for the view methods. Each parse method looks a name up and returns a default
 * for unknown input, and each name method looks a number up and returns a fallback string. Not
 * every pair round-trips: view types fold several names into one number, and some parse defaults
 * have no name in their table.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.Formats;
import app.chart.StringIntBiMap;

/**
 * Stateless helpers that translate between numeric document settings and
 * their textual attribute values.
 */
class ValueParsers {

    private static StringIntBiMap markupModes = new StringIntBiMap();
    private static StringIntBiMap punctuationModes = new StringIntBiMap();
    private static StringIntBiMap zoomModes = new StringIntBiMap();
    private static StringIntBiMap envelopeModes = new StringIntBiMap();
    private static StringIntBiMap htmlExportModes = new StringIntBiMap();
    private static StringIntBiMap styleProperties = new StringIntBiMap();
    private static StringIntBiMap backgroundPositions = new StringIntBiMap();
    private static StringIntBiMap dashModes = new StringIntBiMap();
    private static StringIntBiMap permissionLevels = new StringIntBiMap();
    private static final AttributeIndex viewTypes;

    static {
        zoomModes.put("none", 0);
        zoomModes.put("fullPage", 1);
        zoomModes.put("bestFit", 2);
        zoomModes.put("textFit", 3);
        envelopeModes.put("letter", 1);
        envelopeModes.put("eMail", 2);
        punctuationModes.put("compressPunctuation", 1);
        punctuationModes.put("compressPunctuationAndJapaneseKana", 2);
        punctuationModes.put("doNotCompress", 0);
        markupModes.put("trackedChanges", 0);
        markupModes.put("comments", 1);
        markupModes.put("forms", 2);
        markupModes.put("readOnly", 3);
        markupModes.put("none", -1);
        htmlExportModes.put("W3C XHTML+CSS1", 1);
        htmlExportModes.put("W3C HTML4+CSS1", 2);
        htmlExportModes.put("W3C XHTML+CSS2", 3);
        htmlExportModes.put("W3C HTML4+CSS2", 4);
        styleProperties.put("basedOn", 4);
        styleProperties.put("font", 3);
        styleProperties.put("name", 0);
        styleProperties.put("priority", 1);
        styleProperties.put("type", 5);
        styleProperties.put("default", 2);
        backgroundPositions.put("after", 1);
        backgroundPositions.put("before", 0);
        backgroundPositions.put("repeat", 2);
        dashModes.put("+-", 1);
        dashModes.put("-+", 2);
        dashModes.put("--", 0);
        permissionLevels.put("", 0);
        permissionLevels.put("administrators", 1);
        permissionLevels.put("contributors", 2);
        permissionLevels.put("current", 3);
        permissionLevels.put("editors", 4);
        permissionLevels.put("everyone", 5);
        permissionLevels.put("none", 6);
        permissionLevels.put("owners", 7);
        // Positions in this list are what isCleanView and parseViewType switch on: clean 0, normal
        // 1, print 2, outline 3, masterPages 4, web 5.
        viewTypes = new AttributeIndex("clean", "normal", "print", "outline", "masterPages", "web");
    }

    /**
     * Unknown names give -1, the same value as none, so markupModeName(-1) returns none.
     */
    static int parseMarkupMode(String name) {
        return markupModes.findValueOr(name, -1);
    }

    /**
     * Text starting with a digit is taken as a number: "12" is parsed to 12 and passed to
     * WordValueMapper.remapTableIndex. Any other text sets the flags visible and is looked up, and
     * unknown names give 2, the value of default. The text must be non-empty, since charAt(0)
     * throws on an empty string.
     */
    static int parseStyleProperty(String text, ModeFlags flags) {
        int result;
        if (Character.isDigit(text.charAt(0))) {
            result = WordValueMapper.remapTableIndex(Formats.parseIntValue(text));
        } else {
            flags.setVisible(true);
            result = styleProperties.findValueOr(text, 2);
        }
        return result;
    }

    static String markupModeName(int value) {
        return markupModes.findKeyOr(value, "none");
    }

    static int parsePunctuationMode(String name) {
        return punctuationModes.findValueOr(name, 0);
    }

    /**
     * Values outside 0 to 2 give DontCompress.
     */
    static String punctuationModeName(int value) {
        return punctuationModes.findKeyOr(value, "DontCompress");
    }

    /**
     * Returns 1 only for clean; every other name, known or not, gives 0.
     */
    static int isCleanView(String name) {
        int result;
        switch (viewTypes.indexOf(name)) {
            case 0:
                result = 1;
                break;
            default:
                result = 0;
        }
        return result;
    }

    static String cleanViewName(int value) {
        String result;
        switch (value) {
            case 1:
                result = "clean";
                break;
            default:
                result = "";
        }
        return result;
    }

    /**
     * A round trip can change the name: outline and masterPages both give 3, which viewTypeName
     * turns into masterPages, and clean, print and unknown names all give 1, for which
     * viewTypeName returns an empty string.
     */
    static int parseViewType(String name) {
        int result;
        switch (viewTypes.indexOf(name)) {
            case 1:
                result = 4;
                break;
            case 3:
                result = 3;
                break;
            case 4:
                result = 3;
                break;
            case 5:
                result = 5;
                break;
            default:
                result = 1;
        }
        return result;
    }

    static String viewTypeName(int value) {
        String result;
        switch (value) {
            case 3:
                result = "masterPages";
                break;
            case 4:
                result = "normal";
                break;
            case 5:
                result = "web";
                break;
            default:
                result = "";
        }
        return result;
    }

    /**
     * Unknown names give 0, the value of none.
     */
    static int parseZoomMode(String name) {
        return zoomModes.findValueOr(name, 0);
    }

    static String stylePropertyName(int value) {
        return styleProperties.findKeyOr(value, "default");
    }

    /**
     * Unknown names give 0, which no name maps to, so envelopeModeName(0) returns an empty string.
     */
    static int parseEnvelopeMode(String name) {
        return envelopeModes.findValueOr(name, 0);
    }

    static String zoomModeName(int value) {
        return zoomModes.findKeyOr(value, "none");
    }

    /**
     * Unknown names give 0, which no name maps to.
     */
    static int parseHtmlExportMode(String name) {
        return htmlExportModes.findValueOr(name, 0);
    }

    static String envelopeModeName(int value) {
        return envelopeModes.findKeyOr(value, "");
    }

    /**
     * Unknown names give 0, the same as before.
     */
    static int parseBackgroundPosition(String name) {
        return backgroundPositions.findValueOr(name, 0);
    }

    static String dashModeName(int value) {
        return htmlExportModes.findKeyOr(value, "");
    }

    /**
     * Unknown names give 0, the same as --.
     */
    static int parseDashMode(String name) {
        return dashModes.findValueOr(name, 0);
    }

    static String backgroundPositionName(int value) {
        return backgroundPositions.findKeyOr(value, "");
    }

    /**
     * Unknown names give 0.
     */
    static int parsePermissionLevel(String name) {
        return permissionLevels.findValueOr(name, 0);
    }

    /**
     * Turns 0, 1 and 2 back into --, +- and -+; other values give an empty string.
     */
    static String dashModeNameOf(int value) {
        return dashModes.findKeyOr(value, "");
    }

    static String permissionLevelName(int value) {
        return permissionLevels.findKeyOr(value, "");
    }
}
