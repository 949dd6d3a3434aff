/*
 * Reads WordprocessingML document-property elements into the document's property objects by
 * walking child elements with the shared reader. readDocumentProperties maps each built-in
 * property element to a setter by its position in one shared name table. It converts text to
 * integers, dates or a dotted pair where the setter needs them and skips what it does not map.
 * readCustomProperties takes each child element's decoded name as the property name, reads its dt
 * and link attributes, and adds a typed property chosen from the dt value.
 */
package com.solteto.writer;

import java.util.Iterator;

import app.chart.AttributeIndex;
import app.chart.Formats;
import app.chart.RegexMatch;
import app.chart.RegexPattern;
import app.chart.StringBuilderUtil;
import app.chart.StringUtils;
import app.chart.Strings;

class DocumentPropertyReader {
    /**
     * At each position the escape alternative, group 2, is tried before the plain run, group 3, so
     * an _xHHHH_ sequence is taken whole rather than split into plain characters; in any one match
     * only one of the two groups takes part.
     */
    private static RegexPattern PROPERTY_NAME_PATTERN = new RegexPattern("((_x[a-f0-9]{4}_)|([\\w-\\._]+?))", 66);
    /**
     * One lookup table serves both readers: indices 0 to 25 are built-in property element names
     * used by readDocumentProperties, and 26 to 32 are the dt and link attribute names and the dt
     * type values used by readCustomProperties, so inserting or reordering an entry shifts every
     * case number after it.
     */
    private static final AttributeIndex PROPERTY_NAMES = new AttributeIndex("Title", "Subject", "Author", "Keywords", "Description", "LastAuthor", "Revision", "AppName", "TotalTime", "LastPrinted", "Created", "LastSaved", "Pages", "Words", "Characters", "Category", "PresentationFormat", "Manager", "Company", "Guid", "HyperlinkBase", "Bytes", "Lines", "Paragraphs", "CharactersWithSpaces", "Version", "dt", "link", "string", "float", "boolean", "dateTime", "dateTime.tz");

    // Element names may hold _xHHHH_ escapes; plain runs are kept, escapes become their character.
    private static String decodeName(String name) {
        // Text that neither alternative matches is skipped by findAll and so dropped from the
        // result; for example "Doc_x0020_Id" decodes to "Doc Id" because hex 0020 is the space
        // character.
        StringBuilder builder = new StringBuilder();
        Iterator iterator = PROPERTY_NAME_PATTERN.findAll(name).iterator();

        while (true) {
            while (iterator.hasNext()) {
                RegexMatch match = (RegexMatch) iterator.next();
                String word = match.getGroups().group(3).getText();
                // A plain match has non-empty group 3; otherwise the match is an escape and group
                // 2 is decoded to one character.
                if(Strings.isNotEmpty(word)) {
                    StringBuilderUtil.appendNonNull(builder, word);
                } else {
                    builder.append(decodeEscapedChar(match.getGroups().group(2).getText()));
                }
            }

            return builder.toString();
        }
    }

    static void readDocumentProperties(WordMlDocument context) {
        DocumentProperties properties = ( (Document2) context.getDocument()).getDocumentProperties();
        WordmlElementReader reader = context.getReader();

        while (true) {
            while (reader.findElement("DocumentProperties")) {
                // Every case either reads the element's content or skips it, so no matched element
                // is left unconsumed before the next findElement call.
                switch (PROPERTY_NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        properties.setTitle(reader.readTextContent());
                        break;
                    case 1:
                        properties.setSubject(reader.readTextContent());
                        break;
                    case 2:
                        properties.setAuthor(reader.readTextContent());
                        break;
                    case 3:
                        properties.setKeywords(reader.readTextContent());
                        break;
                    case 4:
                        // The Description element is stored as the comments property.
                        properties.setComments(reader.readTextContent());
                        break;
                    case 5:
                        properties.setLastSavedBy(reader.readTextContent());
                        break;
                    case 6:
                        // Revision and the count properties are read as integers, whereas the
                        // three date properties pass their raw text through Formats.parseDate.
                        properties.setRevisionNumber(reader.readElementInt());
                        break;
                    case 7:
                        properties.setApplicationName(reader.readTextContent());
                        break;
                    case 8:
                        properties.setTotalTime(reader.readElementInt());
                        break;
                    case 9:
                        properties.setLastPrinted(Formats.parseDate(reader.readTextContent()));
                        break;
                    case 10:
                        properties.setCreatedTime(Formats.parseDate(reader.readTextContent()));
                        break;
                    case 11:
                        properties.setLastSavedTime(Formats.parseDate(reader.readTextContent()));
                        break;
                    case 12:
                        properties.setPages(reader.readElementInt());
                        break;
                    case 13:
                        properties.setWords(reader.readElementInt());
                        break;
                    case 14:
                        properties.setCharacters(reader.readElementInt());
                        break;
                    case 15:
                        properties.setCategory(reader.readTextContent());
                        break;
                    case 16:
                    // PresentationFormat and Guid have no setter here and are skipped like unknown
                    // names.
                    case 19:
                        reader.skipElement();
                        break;
                    case 17:
                        properties.setManager(reader.readTextContent());
                        break;
                    case 18:
                        properties.setCompany(reader.readTextContent());
                        break;
                    case 20:
                        properties.setHyperlinkBase(reader.readTextContent());
                        break;
                    case 21:
                        properties.setBytes(reader.readElementInt());
                        break;
                    case 22:
                        properties.setLines(reader.readElementInt());
                        break;
                    case 23:
                        properties.setParagraphs(reader.readElementInt());
                        break;
                    case 24:
                        properties.setCharactersWithSpaces(reader.readElementInt());
                        break;
                    case 25:
                        properties.setVersion(ValueConverter.parseDottedPair(reader.readTextContent()));
                        break;
                    default:
                        // Any name outside the first 26 table entries, including the dt to
                        // dateTime.tz entries, lands here and is skipped.
                        reader.skipElement();
                }
            }

            return;
        }
    }

    private static char decodeEscapedChar(String escape) {
        // For "_x0041_" the trim leaves "0041", parsed as hex 41 and cast to 'A'; hex digits never
        // include '_' or 'x', so the trim cannot remove a digit.
        return (char) ValueConverter.parseHexValue(StringUtils.trimChars(escape, new char[]{'_', 'x'}));
    }

    static void readCustomProperties(WordMlDocument context) {
        EmptyPart customProperties =  ( (Document2) context.getDocument()).getListProperties();
        WordmlElementReader reader = context.getReader();

        while (true) {
            while (true) {
                while (reader.findElement("CustomDocumentProperties")) {
                    // The element's own local name, with escapes decoded, becomes the property
                    // name.
                    String name = decodeName(reader.getLocalName());
                    // type and linkSource start as null for every property, so an attribute from
                    // one element never carries over to the next.
                    String type = null;
                    String linkSource = null;

                    // Only the dt and link attributes are kept; any other name falls through the
                    // switch and is ignored.
                    while (reader.advance()) {
                        switch (PROPERTY_NAMES.indexOf(reader.getLocalName())) {
                            case 26:
                                type = reader.getAttributeValue();
                                break;
                            case 27:
                                linkSource = reader.getAttributeValue();
                        }
                    }

                    // The text is read before the type is checked, so an element whose dt matches
                    // no case below is consumed without adding a property.
                    String value = reader.readTextContent();
                    switch (PROPERTY_NAMES.indexOf(type)) {
                        case 28:
                            DocumentProperty property = customProperties.addProperty(name, value);
                            // For a linked string property the link source is stored as the
                            // property's text after it is added with its value.
                            if(Strings.isNotEmpty(linkSource)) {
                                property.setText(linkSource);
                            }
                            break;
                        case 29:
                            double number = Formats.parseDouble(value);
                            // Whole numbers become Integer: 3.0 casts to 3 and compares equal, so
                            // Integer 3 is added, while 2.5 stays Double 2.5; a value outside int
                            // range such as 1e10 casts to Integer.MAX_VALUE, fails the comparison
                            // and stays a Double, as does NaN, which casts to 0.
                            if ((double) ((int) number) == number) {
                                customProperties.addProperty(name, Integer.valueOf((int) number));
                            } else {
                                customProperties.addProperty(name, Double.valueOf(number));
                            }
                            break;
                        case 30:
                            boolean flag = false;

                            // A value isTrue rejects is reported through reportMessage, and the
                            // property is still added with the value false.
                            try {
                                flag = reader.isTrue(value);
                            } catch (IllegalStateException e) {
                                reader.reportMessage(16711680, 14, e.getMessage());
                            }

                            customProperties.addProperty(name, Boolean.valueOf(flag));
                            break;
                        case 31:
                        // dateTime and dateTime.tz are both parsed by the same Formats.parseDate
                        // call.
                        case 32:
                            customProperties.addProperty(name, Formats.parseDate(value));
                    }
                }

                return;
            }
        }
    }

}
