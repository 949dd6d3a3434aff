/*
 * Writes document properties in the single-file XML format: built-in values under
 * o:DocumentProperties, then custom values under o:CustomDocumentProperties. Line-break rules are
 * written by a separate entry point. With escapeDashes set, text values have "--" rewritten.
 * Custom properties pass through isWritable, which drops names starting with "_PID_" and type
 * codes outside 0 to 4. The custom block is left out when no property passes.
 */
package com.solteto.writer;

import java.util.Iterator;

import app.chart.Formats;
import app.chart.PropertyWriter;
import app.chart.StringBuilderUtil;
import app.chart.Strings;

class DocumentPropertiesWriter {

    /**
     * Escapes a property name by replacing non-alphanumeric characters
     * with XML-style escape sequences and prefixing with "o:".
     */
    private static String escapeName(String name) {
        // Letters, digits, underscore and hyphen are kept; any other character becomes "_x", its
        // four-digit form from formatIntFourDigits, and "_", so "A B" becomes "o:A_x", the space's
        // code, then "_B".
        StringBuilder buffer = new StringBuilder("o:");
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (Character.isLetterOrDigit(c) || c == '_' || c == '-') {
                buffer.append(c);
            } else {
                StringBuilderUtil.appendNonNull(buffer, "_x");
                StringBuilderUtil.appendNonNull(buffer, Formats.formatIntFourDigits(c));
                buffer.append('_');
            }
        }
        return buffer.toString();
    }

    /**
     * Replaces consecutive dashes with a dash-space sequence
     * when escape is enabled.
     */
    private static String escapeDashes(String value, boolean escapeDashes) {
        // String.replace works left to right without overlap, so "a---b" becomes "a- -b".
        return escapeDashes? value.replace("--", "- ") : value;
    }

    /**
     * Writes a single string property to the output.
     */
    private static void writeProperty(PropertyWriter output, String name, String value, boolean escapeDashes) {
        output.writeElement(name, escapeDashes(value, escapeDashes));
    }

    /**
     * Writes the built-in o:DocumentProperties section.
     */
    private static void writeDocumentProperties(DocumentProperties docProps, PropertyWriter output, boolean escapeDashes) {
        output.beginElement("o:DocumentProperties");
        writeProperty(output, "o:Title", docProps.getTitle(), escapeDashes);
        writeProperty(output, "o:Subject", docProps.getSubject(), escapeDashes);
        writeProperty(output, "o:Author", docProps.getAuthor(), escapeDashes);
        writeProperty(output, "o:Keywords", docProps.getKeywords(), escapeDashes);
        writeProperty(output, "o:Description", docProps.getComments(), escapeDashes);
        writeProperty(output, "o:LastAuthor", docProps.getLastSavedBy(), escapeDashes);
        output.writeIntAttribute("o:Revision", docProps.getRevisionNumber());
        output.writeIntAttribute("o:TotalTime", docProps.getTotalTime());
        output.writeColorAttribute("o:LastPrinted", docProps.getLastPrinted());
        output.writeColorAttribute("o:Created", docProps.getCreatedTime());
        output.writeColorAttribute("o:LastSaved", docProps.getLastSavedTime());
        output.writeIntAttribute("o:Pages", docProps.getPages());
        output.writeIntAttribute("o:Words", docProps.getWords());
        output.writeIntAttribute("o:Characters", docProps.getCharacters());
        writeProperty(output, "o:Category", docProps.getCategory(), escapeDashes);
        writeProperty(output, "o:Manager", docProps.getManager(), escapeDashes);
        writeProperty(output, "o:Company", docProps.getCompany(), escapeDashes);
        writeProperty(output, "o:HyperlinkBase", docProps.getHyperlinkBase(), escapeDashes);
        // Bytes is written only when positive, while the other counts are always written.
        if (docProps.getBytes() > 0) {
            output.writeIntAttribute("o:Bytes", docProps.getBytes());
        }
        output.writeIntAttribute("o:Lines", docProps.getLines());
        output.writeIntAttribute("o:Paragraphs", docProps.getParagraphs());
        output.writeIntAttribute("o:CharactersWithSpaces", docProps.getCharactersWithSpaces());
        output.writeElement("o:Version", ValueConverter.formatDottedPair(docProps.getVersion()));
        output.endElement();
    }

    /**
     * Writes custom document properties if any are writable.
     */
    private static void writeCustomProperties(EmptyPart customProps, PropertyWriter output, boolean escapeDashes) {
        // Checked first so an empty o:CustomDocumentProperties element is never written.
        if (hasWritableProperties(customProps)) {
            output.beginElement("o:CustomDocumentProperties");
            Iterator it = customProps.iterator();
            while (it.hasNext()) {
                DocumentProperty property = (DocumentProperty) it.next();
                // The same filter as the pre-check, so only properties that made the check true
                // are written.
                if (isWritable(property)) {
                    writeCustomProperty(property, output, escapeDashes);
                }
            }
            output.endElement();
        }
    }

    /**
     * Writes all document properties — both built-in and custom.
     */
    static void writeAllProperties(Document2 document, PropertyWriter output, boolean escapeDashes) {
        DocumentProperties docProps = document.getDocumentProperties();
        writeDocumentProperties(docProps, output, escapeDashes);
        EmptyPart customProps = document.getListProperties();
        writeCustomProperties(customProps, output, escapeDashes);
    }

    /**
     * Writes a single custom document property with its type and value.
     */
    private static void writeCustomProperty(DocumentProperty property, PropertyWriter output, boolean escapeDashes) {
        output.beginElement(escapeName(property.getName()));
        switch(property.getType()) {
        // Type 0 writes boolean as "1" or "0", 1 an ISO date-time, 2 a formatted double, 3 the
        // toString text as float, and 4 a string with an optional link attribute; only type 4 text
        // gets dash escaping.
        case 0:
            output.writeAttributeEscaped("dt:dt", "boolean");
            output.writeText(property.getBoolean()? "1" : "0");
            break;

        case 1:
            output.writeAttributeEscaped("dt:dt", "dateTime.tz");
            output.writeText(Formats.formatIsoDateTime(property.getDocumentValue()));
            break;

        case 2:
            output.writeAttributeEscaped("dt:dt", "float");
            output.writeText(Formats.formatDouble(property.getDouble()));
            break;

        case 3:
            output.writeAttributeEscaped("dt:dt", "float");
            output.writeText(property.toString());
            break;

        case 4:
            output.writeAttributeEscaped("dt:dt", "string");
            if (Strings.isNotEmpty(property.getStringValue())) {
                output.writeAttributeEscaped("link", property.getStringValue());
            }
            output.writeText(escapeDashes(property.toString(), escapeDashes));
            break;

        default:
            // writeCustomProperties passes only types 0 to 4, so this is reached only by other
            // callers.
            throw new IllegalStateException("Unexpected property type.");
        }

        output.endElement();
    }

    /**
     * Writes line break rules for the given document and language.
     */
    static void writeLineBreakRules(DocumentSettings3 settings, ElementWriter output, String language) {
        // Each rule element is written only when its character string is non-empty, and both carry
        // the same language.
        if (Strings.isNotEmpty(settings.noLineBreaksAfter)) {
            output.writeElementIfAny("w:noLineBreaksAfter", new Object[] {"w:lang", language, "w:val", settings.noLineBreaksAfter});
        }

        if (Strings.isNotEmpty(settings.noLineBreaksBefore)) {
            output.writeElementIfAny("w:noLineBreaksBefore", new Object[] {"w:lang", language, "w:val", settings.noLineBreaksBefore});
        }
    }

    /**
     * Checks if the property type is valid for writing.
     */
    private static boolean isValidPropertyType(int type) {
        boolean isValid;
        switch(type) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
            isValid = true;
            break;

        default:
            isValid = false;
            break;
        }

        return isValid;
    }

    /**
     * Checks if any property in the collection is writable.
     */
    static boolean hasWritableProperties(EmptyPart customProps) {
        // Stops at the first writable property; an empty collection gives false.
        Iterator it = customProps.iterator();
        boolean hasWritable;
        while (it.hasNext()) {
            DocumentProperty property = (DocumentProperty) it.next();
            if (isWritable(property)) {
                hasWritable = true;
                return hasWritable;
            }
        }
        hasWritable = false;
        return hasWritable;
    }

    /**
     * Checks if a single property is writable.
     */
    static boolean isWritable(DocumentProperty property) {
        // A "_PID_" name is rejected before its type is looked at.
        return property.getName().startsWith("_PID_")? false : isValidPropertyType(property.getType());
    }
}
