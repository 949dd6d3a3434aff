/*
 * Base for elements that are held until written: each keeps a TextEncoding named paint, an id and
 * an href, and each subclass produces its bytes in build.
 */
package com.solteto.writer;

import app.chart.ByteArrayBuffer;
import app.chart.TextEncoding;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

abstract class PendingElement {
    private TextEncoding paint;
    private String id;
    private String href;

    protected PendingElement(TextEncoding paint, String id, String href) {
        this.paint = paint;
        this.id = id;
        this.href = href;
    }

    abstract ByteArrayBuffer build() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;

    /**
     * True only when a non-null paint was given to the constructor.
     */
    boolean hasPaint() {
        return paint != null;
    }

    TextEncoding getPaint() {
        return paint;
    }

    String getId() {
        return id;
    }

    String getHref() {
        return href;
    }
}
