/*
 * Writes a CellProperties map back out as a w:tcPr element. writeTableCell decides the outer shape
 * and adds a w:tcPrChange entry when the cell carries a revision. writeCellProperties turns the
 * numeric keys into WordprocessingML children, and strict mode changes several element names. The
 * key codes match the ones TableCellReader fills, so a cell read there can be written here.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.Formats;

class TableCellWriter {

    static void writeTableCell(CellProperties cellProps, WriteContext context) throws IOException {
        // A null or empty map produces no w:tcPr element at all.
        if (cellProps == null || cellProps.size() == 0) {
            return;
        }
        ElementWriter writer = context.getWriter();
        writer.startElement("w:tcPr");
        if (cellProps.getRevision() != null) {
            // The properties are written twice: first a normalized copy directly under w:tcPr,
            // then, after the w:tcPrChange item, the object itself, wrapped in an inner w:tcPr
            // only in strict mode.
            AttributeSet attributes = (AttributeSet)cellProps.copyAttributes();
            attributes.normalize();
            writeCellProperties(attributes, context);
            // The change element draws a new id from context.nextId on each call.
            writer.writeItem(cellProps.getRevision(), "w:tcPrChange", context.nextId());
            if (context.isStrict()) {
                writer.startElement("w:tcPr");
            }
            writeCellProperties(cellProps, context);
            if (context.isStrict()) {
                writer.endElement();
            }
            writer.writeBody();
        }
        else {
            writeCellProperties(cellProps, context);
        }
        writer.endElement();
    }

    private static void writeCellProperties(AttributeSet2 properties, WriteContext context) throws IOException {
        boolean strict = context.isStrict();
        ElementWriter writer = context.getWriter();
        WidthValue width = null;
        String hMerge = null;
        String vMerge = null;
        BorderAttributes top = null;
        BorderAttributes left = null;
        BorderAttributes bottom = null;
        BorderAttributes right = null;
        BorderAttributes tl2br = null;
        BorderAttributes tr2bl = null;
        BorderAttributes insideH = null;
        BorderAttributes insideV = null;
        Style shading = null;
        Boolean noWrap = null;
        String topMargin = null;
        String bottomMargin = null;
        String leftMargin = null;
        String rightMargin = null;
        String textDirection = null;
        Boolean fitText = null;
        String vAlign = null;
        Boolean hideMark = null;
        Integer gridSpan = null;
        // Values are first gathered by key in one pass, so the output order below is fixed
        // whatever order the map holds. If a key appeared twice, the later value would win.
        for (int i = 0; i < properties.size(); ++i) {
            int key = properties.keyAt(i);
            Object value = properties.valueAt(i);
            switch (key) {
            case 3020:
                width = (WidthValue)value;
                break;
            case 3030:
                vMerge = AlignmentKeywords.sectionRestartName((Integer)value);
                break;
            case 3040:
                hMerge = AlignmentKeywords.sectionRestartName((Integer)value);
                break;
            case 3050:
                textDirection = WordValueMapper.textDirectionName((Integer)value, strict);
                break;
            case 3060:
                vAlign = AlignmentKeywords.verticalAlignName((Integer)value);
                break;
            case 3070:
                topMargin = Formats.formatInt((Integer)value);
                break;
            case 3080:
                bottomMargin = Formats.formatInt((Integer)value);
                break;
            case 3090:
                leftMargin = Formats.formatInt((Integer)value);
                break;
            case 3100:
                rightMargin = Formats.formatInt((Integer)value);
                break;
            case 3110:
                top = (BorderAttributes)value;
                break;
            case 3120:
                left = (BorderAttributes)value;
                break;
            case 3130:
                bottom = (BorderAttributes)value;
                break;
            case 3140:
                right = (BorderAttributes)value;
                break;
            case 3150:
                tl2br = (BorderAttributes)value;
                break;
            case 3160:
                tr2bl = (BorderAttributes)value;
                break;
            case 3170:
                shading = (Style)value;
                break;
            case 3180:
                // The stored flag is inverted back, undoing the inversion in TableCellReader: a
                // w:noWrap of true is stored as false and written as true again.
                noWrap = !((Boolean)value).booleanValue();
                break;
            case 3190:
                fitText = (Boolean)value;
                break;
            case 3200:
                insideH = (BorderAttributes)value;
                break;
            case 3210:
                insideV = (BorderAttributes)value;
                break;
            case 3220:
                // A false hideMark leaves the local value null, the same as an absent key.
                if (((Boolean)value).booleanValue()) {
                    hideMark = true;
                }
                break;
            case 3900:
                gridSpan = (Integer)value;
                break;
            case 10010:
                Revision revision = (Revision)value;
                break;
            }
        }
        writer.writeDimension("w:tcW", width);
        // grid span is skipped when the cell starts a horizontal merge.
        if (!"restart".equals(hMerge) && gridSpan != null && gridSpan > 1) {
            // For example, a gridSpan of 3 with no hMerge writes w:gridSpan 3, while a gridSpan of
            // 1, or an hMerge of restart, writes nothing.
            writer.writeValue("w:gridSpan", gridSpan);
        }
        // Strict output uses camel-case hMerge and other output uses lower-case hmerge. A continue
        // value becomes an empty element, and any other value is written as a string when it is
        // not empty.
        String hMergeName = strict ? "w:hMerge" : "w:hmerge";
        if ("continue".equals(hMerge)) {
            writer.writeEmptyFlag(hMergeName);
        }
        else {
            writer.writeStringIfNotEmpty(hMergeName, hMerge);
        }
        String vMergeName = strict ? "w:vMerge" : "w:vmerge";
        if ("continue".equals(vMerge)) {
            writer.writeEmptyFlag(vMergeName);
        }
        else {
            writer.writeStringIfNotEmpty(vMergeName, vMerge);
        }
        // Border children are emitted in the fixed order top, left, bottom, right, insideH,
        // insideV, tl2br, tr2bl, whatever the order of their keys.
        writer.writeChildren("w:tcBorders",
                             "w:top", top,
                             "w:left", left,
                             "w:bottom", bottom,
                             "w:right", right,
                             "w:insideH", insideH,
                             "w:insideV", insideV,
                             "w:tl2br", tl2br,
                             "w:tr2bl", tr2bl);
        writer.writeEmptyContent(shading);
        writer.writeValue("w:noWrap", noWrap);
        // Margins are passed in the order top, left, bottom, right, which corresponds to keys
        // 3070, 3090, 3080 and 3100 in that order.
        writer.writeMargins("w:tcMar", topMargin, leftMargin, bottomMargin, rightMargin);
        // Text direction is written as w:textDirection in strict mode and as w:textFlow otherwise,
        // with a value that textDirectionName also chose by mode.
        writer.writeStringIfNotEmpty(strict ? "w:textDirection" : "w:textFlow", textDirection);
        writer.writeValue("w:tcFitText", fitText);
        writer.writeStringIfNotEmpty("w:vAlign", vAlign);
        writer.writeValue("w:hideMark", hideMark);
    }

}
