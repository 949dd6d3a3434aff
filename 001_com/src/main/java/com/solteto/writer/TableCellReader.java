/*
 * Reads a table cell property element from WordprocessingML into a CellProperties map keyed by
 * numeric property codes. readTableCell walks the children of the current element and dispatches
 * on each name's position in one shared name table. tcBorders and tcMar are handed to helper loops
 * that walk their own children with the same table, and each border goes through readCellBorder.
 * Names that match no case are skipped.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.AttributeIndex;
import app.chart.ListUtils;

class TableCellReader {

    /**
     * One table serves all three loops: indices 0 to 17 are cell property children, and 18 to 27
     * are the side names used inside tcBorders and tcMar. Inserting a name shifts every case
     * number after it.
     */
    private static final AttributeIndex TC_PR_NAMES = new AttributeIndex(
        "cnfStyle",
        "tcW",
        "gridSpan",
        "hmerge",
        "hMerge",
        "vmerge",
        "vMerge",
        "tcBorders",
        "shd",
        "noWrap",
        "hideMark",
        "tcMar",
        "textFlow",
        "textDirection",
        "tcFitText",
        "vAlign",
        "tcPrChange",
        "annotation",
        "top",
        "bottom",
        "left",
        "right",
        "tl2br",
        "tr2bl",
        "insideH",
        "insideV",
        "start",
        "end");

    private static void readTcMar(WordmlElementReader reader, CellProperties properties,
                                  ModeFlags options) {
        // Each side maps to its own key. start and end reuse the keys of left and right after
        // marking the options visible, so when both left and start appear, the later one wins.
        while (reader.findElement("tcMar")) {
            switch (TC_PR_NAMES.indexOf(reader.getElementName())) {
            case 18:
                properties.setValue(3070, reader.readIndentWidth(options));
                break;
            case 19:
                properties.setValue(3080, reader.readIndentWidth(options));
                break;
            case 20:
                properties.setValue(3090, reader.readIndentWidth(options));
                break;
            case 21:
                properties.setValue(3100, reader.readIndentWidth(options));
                break;
            case 26:
                options.setVisible(true);
                properties.setValue(3090, reader.readIndentWidth(options));
                break;
            case 27:
                options.setVisible(true);
                properties.setValue(3100, reader.readIndentWidth(options));
                break;
            default:
                reader.skipToEnd();
                break;
            }
        }
    }

    static void readTableCell(AbstractDocumentConverter converter, CellProperties properties) throws IOException {
        WordmlElementReader reader = converter.getReader();
        reader.moveToElement();
        // The current element's name is captured once and passed to findElement on every pass as
        // the loop's end tag.
        String endTag = reader.getElementName();
        while (reader.findElement(endTag)) {
            switch (TC_PR_NAMES.indexOf(reader.getElementName())) {
            case 1:
                properties.setDescriptor(reader.readTabStop(converter.getOptions()));
                break;
            case 7:
                readTcBorders(converter, properties, converter.getOptions());
                break;
            case 11:
                readTcMar(reader, properties, converter.getOptions());
                break;
            // The stored value is the inverse of the flag that was read, so a true noWrap is kept
            // as false; TableCellWriter inverts it again on output.
            case 9:
                properties.setValue(3180, !reader.getBoolValue());
                break;
            case 8:
                properties.setValue(3170, reader.readShadingProperties());
                break;
            case 2:
                properties.setValue(3900, reader.getIntValue());
                break;
            case 15:
                properties.setValue(3060, AlignmentKeywords.parseVerticalAlign(reader.getValAttribute()));
                break;
            // textFlow and textDirection are read the same way into one key; the writer picks the
            // element name by strict mode.
            case 13:
            case 12:
                properties.setValue(3050,
                    WordValueMapper.parseBorderFlags(reader.getValAttribute(), converter.getOptions()));
                break;
            case 3:
            case 4:
                String value = reader.getValAttribute();
                // A merge element with no val counts as continue, so an empty hMerge or vMerge
                // marks a cell that continues a merge.
                if (value == null) {
                    value = "continue";
                }
                properties.setValue(3040, AlignmentKeywords.parseSectionRestart(value));
                break;
            case 5:
            case 6:
                value = reader.getValAttribute();
                if (value == null) {
                    value = "continue";
                }
                properties.setValue(3030, AlignmentKeywords.parseSectionRestart(value));
                break;
            case 14:
                properties.setValue(3190, reader.getBoolValue());
                break;
            case 10:
                properties.setValue(3220, reader.getBoolValue());
                break;
            case 17:
                WordElementHandler.readCommentAnnotation(properties, converter);
                break;
            case 16:
                RevisionHandlers.readCellPropsChange(converter, properties);
                break;
            // Unknown names fall here. So do side names such as top, which are handled only inside
            // tcBorders and tcMar.
            default:
                reader.skipToEnd();
                break;
            case 0:
                reader.skipElement();
            }
        }
    }

    private static void readCellBorder(AbstractDocumentConverter converter, CellProperties cellProperties, int type) throws IOException {
        WordmlElementReader reader = converter.getReader();
        AbstractNode currentNode = converter.currentNode();
        // Only a current node of type 7 may have a missing border; for every other node the border
        // goes through readBorder.
        boolean mayBeNil = currentNode.getNodeType() == 7;
        BorderAttributes border = mayBeNil ? reader.readOptionalBorder() : reader.readBorder();
        // a missing border on such a node is remembered for later resolution
        if (mayBeNil && border == null) {
            java.util.Map.Entry entry = new java.util.AbstractMap.SimpleEntry(currentNode, type);
            ListUtils.add(converter.fieldStack, entry);
        }
        cellProperties.setBorder(type, border);
    }

    private static void readTcBorders(AbstractDocumentConverter converter,
                                         CellProperties cellProperties,
                                         ModeFlags options) throws IOException {
        WordmlElementReader reader = converter.getReader();
        while (reader.findElement("tcBorders")) {
            switch (TC_PR_NAMES.indexOf(reader.getElementName())) {
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
                // The border code comes from the element's own name, so each side is stored under
                // its own type.
                readCellBorder(converter, cellProperties, ValueConverter.borderNameToCode(reader.getElementName()));
                break;
            case 26:
            case 27:
                // start and end also mark the options visible before their border is read, as in
                // readTcMar.
                options.setVisible(true);
                readCellBorder(converter, cellProperties, ValueConverter.borderNameToCode(reader.getElementName()));
                break;
            default:
                reader.skipToEnd();
            }
        }
    }

}
