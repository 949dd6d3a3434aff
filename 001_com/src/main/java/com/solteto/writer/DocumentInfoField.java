/*
 * Parses the field source as a HyperlinkFieldCode when initNodes wires up the markers, then
 * exposes that code's URL, target and bookmark. The three getters therefore need initNodes to have
 * run first.
 */
package com.solteto.writer;

import java.io.IOException;

class DocumentInfoField extends Field {
    private HyperlinkFieldCode info;

    @Override void initNodes(FieldStartMarker start, FieldSeparatorMarker separator, FieldEndMarker end) throws IOException {
        super.initNodes(start, separator, end);
        info = HyperlinkFieldCode.parse(super.getFieldSource());
    }

    String getPrimaryText() {
        return info.buildUrl();
    }

    String getSecondaryText() {
        return info.getTarget();
    }

    String getTertiaryText() {
        return info.getBookmark();
    }
}
