package com.solteto.writer;

/**
 * Holder for footnote style names. Only attributes starts non-null, as an empty BorderSet2.
 */
class FootnoteInfo {
    String styleName;
    String footerName;
    BorderSet2 attributes;
    String headerName;
    String masterName;
    String displayName;

    FootnoteInfo() {
        this.attributes = new BorderSet2();
    }
}
