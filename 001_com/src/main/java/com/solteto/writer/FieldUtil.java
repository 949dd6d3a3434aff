/*
 * Classifies document fields by their numeric type. The static block fills keywordTable (keyword
 * to type) and typeRegistry (type to canonical keyword) through register, so typeOf can turn a
 * field code such as "PAGE \* Arabic" into its type, and typeOrThrow rejects codes that come out
 * as 0. The many predicates group those numbers for callers, such as page fields, form fields,
 * entry fields or update modes, while normalizeType and typeName work on the raw values.
 * findResultText and evaluate operate on live Field objects, reading their switches, separators
 * and bookmarks.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.AttributeIndex;
import app.chart.IntObjectMap;
import app.chart.ObjectUtils;
import app.chart.RegexMatch;
import app.chart.RegexPattern;
import app.chart.StringIntHashMap;
import app.chart.StringUtils;
import app.chart.Strings;

class FieldUtil {
    /**
     * Anchored at the start of a code: an optional leading backslash, then a captured run of word
     * characters that ends on a word boundary; the captured run is the field keyword.
     */
    private static RegexPattern namePattern;

    /**
     * Keyword to field type, including aliases such as PRIVE, TE or EX that share a type with
     * another keyword.
     */
    private static StringIntHashMap keywordTable;

    /**
     * Field type to its canonical keyword; only register writes here, so aliases added through
     * registerType with overwrite false never take a type's name.
     */
    private static IntObjectMap typeRegistry;

    /**
     * Format switches in fixed order; isUnparsed and isUnparsedOrRef test positions 0 to 2 of this
     * list.
     */
    private static final AttributeIndex switchParser;

    static {
        namePattern = new RegexPattern("^\\\\?(\\w*)\\b", 0);
        keywordTable = new StringIntHashMap(false);
        typeRegistry = new IntObjectMap();
        // Every canonical keyword goes through register, which fills both tables; the aliases
        // further down use registerType with overwrite false so only keywordTable learns them.
        register("=", 34);
        register("ADDIN", 81);
        register("ADDRESSBLOCK", 93);
        register("ADVANCE", 84);
        register("ASK", 38);
        register("AUTHOR", 17);
        register("AUTONUM", 54);
        register("AUTONUMLGL", 53);
        register("AUTONUMOUT", 52);
        register("AUTOTEXT", 79);
        register("AUTOTEXTLIST", 89);
        register("BARCODE", 63);
        // BIBLIOGRAPHY and CITATION use values far outside the 1 to 95 range of the other types;
        // normalizeType and typeName list both explicitly.
        register("BIBLIOGRAPHY", 100500);
        register("BIDIOUTLINE", 92);
        register("CITATION", 1980);
        register("COMMENTS", 19);
        register("COMPARE", 80);
        register("CREATEDATE", 21);
        register("DATA", 40);
        register("DATABASE", 78);
        register("DATE", 31);
        register("DDE", 45);
        register("DDEAUTO", 46);
        register("DOCPROPERTY", 85);
        register("DOCVARIABLE", 64);
        register("EDITTIME", 25);
        register("EMBED", 58);
        register("EQ", 49);
        register("FILENAME", 29);
        register("FILESIZE", 69);
        register("FILLIN", 39);
        register("FOOTNOTEREF", 5);
        register("FORMTEXT", 70);
        register("FORMCHECKBOX", 71);
        register("FORMDROPDOWN", 83);
        register("GLOSSARY", 47);
        register("GOTOBUTTON", 50);
        register("GREETINGLINE", 94);
        register("HYPERLINK", 88);
        register("IF", 7);
        register("IMPORT", 55);
        register("INCLUDE", 36);
        register("INCLUDEPICTURE", 67);
        register("INCLUDETEXT", 68);
        register("INDEX", 8);
        register("INFO", 14);
        register("KEYWORDS", 18);
        register("LASTSAVEDBY", 20);
        register("LINK", 56);
        register("LISTNUM", 90);
        register("MACROBUTTON", 51);
        register("MERGEFIELD", 59);
        register("MERGEREC", 44);
        register("MERGESEQ", 75);
        register("NEXT", 41);
        register("NEXTIF", 42);
        register("NOTEREF", 72);
        register("NUMCHARS", 28);
        register("NUMPAGES", 26);
        register("NUMWORDS", 27);
        register("OCX", 87);
        register("PAGE", 33);
        register("PAGEREF", 37);
        register("PRINT", 48);
        register("PRINTDATE", 23);
        register("PRIVATE", 77);
        // PRIVE and PRIVATESPAN resolve to the PRIVATE type 77 while typeRegistry keeps PRIVATE as
        // its name.
        registerType("PRIVE", 77, false);
        registerType("PRIVATESPAN", 77, false);
        register("QUOTE", 35);
        register("RD", 11);
        register("REF", 3);
        register("REVNUM", 24);
        register("SAVEDATE", 22);
        register("SECTION", 65);
        register("SECTIONPAGES", 66);
        register("SEQ", 12);
        register("SET", 6);
        register("SHAPE", 95);
        register("SKIPIF", 43);
        register("STYLEREF", 10);
        register("SUBJECT", 16);
        register("SYMBOL", 57);
        register("TA", 74);
        register("TC", 9);
        // TE and INHALT resolve to the TC type 9 without replacing TC in typeRegistry.
        registerType("TE", 9, false);
        registerType("INHALT", 9, false);
        register("TEMPLATE", 30);
        register("TIME", 32);
        register("TITLE", 15);
        register("TOA", 73);
        register("TOC", 13);
        register("USERADDRESS", 62);
        register("USERINITIALS", 61);
        register("USERNAME", 60);
        register("XE", 4);
        // EX and E resolve to the XE type 4 without replacing XE in typeRegistry.
        registerType("EX", 4, false);
        registerType("E", 4, false);
        switchParser = new AttributeIndex("\\#", "\\@", "\\*");
    }

    FieldUtil() {
    }

    /**
     * Returns 1 only for an INDEX field (type 8) whose column count is above 0, and 2 for every
     * other field. The cast to ProgressListener runs only after the type check passes, thanks to
     * short-circuit evaluation.
     */
    static int isEntryField(Field propertySet) 
            throws IOException {
        return ((((propertySet.getFieldType() == 8) && (((ProgressListener)propertySet).getColumnCount() > 0)) ? true : false)) ? 1 : 2;
    }

    // Maps a field code to its field type, or 0 when the keyword is unknown.
    static int typeOf(String expr) {
        int num3 = 0;
        String str2;
        int retVal;
        retVal = 0;
        // Trimming first keeps leading spaces from defeating the anchored namePattern; a blank or
        // empty code returns 0 at once.
        str2 = StringUtils.trim(expr);
        if (!Strings.isNotEmpty(str2))
            return retVal;
        // A formula starts with '=', which is not a word character, so namePattern would capture
        // nothing; it is mapped straight to 34. Example: "= 2 + 3" gives 34.
        if (str2.charAt(0) == '=') {
            return 34;
        }
        // Example: "REF bm \h" captures REF, which keywordTable maps to 3; "\TOC \o" skips the
        // leading backslash and captures TOC, giving 13.
        str2 = getLastArgument(str2);
        num3 = keywordTable.get(str2);
        // A keyword that is not in the table leaves retVal at 0.
        if (!StringIntHashMap.isNoEntryValue(num3))
            retVal = num3;
        return retVal;
    }

    /**
     * Returns the last capture group the match reports, which for namePattern is the keyword run.
     */
    private static String getLastArgument(String expr) {
        String str;
        RegexMatch match1 = namePattern.match(expr);
        str = "";
        // If the match reports no groups, the keyword stays the empty string.
        if (match1.getGroups().count() > 0)
            str = match1.getGroups().group(match1.getGroups().count() - 1).getText();
        expr = str;
        return expr;
    }

    /**
     * A field that is not being updated resolves the name against the bookmarks of its owner's
     * range. During an update the update's resource loader looks it up in the main document.
     */
    static Bookmark evaluate(Field propertySet, String query) 
            throws IOException, IllegalAccessException, InstantiationException, InterruptedException, 
                NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, 
                NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (((propertySet.hasUpdateListener()) ? false : true))
            return propertySet.getDocument().getNodeCursor().getImageProvider().findBookmark(query);
        return propertySet.getResourceLoader().getBookmark(propertySet.getFieldContext(), query);
    }

    /**
     * Scans fields for the first one whose separator is the very same object as sep (reference
     * equality) and whose start and end are both set, and stops there even if that field yields no
     * text. A \h switch makes argument 0 the text; a separator of type 88 (HYPERLINK) takes the
     * tertiary text instead, overriding the \h value when both apply. Returns null when no field
     * matches.
     */
    static String findResultText(FieldSeparatorMarker sep, HandlerList fields) 
            throws IOException {
        boolean flag;
        String fieldText = null;
        for (Object obj : (Iterable<Field>) fields) {
            Field field2 = (Field)obj;
            if (!ObjectUtils.isSameRef(field2.getSeparator(), sep))
                continue;
            flag = ((field2.getStart() != null) && (field2.getEnd() != null)) ? true : false;
            if (!flag)
                continue;
            if (field2.getFieldResult().hasField("\\h")) {
                fieldText = field2.getFieldResult().getTextAt(0);
            }
            if ((field2.getSeparator().getIndex3() == 88)) {
                // The cast requires every field whose separator reports type 88 to be a
                // DocumentInfoField; any other class would raise ClassCastException here.
                fieldText = ((DocumentInfoField)field2).getTertiaryText();
            }
            break;
        }
        return fieldText;
    }

    /**
     * Registers a canonical keyword, filling keywordTable and typeRegistry alike.
     */
    private static void register(String name, int val) {
        registerType(name, val, true);
    }

    /**
     * keywordTable always receives the name; typeRegistry receives it only when overwrite is true.
     */
    private static void registerType(String name, int val, boolean overwrite) {
        keywordTable.add(name, val);
        if (overwrite)
            typeRegistry.put(val, name);
    }

    /**
     * True for INDEX (8) and for the page types IsPageField accepts (26, 33, 37, 66); unlike the
     * Field overload it does not look at the column count.
     */
    static boolean isEntryField(int fieldType) {
        boolean flag;
        switch (fieldType) {
            case 8:
                flag = true;
                break;
            default:
                flag = IsPageField(fieldType);
                break;
        }
        return flag;
    }

    /**
     * A collapsed range gives false whatever node it starts at; otherwise the result depends only
     * on whether the start node's type is 24.
     */
    static boolean isTopLevelSection(BookmarkRange range) {
        return range.isCollapsed() ? false : ((range.getStart().getNode().getNodeType() == 24) ? true : false);
    }

    /**
     * True only when the bookmark start sits directly inside a node of type 23, read as a
     * FieldSeparatorMarker whose field type is SET (6) or ASK (38); a missing parent or any other
     * parent type gives false.
     */
    static boolean hasDocPropertyField(BookmarkStartNode property) {
        AbstractNode nODE2;
        nODE2 = property.getParentNode();
        if ((nODE2 == null) || (nODE2.getNodeType() != 23))
            return false;
        return isAskOrSet(((FieldSeparatorMarker) nODE2).getIndex3());
    }

    /**
     * Example: "FOO x" makes typeOf return 0, so an IllegalStateException quoting the whole code
     * is thrown; "PAGE" returns 33.
     */
    static int typeOrThrow(String s) {
        int num = typeOf(s);
        if (num == 0)
            throw new IllegalStateException(StringUtils.format("Field code '{0}' is invalid or not supported.", new Object[] { s }));
        return num;
    }

    /**
     * NUMPAGES 26, PAGE 33, PAGEREF 37 and SECTIONPAGES 66.
     */
    static boolean IsPageField(int fieldType) {
        switch (fieldType) {
            case 26:
            case 33:
            case 37:
            case 66:
                return true;
        }
        return false;
    }

    /**
     * Example: "MACROBUTTON Run Click" gives 51 and then 1; "PAGE" gives 33 and then -1; an
     * unknown keyword gives 0 and then -1.
     */
    static int macroKind(String keyword) {
        return toGroupIndex(typeOf(keyword));
    }

    /**
     * False for no type (0), INDEX 8, TOC 13, INCLUDETEXT 68 and TOA 73; every other value,
     * unregistered ones included, gives true.
     */
    static boolean isResultField(int fieldType) {
        switch (fieldType) {
            case 0:
            case 8:
            case 13:
            case 68:
            case 73:
                return false;
        }
        return true;
    }

    /**
     * STYLEREF 10 and every IsPageField type give false, so SECTIONPAGES 66 is false here even
     * though isPageNumberField leaves it out; all other values give true.
     */
    static boolean isNonPageFormat(int fieldType) {
        switch (fieldType) {
            case 10:
                return false;
        }
        return ((IsPageField(fieldType)) ? false : true);
    }

    /**
     * True for \# and \@, the first two switchParser entries; \* at position 2 and any other text
     * give false.
     */
    static boolean isUnparsed(String kind1) {
        switch (FieldUtil.switchParser.indexOf(kind1)) {
            case 0:
            case 1:
                return true;
        }
        return false;
    }

    /**
     * XE 4, TC 9, RD 11, TA 74 and PRIVATE 77; getUpdateMode relies on this set in its default
     * branch.
     */
    static boolean isIndexOrTocEntry(int fieldType) {
        switch (fieldType) {
            case 4:
            case 9:
            case 11:
            case 74:
            case 77:
                return true;
        }
        return false;
    }

    /**
     * Same as isUnparsed but also accepts \*, the third switchParser entry.
     */
    static boolean isUnparsedOrRef(String key) {
        switch (FieldUtil.switchParser.indexOf(key)) {
            case 0:
            case 1:
            case 2:
                return true;
        }
        return false;
    }

    /**
     * FORMTEXT 70, FORMCHECKBOX 71 and FORMDROPDOWN 83.
     */
    static boolean isFormField(int type) {
        switch (type) {
            case 70:
            case 71:
            case 83:
                return true;
        }
        return false;
    }

    /**
     * REF 3, PAGEREF 37, NOTEREF 72 and HYPERLINK 88.
     */
    static boolean isReferenceField(int type) {
        switch (type) {
            case 3:
            case 37:
            case 72:
            case 88:
                return true;
        }
        return false;
    }

    /**
     * Returns the type unchanged when it is one of the listed values and 0 otherwise. Example: 59
     * gives 59, and 91 gives 91 although no keyword registers 91, while 76, 82, 86, negative
     * numbers and anything above 95 other than 1980 and 100500 give 0.
     */
    static int normalizeType(int fieldType) {
        int retVal;
        switch (fieldType) {
            case 100500:
                retVal = 100500;
                break;
            case 1:
                retVal = 1;
                break;
            case 2:
                retVal = 2;
                break;
            case 3:
                retVal = 3;
                break;
            case 4:
                retVal = 4;
                break;
            case 5:
                retVal = 5;
                break;
            case 6:
                retVal = 6;
                break;
            case 7:
                retVal = 7;
                break;
            case 8:
                retVal = 8;
                break;
            case 9:
                retVal = 9;
                break;
            case 10:
                retVal = 10;
                break;
            case 1980:
                retVal = 1980;
                break;
            case 11:
                retVal = 11;
                break;
            case 12:
                retVal = 12;
                break;
            case 13:
                retVal = 13;
                break;
            case 14:
                retVal = 14;
                break;
            case 15:
                retVal = 15;
                break;
            case 16:
                retVal = 16;
                break;
            case 17:
                retVal = 17;
                break;
            case 18:
                retVal = 18;
                break;
            case 19:
                retVal = 19;
                break;
            case 20:
                retVal = 20;
                break;
            case 21:
                retVal = 21;
                break;
            case 22:
                retVal = 22;
                break;
            case 23:
                retVal = 23;
                break;
            case 24:
                retVal = 24;
                break;
            case 25:
                retVal = 25;
                break;
            case 26:
                retVal = 26;
                break;
            case 27:
                retVal = 27;
                break;
            case 28:
                retVal = 28;
                break;
            case 29:
                retVal = 29;
                break;
            case 30:
                retVal = 30;
                break;
            case 31:
                retVal = 31;
                break;
            case 32:
                retVal = 32;
                break;
            case 33:
                retVal = 33;
                break;
            case 34:
                retVal = 34;
                break;
            case 35:
                retVal = 35;
                break;
            case 36:
                retVal = 36;
                break;
            case 37:
                retVal = 37;
                break;
            case 38:
                retVal = 38;
                break;
            case 39:
                retVal = 39;
                break;
            case 40:
                retVal = 40;
                break;
            case 41:
                retVal = 41;
                break;
            case 42:
                retVal = 42;
                break;
            case 43:
                retVal = 43;
                break;
            case 44:
                retVal = 44;
                break;
            case 45:
                retVal = 45;
                break;
            case 46:
                retVal = 46;
                break;
            case 47:
                retVal = 47;
                break;
            case 48:
                retVal = 48;
                break;
            case 49:
                retVal = 49;
                break;
            case 50:
                retVal = 50;
                break;
            case 51:
                retVal = 51;
                break;
            case 52:
                retVal = 52;
                break;
            case 83:
                retVal = 83;
                break;
            case 94:
                retVal = 94;
                break;
            case 85:
                retVal = 85;
                break;
            case 54:
                retVal = 54;
                break;
            case 57:
                retVal = 57;
                break;
            case 58:
                retVal = 58;
                break;
            case 53:
                retVal = 53;
                break;
            case 55:
                retVal = 55;
                break;
            case 56:
                retVal = 56;
                break;
            case 59:
                retVal = 59;
                break;
            case 87:
                retVal = 87;
                break;
            case 92:
                retVal = 92;
                break;
            case 93:
                retVal = 93;
                break;
            case 60:
                retVal = 60;
                break;
            case 88:
                retVal = 88;
                break;
            case 61:
                retVal = 61;
                break;
            case 62:
                retVal = 62;
                break;
            case 95:
                retVal = 95;
                break;
            case 63:
                retVal = 63;
                break;
            case 78:
                retVal = 78;
                break;
            case 64:
                retVal = 64;
                break;
            case 80:
                retVal = 80;
                break;
            case 67:
                retVal = 67;
                break;
            case 68:
                retVal = 68;
                break;
            case 69:
                retVal = 69;
                break;
            case 70:
                retVal = 70;
                break;
            case 71:
                retVal = 71;
                break;
            case 81:
                retVal = 81;
                break;
            case 79:
                retVal = 79;
                break;
            case 89:
                retVal = 89;
                break;
            case 72:
                retVal = 72;
                break;
            case 84:
                retVal = 84;
                break;
            case 90:
                retVal = 90;
                break;
            case 73:
                retVal = 73;
                break;
            case 74:
                retVal = 74;
                break;
            case 75:
                retVal = 75;
                break;
            case 65:
                retVal = 65;
                break;
            case 66:
                retVal = 66;
                break;
            case 91:
                retVal = 91;
                break;
            case 77:
                retVal = 77;
                break;
            default:
                retVal = 0;
                break;
        }
        return retVal;
    }

    /**
     * Gives 1 for type 0 and for NEXT, NEXTIF and SKIPIF (41 to 43), 0 for the listed types and
     * every isIndexOrTocEntry type, and 2 for everything else. Example: XE 4 falls to the default
     * branch and isIndexOrTocEntry makes it 0; PAGE 33 gives 2.
     */
    static int getUpdateMode(int fieldType) {
        int retVal;
        int num = fieldType;
        switch (fieldType) {
            case 0:
            case 41:
            case 42:
            case 43:
                retVal = 1;
                break;
            case 48:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 57:
            case 71:
            case 83:
            case 84:
            case 92:
            case 90:
                retVal = 0;
                break;
            default:
                if ((isIndexOrTocEntry(num)))
                    retVal = 0;
                else
                    retVal = 2;
                break;
        }
        return retVal;
    }

    /**
     * SET 6 and ASK 38; hasDocPropertyField tests a separator's type with this.
     */
    static boolean isAskOrSet(int fieldType) {
        switch (fieldType) {
            case 6:
            case 38:
                return true;
        }
        return false;
    }

    /**
     * DATE 31, TIME 32, CREATEDATE 21, SAVEDATE 22 and PRINTDATE 23; EDITTIME 25 is not included.
     */
    static boolean isDateTimeField(int type) {
        switch (type) {
            case 31:
            case 32:
            case 21:
            case 22:
            case 23:
                return true;
        }
        return false;
    }

    /**
     * Only GOTOBUTTON 50 and MACROBUTTON 51 map to 1; any other value returns -1 directly from the
     * default branch.
     */
    static int toGroupIndex(int fieldType) {
        int retVal;
        switch (fieldType) {
            case 51:
            case 50:
                retVal = 1;
                break;
            default:
                return -1;
        }
        return retVal;
    }

    /**
     * True for 0, 2, REF 3, IF 7, INCLUDEPICTURE 67 and INCLUDETEXT 68.
     */
    static boolean isConditionalOrInclude(int fieldType) {
        switch (fieldType) {
            case 0:
            case 2:
            case 3:
            case 7:
            case 67:
            case 68:
                return true;
        }
        return false;
    }

    /**
     * NUMPAGES, PAGE and PAGEREF; unlike IsPageField it leaves out SECTIONPAGES 66.
     */
    static boolean isPageNumberField(int fieldType) {
        switch (fieldType) {
            case 26:
            case 33:
            case 37:
                return true;
        }
        return false;
    }

    /**
     * TOC 13, INCLUDETEXT 68, FORMTEXT 70, AUTOTEXT 79 and HYPERLINK 88.
     */
    static boolean isInteractiveField(int fieldType) {
        switch (fieldType) {
            case 13:
            case 68:
            case 70:
            case 79:
            case 88:
                return true;
        }
        return false;
    }

    /**
     * Every value normalizeType maps to 0, apart from 0 itself, has no case here and throws
     * IllegalStateException instead of returning a default. Example: 76, 82 and 86 throw, while 0
     * gives "FieldNone".
     */
    static String typeName(int fieldType) {
        String retVal;
        switch (fieldType) {
            case 0:
                retVal = "FieldNone";
                break;
            case 1:
                retVal = "FieldCannotParse";
                break;
            case 2:
                retVal = "FieldRefNoKeyword";
                break;
            case 3:
                retVal = "FieldRef";
                break;
            case 100500:
                retVal = "FieldBibliography";
                break;
            case 1980:
                retVal = "FieldCitation";
                break;
            case 4:
                retVal = "FieldIndexEntry";
                break;
            case 5:
                retVal = "FieldFootnoteRef";
                break;
            case 6:
                retVal = "FieldSet";
                break;
            case 7:
                retVal = "FieldIf";
                break;
            case 8:
                retVal = "FieldIndex";
                break;
            case 9:
                retVal = "FieldTOCEntry";
                break;
            case 10:
                retVal = "FieldStyleRef";
                break;
            case 11:
                retVal = "FieldRefDoc";
                break;
            case 12:
                retVal = "FieldSequence";
                break;
            case 13:
                retVal = "FieldTOC";
                break;
            case 14:
                retVal = "FieldInfo";
                break;
            case 15:
                retVal = "FieldTitle";
                break;
            case 16:
                retVal = "FieldSubject";
                break;
            case 17:
                retVal = "FieldAuthor";
                break;
            case 18:
                retVal = "FieldKeyword";
                break;
            case 19:
                retVal = "FieldComments";
                break;
            case 20:
                retVal = "FieldLastSavedBy";
                break;
            case 21:
                retVal = "FieldCreateDate";
                break;
            case 22:
                retVal = "FieldSaveDate";
                break;
            case 23:
                retVal = "FieldPrintDate";
                break;
            case 24:
                retVal = "FieldRevisionNum";
                break;
            case 25:
                retVal = "FieldEditTime";
                break;
            case 26:
                retVal = "FieldNumPages";
                break;
            case 27:
                retVal = "FieldNumWords";
                break;
            case 28:
                retVal = "FieldNumChars";
                break;
            case 29:
                retVal = "FieldFileName";
                break;
            case 30:
                retVal = "FieldTemplate";
                break;
            case 31:
                retVal = "FieldDate";
                break;
            case 32:
                retVal = "FieldTime";
                break;
            case 33:
                retVal = "FieldPage";
                break;
            case 34:
                retVal = "FieldFormula";
                break;
            case 35:
                retVal = "FieldQuote";
                break;
            case 36:
                retVal = "FieldInclude";
                break;
            case 37:
                retVal = "FieldPageRef";
                break;
            case 38:
                retVal = "FieldAsk";
                break;
            case 39:
                retVal = "FieldFillIn";
                break;
            case 40:
                retVal = "FieldData";
                break;
            case 41:
                retVal = "FieldNext";
                break;
            case 42:
                retVal = "FieldNextIf";
                break;
            case 43:
                retVal = "FieldSkipIf";
                break;
            case 44:
                retVal = "FieldMergeRec";
                break;
            case 45:
                retVal = "FieldDDE";
                break;
            case 46:
                retVal = "FieldDDEAuto";
                break;
            case 47:
                retVal = "FieldGlossary";
                break;
            case 48:
                retVal = "FieldPrint";
                break;
            case 49:
                retVal = "FieldEquation";
                break;
            case 50:
                retVal = "FieldGoToButton";
                break;
            case 51:
                retVal = "FieldMacroButton";
                break;
            case 52:
                retVal = "FieldAutoNumOutline";
                break;
            case 53:
                retVal = "FieldAutoNumLegal";
                break;
            case 54:
                retVal = "FieldAutoNum";
                break;
            case 55:
                retVal = "FieldImport";
                break;
            case 56:
                retVal = "FieldLink";
                break;
            case 57:
                retVal = "FieldSymbol";
                break;
            case 58:
                retVal = "FieldEmbed";
                break;
            case 59:
                retVal = "FieldMergeField";
                break;
            case 60:
                retVal = "FieldUserName";
                break;
            case 61:
                retVal = "FieldUserInitials";
                break;
            case 62:
                retVal = "FieldUserAddress";
                break;
            case 63:
                retVal = "FieldBarCode";
                break;
            case 64:
                retVal = "FieldDocVariable";
                break;
            case 65:
                retVal = "FieldSection";
                break;
            case 66:
                retVal = "FieldSectionPages";
                break;
            case 67:
                retVal = "FieldIncludePicture";
                break;
            case 68:
                retVal = "FieldIncludeText";
                break;
            case 69:
                retVal = "FieldFileSize";
                break;
            case 70:
                retVal = "FieldFormTextInput";
                break;
            case 71:
                retVal = "FieldFormCheckBox";
                break;
            case 72:
                retVal = "FieldNoteRef";
                break;
            case 73:
                retVal = "FieldTOA";
                break;
            case 74:
                retVal = "FieldTOAEntry";
                break;
            case 75:
                retVal = "FieldMergeSeq";
                break;
            case 77:
                retVal = "FieldPrivate";
                break;
            case 78:
                retVal = "FieldDatabase";
                break;
            case 79:
                retVal = "FieldAutoText";
                break;
            case 80:
                retVal = "FieldCompare";
                break;
            case 81:
                retVal = "FieldAddin";
                break;
            case 83:
                retVal = "FieldFormDropDown";
                break;
            case 84:
                retVal = "FieldAdvance";
                break;
            case 85:
                retVal = "FieldDocProperty";
                break;
            case 87:
                retVal = "FieldOcx";
                break;
            case 88:
                retVal = "FieldHyperlink";
                break;
            case 89:
                retVal = "FieldAutoTextList";
                break;
            case 90:
                retVal = "FieldListNum";
                break;
            case 91:
                retVal = "FieldHtmlActiveX";
                break;
            case 92:
                retVal = "FieldBidiOutline";
                break;
            case 93:
                retVal = "FieldAddressBlock";
                break;
            case 94:
                retVal = "FieldGreetingLine";
                break;
            case 95:
                retVal = "FieldShape";
                break;
            default:
                throw new IllegalStateException("Unknown FieldType: '" + fieldType + "'. Please use TestFieldTypes.GenerateFieldTypeToString() to update FieldUtil.FieldTypeToString()");
        }
        return retVal;
    }
}
