package com.solteto.writer;

/**
 * Holder for footnote style names. Only attributes starts non-null, as an empty OdfBorderSet.
 */
class FootnoteInfo {
    String styleName;
    String footerName;
    OdfBorderSet attributes;
    String headerName;
    String masterName;
    String displayName;

    FootnoteInfo() {
        this.attributes = new OdfBorderSet();
    }
}
