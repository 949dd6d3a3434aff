/*
 * Reads meta.xml, if present, into the document's properties and its user-defined property set.
 * readMeta installs a cursor on the part and reports version attributes. readMetaElements then
 * walks the meta children by their index in metaNames. Text fields are copied, dates are parsed,
 * keywords are joined with commas, and the editing duration is converted to minutes. Statistics,
 * the template link and user-defined fields are read by their own helpers. Unsupported children
 * are reported and unknown ones are skipped.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.Formats;
import app.chart.ListUtils;
import app.chart.StringUtils;
import app.chart.Strings;
import java.util.ArrayList;

class MetaReader {
    /**
     * Separator characters that split the text after PT into its number runs.
     */
    private static char[] timeUnits = new char[]{72, 77, 83};
    /**
     * Switches in this class look up element names, attribute names and user-defined value types
     * all by their position in this table.
     */
    private static final AttributeIndex metaNames = new AttributeIndex("meta", "generator", "template", "description", "subject", "keyword", "initial-creator", "creator", "title", "creation-date", "date", "print-date", "editing-cycles", "editing-duration", "document-statistic", "user-defined", "language", "auto-reload", "hyperlink-behaviour", "printed-by", "name", "value-type", "boolean", "time", "float", "href", "actuate", "type", "page-count", "paragraph-count", "row-count", "word-count", "character-count", "non-whitespace-character-count", "cell-count", "draw-count", "frame-count", "image-count", "object-count", "ole-object-count", "sentence-count", "syllable-count", "table-count");

    /**
     * Returns NaN when numbers has no entry at index. Otherwise it parses parts[index] with
     * parseDoubleOrZero. The bound comes from the filtered list, while the text comes from the
     * unfiltered array.
     */
    private static double numberAt(String[] parts, ArrayList numbers, int index) {
        return numbers.size() > index ? Formats.parseDoubleOrZero(parts[index]) : Double.NaN;
    }

    // Converts a duration such as "PT1H30M" into minutes.
    private static int parseDuration(String value) {
        int minutes = 0;
        value = value.toUpperCase();
        // Anything before PT is ignored, and a value without PT gives 0 minutes.
        int index = value.indexOf("PT");
        if (index != -1) {
            String time = value.substring(index + 2);
            String[] parts = StringUtils.split(time, timeUnits);
            ArrayList numbers = MetaReader.filterNonEmpty(parts);
            int hoursIndex = time.indexOf("H");
            int minutesIndex = time.indexOf("M");
            int secondsIndex = time.indexOf("S");
            // Positions past the number count come back as NaN, but each case reads only as many
            // numbers as it has.
            double first =  MetaReader.numberAt(parts, numbers, 0);
            double second =  MetaReader.numberAt(parts, numbers, 1);
            double third =  MetaReader.numberAt(parts, numbers, 2);
            // The count of non-empty numbers picks the case. Within it, whether H, M and S appear
            // in the time text decides which units those numbers carry. Zero numbers, or more than
            // three, give 0.
            switch(numbers.size()) {
                case 1: 
                    // With one number, S is checked before M and then H. For example, 90 with S
                    // gives (int)(90 / 60) = 1, 45 with M gives 45, and 2 with H gives 120. If no
                    // unit letter appears, the result is 0.
                    if (secondsIndex != -1) {
                        minutes = ((int)(first / 60));
                    } else if (minutesIndex != -1) {
                        minutes = ((int)first);
                    } else if (hoursIndex != -1) {
                        minutes = ((int)(first * 60));
                        return minutes;
                    } else {
                        return minutes;
                    }
                    return minutes;
                case 2: 
                    // With two numbers, S with M means minutes then seconds, S with H means hours
                    // then seconds, and M with H means hours then minutes. For example, 1 and 30
                    // with H and M give 1 * 60 + 30 = 90.
                    if ((secondsIndex != -1) && (minutesIndex != -1)) {
                        minutes = ((int)(first + (second / 60)));
                    } else if ((secondsIndex != -1) && (hoursIndex != -1)) {
                        minutes = ((int)((first * 60) + (second / 60)));
                    } else if ((minutesIndex != -1) && (hoursIndex != -1)) {
                        minutes = ((int)((first * 60) + second));
                    }
                    return minutes;
                case 3: 
                    // Three numbers are taken as hours, minutes and seconds. For example, 1, 30
                    // and 45 give (int)(60 + 30 + 0.75) = 90, with the fraction truncated.
                    minutes = ((int)(((first * 60) + second) + (third / 60)));
                    return minutes;
                default: 
                    return minutes;
                }
        }
        return minutes;
    }

    /**
     * Collects the non-empty strings of parts in their original order. The result is used only for
     * its size, to pick the case and bound numberAt.
     */
    private static ArrayList filterNonEmpty(String[] parts) {
        ArrayList result = new ArrayList();
        String[] values = parts;
        int count = values.length;
        int index = 0;
        while(index < count) {
            String part = values[index];
            if (Strings.isNotEmpty(part)) {
                ListUtils.addItem(((ArrayList)result), part);
            }

            ++index;
        }

        return ((ArrayList)result);
    }

    /**
     * Replaces the reader's XML cursor with one over meta.xml. A package without that part leaves
     * the cursor and the properties unchanged.
     */
    static void readMeta(OdtDocumentReader reader) {
        PackagePart part = reader.getPackageReader().findPart("/meta.xml");
        if (part != null) {
            AttributeCursor cursor = new AttributeCursor(part.getContent());
            reader.setXmlReader(((AttributeCursor)cursor));
            reader.reportVersionAttributes(reader, "document-meta");
            while(cursor.findElement("document-meta")) {
                switch(MetaReader.metaNames.indexOf(cursor.getElementName())) {
                    case 0: {
                        MetaReader.readMetaElements(reader);
                        continue;
                    }
                }

                cursor.skipToEnd();
            }
        }

    }

    /**
     * The first keyword is appended to the existing keywords with no comma, and each later one
     * gets a comma first. For example, keywords a and b add "a,b".
     */
    private static void addKeyword(DocumentProperties properties, String keyword, boolean first) {
        if (!first) {
            properties.setKeywords(StringUtils.format("{0},", new Object[]{properties.getKeywords()}));
        }

        properties.setKeywords(StringUtils.format("{0}{1}", new Object[]{properties.getKeywords(), keyword}));
    }

    private static void readMetaElements(OdtDocumentReader reader) {
        AttributeCursor cursor = reader.getXmlReader();
        DocumentProperties properties = reader.getDocument().getDocumentProperties();
        // Becomes false after the first keyword element, so only later keywords get a leading
        // comma.
        boolean firstKeyword = true;
        while(reader.getXmlReader().findElement("meta")) {
            switch(MetaReader.metaNames.indexOf(reader.getXmlReader().getElementName())) {
                case 1: {
                    properties.setApplicationName(cursor.getTextValue());
                    continue;
                }
                case 2: {
                    MetaReader.readTemplate(reader);
                    continue;
                }
                case 3: {
                    properties.setComments(cursor.getTextValue());
                    continue;
                }
                case 4: {
                    properties.setSubject(cursor.getTextValue());
                    continue;
                }
                case 5: {
                    MetaReader.addKeyword(properties, cursor.getTextValue(), firstKeyword);
                    firstKeyword = false;
                    continue;
                }
                case 6: {
                    properties.setAuthor(cursor.getTextValue());
                    continue;
                }
                case 7: {
                    properties.setLastSavedBy(cursor.getTextValue());
                    continue;
                }
                case 8: {
                    properties.setTitle(cursor.getTextValue());
                    continue;
                }
                case 9: {
                    properties.setCreatedTime(Formats.parseDate(cursor.getTextValue()));
                    continue;
                }
                case 10: {
                    properties.setLastSavedTime(Formats.parseDate(cursor.getTextValue()));
                    continue;
                }
                case 11: {
                    properties.setLastPrinted(Formats.parseDate(cursor.getTextValue()));
                    continue;
                }
                case 12: {
                    // Editing cycles are the revision number, read from the element text.
                    properties.setRevisionNumber(Formats.parseIntValue(cursor.getTextValue()));
                    continue;
                }
                case 13: {
                    // Total time is stored in whole minutes, as computed by parseDuration.
                    properties.setTotalTime(MetaReader.parseDuration(cursor.getTextValue()));
                    continue;
                }
                case 14: {
                    MetaReader.readDocumentStatistics(reader);
                    continue;
                }
                case 15: {
                    MetaReader.readUserDefined(reader);
                    continue;
                }
                // language, auto-reload, hyperlink-behaviour and printed-by are reported as
                // unsupported.
                case 16: 
                case 17: 
                case 18: 
                case 19: {
                    reader.reportUnsupportedElement(1, true, "office:meta");
                    continue;
                }
            }

            reader.getXmlReader().skipToEnd();
        }

    }

    /**
     * Reads the name and value-type attributes, then the element text, and stores the text under
     * that name converted by its value type. date and time become parsed dates, boolean a Boolean,
     * and float a Double. Any other or missing type keeps the raw text.
     */
    private static void readUserDefined(OdtDocumentReader reader) {
        EmptyPart userProperties = reader.getDocument().getListProperties();
        AttributeCursor cursor = reader.getXmlReader();
        cursor.hasNext();
        String name = "";
        String valueType = name;
        while(cursor.advance()) {
            switch(MetaReader.metaNames.indexOf(cursor.getElementName())) {
                // If a property with this name already exists, the method returns without storing,
                // so the first value read for a name is kept.
                case 20: {
                    name = cursor.getAttributeValue();
                    if (userProperties.hasProperty(name)) {
                        return;
                    }
                    continue;
                }
                case 21: {
                    valueType = cursor.getAttributeValue();
                    continue;
                }
                default: 
                    continue;
            }
        }

        String text = cursor.getTextValue();
        // Value types are matched in the same metaNames table, which is why date and time share
        // the date branch.
        switch(MetaReader.metaNames.indexOf(valueType)) {
            case 10: 
            case 23: {
                userProperties.setProperty(name, Formats.parseDate(text));
                return;
            }
            case 22: {
                userProperties.setProperty(name, Boolean.valueOf(Formats.parseBoolean(text)));
                return;
            }
            case 24: {
                userProperties.setProperty(name, Double.valueOf(Formats.parseDoubleOrZero(text)));
                return;
            }
            default: {
                userProperties.setProperty(name, text);
                return;
            }
        }
    }

    /**
     * Only href is stored, as the document's template. title, date, actuate and type are reported
     * as unsupported, and other attributes are ignored.
     */
    private static void readTemplate(OdtDocumentReader reader) {
        AttributeCursor cursor = reader.getXmlReader();
        DocumentProperties properties = reader.getDocument().getDocumentProperties();
        while(true) {
            if (!cursor.advance()) {
                return;
            }

            switch(MetaReader.metaNames.indexOf(cursor.getElementName())) {
                case 8: 
                case 10: 
                case 26: 
                case 27: {
                    reader.reportUnsupportedElement(1, false, "meta:template");
                    continue;
                }
                case 25: {
                    properties.setTemplate(cursor.getAttributeValue());
                    continue;
                }
            }
        }
    }

    /**
     * page-count, paragraph-count and word-count map directly to their properties. row-count goes
     * to lines, character-count to characters with spaces, and non-whitespace-character-count to
     * characters. The remaining counts are reported as unsupported.
     */
    private static void readDocumentStatistics(OdtDocumentReader reader) {
        AttributeCursor cursor = reader.getXmlReader();
        DocumentProperties properties = reader.getDocument().getDocumentProperties();
        while(true) {
            if (!cursor.advance()) {
                return;
            }

            switch(MetaReader.metaNames.indexOf(cursor.getElementName())) {
                case 28: {
                    properties.setPages(cursor.getIntAttr());
                    continue;
                }
                case 29: {
                    properties.setParagraphs(cursor.getIntAttr());
                    continue;
                }
                case 30: {
                    properties.setLines(cursor.getIntAttr());
                    continue;
                }
                case 31: {
                    properties.setWords(cursor.getIntAttr());
                    continue;
                }
                case 32: {
                    properties.setCharactersWithSpaces(cursor.getIntAttr());
                    continue;
                }
                case 33: {
                    properties.setCharacters(cursor.getIntAttr());
                    continue;
                }
                case 34: 
                case 35: 
                case 36: 
                case 37: 
                case 38: 
                case 39: 
                case 40: 
                case 41: 
                case 42: {
                    reader.reportUnsupportedElement(1, false, "meta:document-statistic");
                    continue;
                }
            }
        }
    }
}
