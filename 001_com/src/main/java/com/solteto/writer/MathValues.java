package com.solteto.writer;

/**
 * Attribute values of the DOCX dialect (camel case), for math, glossary, structured document tag,
 * form field, tab and typography properties. A code is the position of its name in the table. The
 * tables shared with WordML (number formats, note separators, borders) come from FormatEnums,
 * whose dashed names are turned into camel case here.
 */
class MathValues {
    // Codes follow DocxSettingsWriter, which leaves out intLim 0 and naryLim 1 as the defaults.
    private static final String[] LIMIT_LOCATIONS = { "subSup", "undOvr" };
    // DocxSettingsWriter leaves out m:defJc 1, the default.
    private static final String[] JUSTIFICATIONS = { "left", "centerGroup", "right", "center" };
    private static final String[] BASE_JUSTIFICATIONS = { "center", "top", "bottom" };
    private static final String[] POSITIONS = { "top", "bot" };
    private static final String[] SHAPES = { "centered", "match" };
    private static final String[] FRACTION_TYPES = { "bar", "skw", "lin", "noBar" };
    private static final String[] SCRIPTS = { "roman", "script", "fraktur", "double-struck", "sans-serif", "monospace" };
    private static final String[] STYLES = { "p", "b", "i", "bi" };
    private static final String[] GALLERIES = { "placeholder", "any", "default", "docParts", "coverPg", "eq", "ftrs",
            "hdrs", "pgNum", "tbls", "watermarks", "autoTxt", "txtBox", "pgNumT", "pgNumB", "pgNumMargins",
            "tblOfContents", "bib", "custQuickParts", "custCoverPg", "custEq", "custFtrs", "custHdrs", "custPgNum",
            "custTbls", "custWatermarks", "custAutoTxt", "custTxtBox", "custPgNumT", "custPgNumB",
            "custPgNumMargins", "custTblOfContents", "custBib", "custom1", "custom2", "custom3", "custom4",
            "custom5" };
    private static final String[] BEHAVIORS = { "content", "p", "pg" };
    private static final String[] DOC_PART_TYPES = { "none", "normal", "autoExp", "toolbar", "speller", "formFld",
            "bbPlcHdr" };
    // Codes follow SdtReader.readLockFlags: 1 hidden, 2 hidden and read-only, 3 read-only.
    private static final String[] LOCKS = { "unlocked", "sdtLocked", "sdtContentLocked", "contentLocked" };
    private static final String[] CALENDARS = { "gregorian", "hijri", "hebrew", "taiwan", "japan", "thai", "korea",
            "saka", "gregorianXlitEnglish", "gregorianXlitFrench", "gregorianUs", "gregorianMeFrench",
            "gregorianArabic", "none" };
    private static final String[] STORE_MAPPINGS = { "text", "date", "dateTime" };
    private static final String[] LIGATURES = { "standard", "contextual", "historical", "discretional" };
    private static final String[] NUMBER_FORMS = { "default", "lining", "oldStyle" };
    private static final String[] NUMBER_SPACINGS = { "default", "proportional", "tabular" };
    private static final String[] TAB_ALIGNMENTS = { "left", "center", "right" };
    private static final String[] TAB_RELATIVE_TO = { "margin", "indent" };
    private static final String[] TAB_LEADERS = { "none", "dot", "hyphen", "underscore", "middleDot" };
    private static final String[] TEXT_INPUT_TYPES = { "regular", "number", "date", "currentDate", "currentTime",
            "calculated" };

    /**
     * "" for a code outside the table, so writeStringIfNotEmpty leaves the element out.
     */
    private static String name(String[] names, int code) {
        return code >= 0 && code < names.length ? names[code] : "";
    }

    /**
     * 0 for a name that is not in the table.
     */
    private static int code(String[] names, String name) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name))
                return i;
        }
        return 0;
    }

    /**
     * "upper-roman" becomes "upperRoman".
     */
    private static String camelCase(String dashed) {
        StringBuilder sb = new StringBuilder(dashed.length());
        for (int i = 0; i < dashed.length(); i++) {
            char c = dashed.charAt(i);
            if (c == '-' && i + 1 < dashed.length())
                sb.append(Character.toUpperCase(dashed.charAt(++i)));
            else
                sb.append(c);
        }
        return sb.toString();
    }

    static String limitLocationValue(int code) { return name(LIMIT_LOCATIONS, code); }
    static int parseLimitLocation(String name) { return code(LIMIT_LOCATIONS, name); }
    static String justificationValue(int code) { return name(JUSTIFICATIONS, code); }
    static int parseJustification(String name) { return code(JUSTIFICATIONS, name); }

    /**
     * With writeValue false nothing is written, so the default applies.
     */
    static String baseJustificationValue(int code, boolean writeValue) {
        return writeValue ? name(BASE_JUSTIFICATIONS, code) : "";
    }

    static String positionValue(int code) { return name(POSITIONS, code); }
    static int parsePosition(String name) { return code(POSITIONS, name); }
    static String verticalJustificationValue(int code) { return name(POSITIONS, code); }
    static String shapeValue(int code) { return name(SHAPES, code); }
    static int parseShape(String name) { return code(SHAPES, name); }
    static String typeValue(int code) { return name(FRACTION_TYPES, code); }
    static int parseType(String name) { return code(FRACTION_TYPES, name); }
    static String scriptName(int code) { return name(SCRIPTS, code); }
    static int parseScript(String name) { return code(SCRIPTS, name); }
    static String styleName(int code) { return name(STYLES, code); }
    static int parseMathStyle(String name) { return code(STYLES, name); }

    /**
     * The character code of a math character property, 0 for empty text.
     */
    static int parseCharCode(String text) {
        return text == null || text.isEmpty() ? 0 : text.charAt(0);
    }

    static String galleryName(int code) { return name(GALLERIES, code); }
    static int parseGallery(String name) { return code(GALLERIES, name); }
    static String behaviorName(int code) { return name(BEHAVIORS, code); }
    static int parseBehavior(String name) { return code(BEHAVIORS, name); }
    static String docPartTypeName(int code) { return name(DOC_PART_TYPES, code); }
    static int parseDocPartType(String name) { return code(DOC_PART_TYPES, name); }

    static String formatLock(int code) { return name(LOCKS, code); }
    static int parseLock(String name) { return code(LOCKS, name); }
    static String formatCalendar(int code) { return name(CALENDARS, code); }
    static int parseCalendar(String name) { return code(CALENDARS, name); }
    static String formatStoreMapping(int code) { return name(STORE_MAPPINGS, code); }
    static int parseStoreMapping(String name) { return code(STORE_MAPPINGS, name); }

    /**
     * Ligatures are a set of flags, one bit per entry of LIGATURES: 0 is "none", 15 is "all" and
     * 3 is "standardContextual".
     */
    static String ligaturesName(int flags) {
        if (flags == 0)
            return "none";
        if (flags == 15)
            return "all";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < LIGATURES.length; i++) {
            if ((flags & (1 << i)) != 0)
                sb.append(sb.length() == 0 ? LIGATURES[i] : camelCase("-" + LIGATURES[i]));
        }
        return sb.toString();
    }

    static int parseLigatures(String name) {
        for (int flags = 0; flags < 16; flags++) {
            if (ligaturesName(flags).equals(name))
                return flags;
        }
        return 0;
    }

    static String numberFormName(int code) { return name(NUMBER_FORMS, code); }
    static int parseNumberForm(String name) { return code(NUMBER_FORMS, name); }
    static String numberSpacingName(int code) { return name(NUMBER_SPACINGS, code); }
    static int parseNumberSpacing(String name) { return code(NUMBER_SPACINGS, name); }

    static String alignmentName(int code) { return name(TAB_ALIGNMENTS, code); }
    static int parseDepth(String name) { return code(TAB_ALIGNMENTS, name); }
    static String relativeToName(int code) { return name(TAB_RELATIVE_TO, code); }
    static int parseCount(String name) { return code(TAB_RELATIVE_TO, name); }
    static String leaderName(int code) { return name(TAB_LEADERS, code); }
    static int parseLimit(String name) { return code(TAB_LEADERS, name); }

    static String textInputType(int code) { return name(TEXT_INPUT_TYPES, code); }
    static int parseTextInputType(String name) { return code(TEXT_INPUT_TYPES, name); }

    static String numberFormatName(int code) {
        return camelCase(FormatEnums.formatNumberFormat(code));
    }

    static int parseNumberFormat(String name) {
        for (int code = 0; code < 256; code++) {
            if (numberFormatName(code).equals(name) && !name.isEmpty())
                return code;
        }
        return 0;
    }

    static String noteTypeName(int code, boolean isEndnote) {
        return camelCase(FormatEnums.formatNoteSeparator(code, isEndnote));
    }

    /**
     * -1, "normal", for a name that is not a separator.
     */
    static int parseNoteType(String name, boolean isEndnote) {
        for (int code = 0; code < 6; code++) {
            if (noteTypeName(code, isEndnote).equals(name) && !name.isEmpty())
                return code;
        }
        return -1;
    }

    /**
     * As in WordML, except that list styles are "numbering".
     */
    static String styleTypeName(int code) {
        return code == 4 ? "numbering" : FormatEnums.formatStyleType(code);
    }

    static int parseStyleType(String name) {
        return "numbering".equals(name) ? 4 : FormatEnums.parseStyleType(name);
    }

    /**
     * The w:val of a border.
     */
    static String toXmlValue(int borderStyle) {
        return camelCase(FormatEnums.formatBorderStyle(borderStyle));
    }

    /**
     * The code of a border's w:val (SettingsXmlReader.isAtEnd): the name toXmlValue writes, dashed
     * back for FormatEnums ("thinThickSmallGap" to "thin-thick-small-gap", "earth1" to "earth-1").
     * "nil" and unknown names give 0, none.
     */
    static int toInt(String value) {
        if (value == null)
            return 0;
        StringBuilder dashed = new StringBuilder(value.length() + 8);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (i > 0 && (Character.isUpperCase(c) || Character.isDigit(c) && Character.isLetter(value.charAt(i - 1))))
                dashed.append('-');
            dashed.append(Character.toLowerCase(c));
        }
        return FormatEnums.parseBorderStyle(dashed.toString());
    }

    /**
     * The file extension of an embedded object part: the package type for the prog ids of Office
     * 2007 documents, ".bin" for any other OLE object.
     */
    static String extensionFor(String progId) {
        if (progId != null && progId.endsWith(".12")) {
            if (progId.startsWith("Word."))
                return progId.startsWith("Word.DocumentMacroEnabled") ? ".docm" : ".docx";
            if (progId.startsWith("Excel."))
                return progId.startsWith("Excel.SheetMacroEnabled") ? ".xlsm" : ".xlsx";
            if (progId.startsWith("PowerPoint."))
                return progId.startsWith("PowerPoint.ShowMacroEnabled") ? ".pptm" : ".pptx";
        }
        return ".bin";
    }
}
