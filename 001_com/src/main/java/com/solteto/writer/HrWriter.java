/*
 * Writes hr elements through the reporter's summary writer: the default rule (one-third width, 1px
 * high, left-aligned), a rule with a caller-given inline style, or a footnote separator.
 */
package com.solteto.writer;

class HrWriter {
    private Reporter output;

    HrWriter(Reporter reporter) {
        this.output = reporter;
    }

    void writeDefaultRule() {
        this.writeRule("width:33%; height:1px; text-align:left");
    }

    /**
     * Uses the default rule's style plus data attributes: the footnote type, a number style taken
     * from the margins' top value, and a start number taken from their right value.
     */
    void writeFootnoteRule(int footnoteType, PageMargins pageMargins) {
        this.output.getSummary().beginElement("hr");
        this.output.getSummary().writeAttributeEscaped("style", "width:33%; height:1px; text-align:left");
        this.output.getSummary().setCount("data-footnote-type", footnoteType);
        this.output.getSummary().setCount("data-footnote-numberstyle", pageMargins.getTop());
        this.output.getSummary().setCount("data-footnote-startnumber", pageMargins.getRight());
        this.output.getSummary().endElement();
    }

    void writeRule(String style) {
        this.output.getSummary().beginElement("hr");
        this.output.getSummary().writeAttributeEscaped("style", style);
        this.output.getSummary().endElement();
    }
}
