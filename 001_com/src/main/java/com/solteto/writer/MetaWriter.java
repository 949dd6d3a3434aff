/*
 * Writes the document's metadata part, "/meta.xml", from the document properties. The constructor
 * opens the output stream, and `write()` fills it and closes it, so each instance can be written
 * only once. `write()` wraps everything in `office:meta` and runs the steps in a fixed order:
 * generator, title and description fields, keywords, authors and dates, template, editing info,
 * statistics, and finally the user-defined properties.
 */
package com.solteto.writer;

import app.chart.DateTimeValue;
import app.chart.FileUtil;
import app.chart.Formats;
import app.chart.StringUtils;
import app.chart.Strings;
import java.io.IOException;

class MetaWriter {
    /**
     * The stream is opened here but closed only at the end of `write()`.
     */
    MetaWriter(OdfWriterContext writer) throws IOException {
        this.document = writer;
        this.xmlWriter = writer.createStream("/meta.xml");
    }

    // Formats a minute count as an ISO 8601 duration such as PT1H30M.
    private static String formatDuration(int minutes) {
        // A zero or negative total returns null, and `writeEditingInfo` checks the result with
        // `isNotEmpty` before writing anything.
        if (minutes <= 0) {
            return null;
        } else {
            // For example, 90 minutes gives 90 % 60 = 30, so "30M", and 90 / 60 = 1, so "1H",
            // giving "PT1H30M". An input of 60 gives "PT1H", because the minute part comes out
            // empty.
            long totalMinutes = (long)minutes;
            String minutePart = formatDurationPart(totalMinutes % 60L, 'M');
            String hourPart = formatDurationPart(totalMinutes / 60L, 'H');
            return StringUtils.format("PT{0}{1}", new Object[]{hourPart, minutePart});
        }
    }

    private static String formatDurationPart(long amount, char unit) {
        // A zero amount becomes an empty string, so that unit is left out of the duration.
        return amount == 0L ? "" : StringUtils.format("{0}{1}", new Object[]{amount, unit});
    }

    private void writeStatistics(DocumentProperties properties) {
        // Lines go to row-count, characters with spaces go to character-count, and plain
        // characters go to the non-whitespace count.
        this.xmlWriter.writeElementIfAny("meta:document-statistic", new Object[]{"meta:page-count", properties.getPages(), "meta:paragraph-count", properties.getParagraphs(), "meta:row-count", properties.getLines(), "meta:word-count", properties.getWords(), "meta:character-count", properties.getCharactersWithSpaces(), "meta:non-whitespace-character-count", properties.getCharacters()});
    }

    private void writeProperty(String propertyName, String elementName) {
        DocumentProperty property = this.document.getDocument().getDocumentProperties().getProperty(propertyName);
        Object value = property.getRawValue();
        // Only date-time raw values are written, and a value equal to `DateTimeValue.EMPTY` is
        // skipped, so unset dates produce no element.
        if (value instanceof DateTimeValue) {
            DateTimeValue dateTime = property.getDocumentValue();
            if (!DateTimeValue.equalsValue(dateTime, DateTimeValue.EMPTY)) {
                this.xmlWriter.writeElement(elementName, Formats.formatDateTime(dateTime));
            }
        }

    }

    private void writeMetadata() {
        DocumentProperties properties = this.document.getDocument().getDocumentProperties();
        // The generator string depends on the document part's evaluation flag.
        String generator = this.document.getDocumentPart().isEvaluation() ? "Example.Docs for Android 1.7" : "Example.Docs";
        this.xmlWriter.writeElement("meta:generator", generator);
        // Title, initial creator and creator are passed on without an emptiness check, unlike
        // description, subject and keywords.
        this.xmlWriter.writeElement("dc:title", properties.getTitle());
        if (Strings.isNotEmpty(properties.getComments())) {
            this.xmlWriter.writeElement("dc:description", properties.getComments());
        }

        if (Strings.isNotEmpty(properties.getSubject())) {
            this.xmlWriter.writeElement("dc:subject", properties.getSubject());
        }

        this.writeKeywords(properties);
        this.xmlWriter.writeElement("meta:initial-creator", properties.getAuthor());
        this.writeProperty("CreateTime", "meta:creation-date");
        this.xmlWriter.writeElement("dc:creator", properties.getLastSavedBy());
        this.writeProperty("LastSavedTime", "dc:date");
        this.writeProperty("LastPrinted", "meta:print-date");
        this.writeTemplate(properties);
        this.writeEditingInfo(properties);
        this.writeStatistics(properties);
    }

    private void writeKeywords(DocumentProperties properties) {
        if (Strings.isNotEmpty(properties.getKeywords())) {
            // Each comma-separated piece becomes its own `meta:keyword` element, and the pieces
            // are not trimmed here.
            String[] keywords = StringUtils.split(properties.getKeywords(), ',');

            for(int index = 0; index < keywords.length; ++index) {
                this.xmlWriter.writeElement("meta:keyword", keywords[index]);
            }
        }

    }

    private void writeUserDefined() {
        for (DocumentProperty property : (Iterable<DocumentProperty>) this.document.getDocument().getListProperties()) {
            Object value = property.getRawValue();
            String text;
            // Type codes 0 to 4 pick boolean, date-time, double, integer and string formatting,
            // and each cast expects the raw value to match its code. Any other code hits
            // `continue`, so that property writes no element.
            switch(property.getType()) {
            case 0:
                text = Formats.formatBoolean(((Boolean)value).booleanValue());
                break;
            case 1:
                text = Formats.formatDateTime((DateTimeValue)value);
                break;
            case 2:
                text = Formats.formatDouble(((Double)value).doubleValue());
                break;
            case 3:
                text = Formats.intToString(((Integer)value).intValue());
                break;
            case 4:
                text = (String)value;
                break;
            default:
                continue;
            }

            // Name and value type go out as escaped attributes, with the formatted value as the
            // element text.
            this.xmlWriter.beginElement("meta:user-defined");
            this.xmlWriter.writeAttributeEscaped("meta:name", property.getName());
            this.xmlWriter.writeAttributeEscaped("meta:value-type", StyleMapping.dataTypeName(property.getType()));
            this.xmlWriter.writeText(text);
            this.xmlWriter.closeElement("meta:user-defined");
        }
    }

    private void writeEditingInfo(DocumentProperties properties) {
        this.xmlWriter.writeElement("meta:editing-cycles", Integer.toString(properties.getRevisionNumber()));
        String duration = formatDuration(properties.getTotalTime());
        if (Strings.isNotEmpty(duration)) {
            this.xmlWriter.writeElement("meta:editing-duration", duration);
        }

    }

    private void writeTemplate(DocumentProperties properties) {
        if (Strings.isNotEmpty(properties.getTemplate())) {
            // The template element is left out when the `getFileType` result is null or equals
            // "normal", compared case-insensitively.
            String templateName = FileUtil.getFileType(properties.getTemplate());
            if (templateName != null && !"normal".equals(templateName.toLowerCase())) {
                this.xmlWriter.writeElementIfAny("meta:template", new Object[]{"xlink:href", properties.getTemplate(), "xlink:type", "simple"});
            }
        }

    }

    void write() {
        // The steps must run in this order. `close()` ends the stream, so a second call to
        // `write()` would have nowhere to write.
        this.xmlWriter.writeDocumentMetaStart();
        this.xmlWriter.beginElement("office:meta");
        this.writeMetadata();
        this.writeUserDefined();
        this.xmlWriter.closeElement("office:meta");
        this.xmlWriter.close();
    }

    private OdfWriterContext document;
    private OdfContentWriter xmlWriter;
}
