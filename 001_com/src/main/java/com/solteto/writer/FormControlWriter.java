/*
 * Writes the opening of the ODF text body and a forms block for checkbox inputs, then later closes
 * the body. writeBody opens office:body and office:text, so finishBody must run after it to close
 * them. Between the two, writeForms collects FormInput items with type code 1 and, if any are
 * found, writes each one as a form:checkbox inside office:forms/form:form. The context is shared
 * state: it supplies the output stream and document, numbers controls through its end index, and
 * records the phase that finishBody checks.
 */
package com.solteto.writer;

import app.chart.ListUtils;
import app.chart.StringUtils;
import java.io.IOException;
import java.util.ArrayList;

class FormControlWriter {

    private OdfWriterContext context;

    FormControlWriter(OdfWriterContext context) {
        this.context = context;
    }

    /**
     * The id comes from the context's end index: if it holds 2, the id is "control2" and the index
     * becomes 3. The checked state is written only when the box is selected and the document part
     * is not empty.
     */
    private void writeCheckbox(FormInput checkbox) {
        OdfContentWriter stream = context.getCurrentStream();
        stream.startElement("form:checkbox");
        stream.writeAttributeEscaped("form:control-implementation", "ooo:com.sun.star.form.component.CheckBox");
        stream.writeAttributeEscaped("form:id", StringUtils.format("control{0}", context.getEndIndex()));

        if (checkbox.isSelected() && !context.getDocumentPart().isEmpty()) {
            stream.writeAttributeEscaped("form:current-state", "checked");
        }

        stream.closeElement("form:checkbox");
        context.setEndIndex(context.getEndIndex() + 1);
    }

    private void writeForms() throws IOException {
        ArrayList list = collectCheckboxes();

        // With no checkboxes, no office:forms element is written and the end index is not reset.
        if (list.size() != 0) {
            OdfContentWriter stream = context.getCurrentStream();
            stream.startElement("office:forms");
            stream.startElement("form:form");
            stream.writeAttributeEscaped("form:control-implementation", "ooo:com.sun.star.form.component.Form");

            for (FormInput checkbox : (ArrayList<FormInput>)list) {
                if (checkbox.getTypeCode() == 1) {
                    writeCheckbox(checkbox);
                }
            }

            stream.closeElement("form:form");
            stream.closeElement("office:forms");
            // The reset makes the next forms block number its controls from "control0" again.
            context.setEndIndex(0);
        }
    }

    private ArrayList collectCheckboxes() throws IOException {
        ArrayList list = new ArrayList();

        for (FormInput checkbox : (Iterable<FormInput>) context.getDocument().getNodeCursor().getFontProvider()) {
            if (checkbox.getTypeCode() == 1) {
                ListUtils.add(list, checkbox);
            }
        }

        return list;
    }

    /**
     * Leaves office:body and office:text open for the content that follows, and sets phase 1.
     */
    void writeBody() throws IOException {
        OdfContentWriter stream = context.getCurrentStream();
        stream.startElement("office:body");
        stream.startElement("office:text");
        writeForms();
        context.setPhase(1);
    }

    /**
     * In phase 6 nothing is closed; in any other phase both open elements and the stream are
     * closed. The result is 0 in every case.
     */
    int finishBody() {
        if (context.getPhase() != 6) {
            OdfContentWriter stream = context.getCurrentStream();
            stream.endElement();
            stream.endElement();
            stream.close();
        }

        return 0;
    }
}
