/*
 * Resolves a document-property field to text. createRunner looks the name up first among the list
 * properties and then among the document properties, and formatProperty renders what it finds.
 * Type 1 values are normalized and formatted as date-time, with the list flag choosing date only;
 * any other type uses toString.
 */
package com.solteto.writer;

import app.chart.DateTimeUtils;
import app.chart.DateTimeValue;
import app.chart.Formats;
import app.chart.RegexMatch;
import app.chart.RegexPattern;
import app.chart.StringUtils;
import app.chart.Strings;
import java.io.IOException;

class DocumentPropertyField extends Field {
    /**
     * Finds the first h or H outside quoted literals, with an optional repeat of the same letter,
     * so group 2 is h, hh, H or HH.
     */
    private static RegexPattern dateFormatPattern = new RegexPattern("\\A([^']*'[^']*')*?[^']*?((h|H)\\3?)", 0);
    /**
     * Matches each run of y outside quotes; the replacement "$1yy$3$3" turns a single y into yy
     * and any longer run into yyyy, so "d/M/y" becomes "d/M/yy".
     */
    private static RegexPattern yearPattern = new RegexPattern("\\G(([^']*'[^']*')*?[^']*?)y(y?)y*", 0);

    private static String formatProperty(DocumentProperty prop, boolean listed) {
        if (prop.getType() != 1) {
            return prop.toString();
        }
        DateTimeValue value = DateTimeUtils.normalize(prop.getDocumentValue());
        String dateFormat = Formats.nowFormattedAlt();
        String dateFormat2 = yearPattern.replace(dateFormat, "$1yy$3$3");
        if (listed) {
            return value.format(dateFormat2);
        }
        String longTimeFormat = Formats.currentDateFormat();
        RegexMatch match = dateFormatPattern.match(longTimeFormat);
        String clockMidday = "H";
        if (match.isMatched()) {
            clockMidday = match.getGroups().group(2).getText();
        }
        String timeSeparator = Formats.currentTimeString();
        // A separator that is missing or not exactly one character falls back to ":". With date
        // "M/d/yy", hour "h" and ":" the pattern is "M/d/yy h':'mm", with the separator quoted so
        // it prints literally.
        if (timeSeparator == null || timeSeparator.length() != ":".length()) {
            timeSeparator = ":";
        }
        return value.format(StringUtils.format("{0} {1}'{2}'mm", new Object[]{dateFormat2, clockMidday, timeSeparator}));
    }

    @Override
    FieldResult createRunner() throws IOException {
        String propertyName = getPropertyName();
        if (!Strings.isNotEmpty(propertyName)) {
            return new ErrorResult(this, "Error! No property name supplied.");
        }
        Document2 ctx = getFieldContext();
        DocumentProperty prop = ctx.getListProperties().getProperty(propertyName);
        // A hit in the list properties selects the date-only format; the document properties are
        // consulted only when that lookup returns null.
        boolean listed = prop != null;
        if (!listed) {
            prop = ctx.getDocumentProperties().getProperty(propertyName);
        }
        if (prop == null) {
            return new ErrorResult(this, "Error! Unknown document property name.");
        }
        return new ResultWithValue(this, formatProperty(prop, listed));
    }

    String getPropertyName() throws IOException {
        return getFieldResult().getTextAt(0);
    }
}
