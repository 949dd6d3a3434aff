package com.solteto.writer;

import java.io.IOException;

class DocumentInfoField extends Field {
    private HyperlinkField2 info;

    @Override void initNodes(FieldStartMarker start, FieldSeparatorMarker separator, FieldEndMarker end) throws IOException {
        super.initNodes(start, separator, end);
        info = HyperlinkField2.parse(super.getFieldSource());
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
