/*
 * Holds a prefix and local name pair, built directly or parsed from "prefix:name" text.
 */
package com.solteto.writer;

import app.chart.StringUtils;
import app.chart.Strings;

class QualifiedName {
    private String prefix;
    private String localName;

    QualifiedName(String prefix, String localName) {
        this.prefix = prefix;
        this.localName = localName;
    }

    /**
     * Splits on ':' and trims the first two parts, which must both be non-empty: " w : val " gives
     * prefix "w" and local name "val", "a:b:c" ignores "c", and "abc" or ":x" return null.
     */
    static QualifiedName parse(String text) {
        QualifiedName result = null;
        String[] parts = StringUtils.split(text, ':');
        if (parts.length >= 2) {
            String prefix = StringUtils.trim(parts[0]);
            String localName = StringUtils.trim(parts[1]);
            if (Strings.isNotEmpty(prefix) && Strings.isNotEmpty(localName)) {
                result = new QualifiedName(prefix, localName);
            }
        }

        return result;
    }

    String getPrefix() {
        return this.prefix;
    }

    String getLocalName() {
        return this.localName;
    }
}
