/*
 * Writes the document's div table as a w:divs element. Starting from parent index 0, writeDivTree
 * scans every entry for those whose index matches and writes each one. writeDiv calls writeDivTree
 * again with its own id for the nested level. The parent index stored by DivParser therefore
 * drives the nesting.
 */
package com.solteto.writer;

import java.io.IOException;

class DivWriter {

    /**
     * Recursively writes div elements for nodes matching the given index.
     */
    private static void writeDivTree(ElementWriter output, NodeTable divs, int index) throws IOException {
        // The whole table is scanned at each level, so siblings come out in table order.
        for (int i = 0; i < divs.getCount(); i++) {
            NodeState divInfo = divs.findNodeAt(i);
            if (divInfo.getIndex() == index) {
                writeDiv(output, divs, divInfo);
            }
        }
    }

    /**
     * Writes a single w:div element with its margin and border attributes.
     */
    private static void writeDiv(ElementWriter output, NodeTable divs, NodeState divInfo) throws IOException {
        output.startElement("w:div");
        output.writeIntValue("w:id", divInfo.getNodeId());
        // A count of 1 gives blockQuote, any other non-zero value gives bodyDiv, and 0 writes
        // neither.
        if (divInfo.getChangeCount() != 0) {
            output.writeOnOff(divInfo.getChangeCount() == 1? "w:blockQuote" : "w:bodyDiv", true);
        }

        ParagraphProperties p = divInfo.getAttributes();
        output.writeValue("w:marLeft", p.getRawValue(1592));
        output.writeValue("w:marRight", p.getRawValue(1593));
        output.writeValue("w:marTop", p.getRawValue(1594));
        output.writeValue("w:marBottom", p.getRawValue(1595));
        output.startElement("w:divBdr");
        output.writeChildElement("w:top", p.getLeftEdge());
        output.writeChildElement("w:left", p.getTopEdge());
        output.writeChildElement("w:bottom", p.getRightEdge());
        output.writeChildElement("w:right", p.getBottomEdge());
        output.endElement();
        // The w:divsChild wrapper is written only when hasMatchingParentEntry reports child
        // entries.
        if (divInfo.hasMatchingParentEntry()) {
            output.startElement("w:divsChild");
            writeDivTree(output, divs, divInfo.getNodeId());
            output.closeElement("w:divsChild");
        }

        output.endElement();
    }

    static void writeDivs(Document2 document, ElementWriter output) throws IOException {
        // An empty table writes no w:divs element.
        if (document.getLists().getCount() != 0) {
            output.startElement("w:divs");
            NodeTable divs = document.getLists();
            writeDivTree(output, divs, 0);
            output.closeElement("w:divs");
        }
    }
}
