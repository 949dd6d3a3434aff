/*
 * Holds a content type string; setContentType passes it through Strings.checkNotNull before
 * storing it.
 */
package com.solteto.writer;

import app.chart.Strings;

/**
 * Holds a content type string.
 */
public class ContentType {
    private String contentType;

    ContentType(String contentType) {
        this.setContentType(contentType);
    }

    void setContentType(String contentType) {
        Strings.checkNotNull(contentType, "contentType");
        this.contentType = contentType;
    }
}
