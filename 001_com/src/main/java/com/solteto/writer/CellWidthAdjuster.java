/*
 * Visits a document tree and turns percentage paragraph properties into absolute values.
 * visit(Document2) sets contentWidth from the first section's font size, and visit(Group) sets
 * defaultSize. Each visit(ContentBlock) then scales the stored percentages by whichever of the two
 * values its key pair uses. The document and group visits must therefore come first for the
 * results to be anything but the defaults.
 */
package com.solteto.writer;

import app.chart.NumberUtils;
import app.chart.Units;
import java.io.IOException;

class CellWidthAdjuster extends DrawingVisitor {
    /**
     * Stays 0 until visit(Document2) runs, so any percentage scaled against it before then
     * resolves to 0.
     */
    private int contentWidth;
    private int defaultSize = 12;

    /**
     * Key 1165 holds a percentage of contentWidth, and the scaled result goes to 1160. A negative
     * anchor adds its magnitude: 150 with contentWidth 120 gives 180, and an anchor of -20 makes
     * it 200.
     */
    private void applyIndentPercent(ParagraphProperties properties) {
        int value = ((Integer) properties.getValueOrDefault(1165)).intValue();
        if (value != 0) {
            int result = (int) NumberUtils.roundToLong(
        (value / 100.0) * contentWidth);
            properties.putValue(1160, Integer.valueOf(
        (properties.getAnchor() < 0)
        ? result + -properties.getAnchor() : result));
        }
    }

    /**
     * A zero counter leaves keyIdx untouched; a counter of 25 against width 240 stores 60.
     */
    private static void applyPercent(ParagraphProperties properties, int counterIdx, int keyIdx, int width) {
        int counter = ((Integer) properties.getValueOrDefault(counterIdx)).intValue();
        if (counter != 0) {
            properties.putValue(keyIdx, Integer.valueOf((int) NumberUtils.roundToLong((
        counter / 100.0) * width)));
        }
    }

    static int computeHalfWidth(Document2 document2)
            throws IOException {

        DocumentStyle style = document2.getSections().fetchByIndex(0, true);

        int fontSize = Units.twentiethsRounded(
        (style.getRunProps().hasProperty(190)) ?
                    style.getRunProps().getWidthCode() :
                    ((style.getRunProps().hasProperty(350)) ?
                        style.getRunProps().getMaxWidth() :
               ((Integer) TextStyle.lookup(190)).intValue()));
        // Integer halving drops an odd unit, so a converted size of 245 yields 122.
        return fontSize / 2;
    }

    @Override
    public int visit(ContentBlock paragraph) {
        applyPercent(paragraph.getPropertyMap(),
                     1205, 1200, defaultSize);
        applyPercent(paragraph.getPropertyMap(),
                     1225, 1220, defaultSize);
        applyPercent(paragraph.getPropertyMap(),
                     1175, 1170, contentWidth);
        applyPercent(paragraph.getPropertyMap(),
                     1155, 1150, contentWidth);
        applyIndentPercent(paragraph.getPropertyMap());
        
        return 0;
    }

    @Override
    public int visit(com.solteto.writer.Group group) {
        // Before any group is visited, defaultSize is a plain 12, not converted. Without a line
        // grid (grid type 2430 is 0) a line is 12 points; with one it is the grid's pitch (2170).
        defaultSize = (group.getState().getPageNumberStart() == 0) ?
            Units.twentiethsRounded(12.0) : group.getState().getSectionStart();
        return 0;
    }

    @Override
    public int visit(Document2 document)
            throws IOException {

        contentWidth = computeHalfWidth(document);
        return 0;
    }
}
