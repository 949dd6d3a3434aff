/*
 * Reads a date or time number-style element into a StyleNameRef and registers it.
 * readLocaleAttributes walks the element's attributes first, reporting the ones it ignores and
 * turning language and country into a language property on the style's background text style.
 * readDateElements then walks the children in document order, appending a pattern token for each
 * field so the format string grows left to right, and stores the result as the style name.
 * readDateStyle runs these two steps in that order on the same cursor and passes the finished
 * style to the document's style registry.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.StringUtils;
import app.chart.Strings;
import java.io.IOException;

class DateStyleReader {
    /**
     * Position in this list is the switch key in readDateElements, so inserting or reordering a
     * name changes which case handles it.
     */
    private static final AttributeIndex DATE_ELEMENT_NAMES = new AttributeIndex(
        "text-properties",
        "text",
        "day",
        "month",
        "year",
        "era",
        "day-of-week",
        "hours",
        "am-pm",
        "minutes",
        "seconds");

    /**
     * Doubles the token when the element's style attribute is long, so "d" becomes "dd" and "yy"
     * becomes "yyyy"; any other style, or none, keeps it single.
     */
    private static String doubleIfLong(AttributeCursor in, String value) {
        return isLongStyle(in)
            ? StringUtils.format("{0}{1}", value, value)
            : value;
    }
    private static void setLocaleAttribute(StyleNameRef reader, String language, String country) {
        String languageCode;

        // Nothing is written when both parts are empty. With only one part present the separator
        // still appears, so language "de" with an empty country gives "de-".
        if (Strings.isNotEmpty(language) || Strings.isNotEmpty(country)) {
            // The background is created on demand so the language can be stored before any
            // text-properties child has been read.
            if (reader.getBackground() == null) {
                reader.setBackground(new TextStyle());
            }
            languageCode = StringUtils.format("{0}-{1}", language, country);
            reader.getBackground().setProperty(380, StyleMapping.languageId(languageCode));
        }
    }
    private static void readChildElements(OdtDocumentReader builder, StyleNameRef reader) throws IOException {
        TextStyle textStyle;
        textStyle = TextStyleReader.readTextProperties(builder, reader);
        // An empty result leaves the background alone. Otherwise the existing background, which
        // may already hold the language from setLocaleAttribute, is applied to the newly read
        // style, and that style then becomes the background.
        if (textStyle.size() > 0) {
            if (reader.getBackground() != null) {
                reader.getBackground().applyTo((AttributeSet2)textStyle);
            }
            reader.setBackground(textStyle);
        }
    }
    private static void readLocaleAttributes(OdtDocumentReader builder, StyleNameRef reader, String elementName) {
        AttributeCursor in;
        String language;
        String country;

        in = builder.getXmlReader();
        // Language and country stay empty when absent.
        language = "";
        country = "";
        // Each advance moves to the next attribute. The style name is tried first, and attributes
        // that match no branch are passed over without a report.
        while (in.advance()) {
            if (OdtDocumentReader.readStyleNameAttribute(in, reader)) {}
            else if (isExtraIgnored(in.getElementName())) {
                builder.reportUnsupportedElement(256, false, elementName);
            }
            else if ("language".equals(in.getElementName())) {
                language = in.getAttributeValue();
            }
            else if ("country".equals(in.getElementName())) {
                country = in.getAttributeValue();
            }
        }
        // Called once after the loop, so language and country can appear in either order.
        setLocaleAttribute(reader, language, country);
    }
    /**
     * Walks the remaining attributes of the current child. It runs after the switch has read style
     * or textual through getAttribute, because advancing moves the cursor on.
     */
    private static void skipUnknownElements(OdtDocumentReader builder, AttributeCursor in) {
        String styleName = in.getElementName();
        while (in.advance()) {
            if (isDefaultIgnored(in.getElementName())) {
                builder.reportUnsupportedElement(256, false, styleName);
            }
        }
    }
    private static void readDateElements(OdtDocumentReader builder, AttributeCursor in, String elementName, StyleNameRef style) throws IOException {
        // The pattern is built onto whatever name the reference already holds, and the final
        // string replaces that name.
        String formatString = style.getStyleName();
        boolean isAmPm = false;
        // Loops over the children until the end of the date-style element named elementName.
        while (in.findElement(elementName)) {
            // Week-of-year, quarter and map children add no token and are only reported.
            if (isUnsupportedField(in.getElementName())) {
                builder.reportUnsupportedElement(256, true, elementName);
            }
            else {
                switch (DATE_ELEMENT_NAMES.indexOf(in.getElementName())) {
                case 0: readChildElements(builder, style); break;
                case 1: formatString = StringUtils.format("{0}{1}", formatString, in.getTextValue()); break;
                case 2: formatString = StringUtils.format("{0}{1}", formatString, doubleIfLong(in, "d")); break;
                // Month gives "M" or "MM", and a textual month adds "MM", so long textual gives
                // "MMMM" and short textual gives "MMM".
                case 3:
                    formatString = StringUtils.format("{0}{1}", formatString, doubleIfLong(in, "M"));
                    if (isTextualMonth(in)) {
                        formatString = StringUtils.format("{0}MM", formatString);
                    }
                    break;
                // A long style doubles "yy" to "yyyy".
                case 4: formatString = StringUtils.format("{0}{1}", formatString, doubleIfLong(in, "yy")); break;
                case 5: formatString = StringUtils.format("{0}g", formatString); break;
                case 7: formatString = StringUtils.format("{0}{1}", formatString, doubleIfLong(in, "H")); break;
                // Marks the pattern as 12-hour; the H tokens are lowered to h only after all
                // children have been read.
                case 8: formatString = StringUtils.format("{0}am/pm", formatString); isAmPm = true; break;
                case 9: formatString = StringUtils.format("{0}{1}", formatString, doubleIfLong(in, "m")); break;
                case 10: formatString = StringUtils.format("{0}{1}", formatString, doubleIfLong(in, "s")); break;
                // Day of week gives "d" or "dd" followed by "dd", so short gives "ddd" and long
                // gives "dddd".
                case 6: formatString = StringUtils.format("{0}{1}dd", formatString, doubleIfLong(in, "d")); break;
                // Names outside DATE_ELEMENT_NAMES are skipped to their end.
                default: in.skipToEnd(); break;
                }
                skipUnknownElements(builder, in);
            }
        }
        // replace acts on the whole string, so hours written before or after the am-pm child both
        // change, and "HH:mm am/pm" becomes "hh:mm am/pm"; any H in literal text is lowered as
        // well.
        style.setStyleName(isAmPm ? formatString.replace("H", "h") : formatString);
    }
    static void readDateStyle(OdtDocumentReader builder, boolean autoFormat) throws IOException {
        AttributeCursor in;
        StyleNameRef style;
        String styleElement;
        in = builder.getXmlReader();
        styleElement = in.getElementName();
        style = new StyleNameRef();
        // Attributes must be read before readDateElements moves the cursor into the children.
        readLocaleAttributes(builder, style, styleElement);
        readDateElements(builder, in, styleElement, style);
        builder.getStyleRegistry().addStyle(style, builder.isTextStarted(), autoFormat);
    }
    private static boolean isLongStyle(AttributeCursor in) {
        // A missing style counts as short, and the comparison ignores case.
        return "long".equals(in.getAttribute("style", "short").toLowerCase());
    }
    private static boolean isUnsupportedField(String name) {
        return "week-of-year".equals(name)
            || "quarter".equals(name)
            || "map".equals(name);
    }
    private static boolean isTextualMonth(AttributeCursor in) {
        // Only the value true, in any case, counts; an absent attribute defaults to false.
        return "true".equals(in.getAttribute("textual", "false").toLowerCase());
    }
    private static boolean isDefaultIgnored(String name) {
        return "calendar".equals(name)
            || "possessive-form".equals(name)
            || "decimal-places".equals(name);
    }
    private static boolean isExtraIgnored(String name) {
        return "automatic-order".equals(name)
            || "format-source".equals(name)
            || "rfc-language-tag".equals(name)
            || "script".equals(name)
            || "title".equals(name)
            || "transliteration-country".equals(name)
            || "transliteration-format".equals(name)
            || "transliteration-language".equals(name)
            || "transliteration-style".equals(name)
            || "truncate-on-overflow".equals(name)
            || "volatile".equals(name);
    }
}
