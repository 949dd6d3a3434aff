package com.solteto.writer;

import java.io.IOException;
import app.chart.AttributeIndex;
import app.chart.Formats;
import app.chart.IntList;
import app.chart.MathUtil;
import app.chart.Strings;
import app.chart.Units;

/**
 * Reads page-layout-properties and style:columns into SectionProperties. Each switch case is a
 * position in COLUMN_PROPERTY_NAMES.
 */
class ColumnReader {
    /**
     * Case numbers depend on this order, for example "columns" is 7, "num-format" is 10 and
     * "background-color" is 16.
     */
    private static final AttributeIndex COLUMN_PROPERTY_NAMES = new AttributeIndex("column", "column-sep", "rel-width", "start-indent", "end-indent", "space-before", "space-after", "columns", "background-image", "footnote-sep", "num-format", "page-width", "page-height", "print-orientation", "writing-mode", "shadow", "background-color");
    /**
     * 31 pt converted to cm, about 1.094 cm (31 / 72 inch × 2.54). It is compared only against cm
     * distances.
     */
    private static double MIN_COLUMN_WIDTH = StyleConverter2.ptToCm(31.0);

    /**
     * rel-width becomes the column's start. start-indent is added to the previous column's end.
     * end-indent becomes this column's end and is also written to nArray[0], so the last one seen
     * wins.
     */
    private static Extent readColumn(OdtDocumentReader odtDocumentReader, SectionProperties sectionProperties, IntList intList, int[] nArray) {
        AttributeCursor attributeCursor = odtDocumentReader.getXmlReader();
        Extent extent = new Extent();
        int n2 = 0;
        while (attributeCursor.advance()) {
            String string2 = attributeCursor.getAttributeValue();
            switch (COLUMN_PROPERTY_NAMES.indexOf(attributeCursor.getElementName())) {
                case 2: {
                    // 42 is '*'. For example, "5000*" is reported and then parsed as 5000.
                    if (string2.indexOf(42) != -1) {
                        odtDocumentReader.reportUnsupportedValue(256, "style:column", "style:rel-width", "number followed by a '*' character");
                    }
                    extent.setStart(Formats.parseIntValue(string2.replace("*", "")));
                    continue;
                }
                case 3: {
                    n2 = StyleConverter2.toTwipsFromUnit(string2);
                    // The first column has no predecessor, so its start-indent is only recorded.
                    if (sectionProperties.getColumns().size() <= 0) continue;
                    sectionProperties.getColumns().get(sectionProperties.getColumns().size() - 1).setEnd(sectionProperties.getColumns().get(sectionProperties.getColumns().size() - 1).getEnd() + n2);
                    continue;
                }
                case 4: {
                    nArray[0] = StyleConverter2.toTwipsFromUnit(string2);
                    int n3 = extent.getEnd();
                    extent.setEnd(StyleConverter2.toTwipsFromUnit(string2) + n3);
                    continue;
                }
                case 5: 
                case 6: {
                    odtDocumentReader.reportUnsupportedElement(256, false, "style:column");
                    continue;
                }
            }
        }
        // Added even when there is no start-indent (as 0), so index i of intList always belongs to
        // column i.
        intList.add(n2);
        return extent;
    }

    // converts the relative column widths into widths on the page
    private static void adjustColumnWidths(SectionProperties sectionProperties, int n2, int n3, IntList intList) {
        ElementList elementList = sectionProperties.getColumns();
        int n4 = elementList.size();
        // Removes the last end-indent from the last column.
        if (n4 > 0) {
            elementList.get(n4 - 1).setEnd(elementList.get(n4 - 1).getEnd() - n2);
        }
        // Example: rel widths summing to 10000 over a text width of 5000 give d2 = 2, so a column
        // with rel-width 5000 starts from 2500.
        double d2 = n3 / (sectionProperties.getPageWidth() - sectionProperties.getLeftMargin() - sectionProperties.getRightMargin());
        // A zero, negative or NaN ratio falls back to 1.0, which leaves widths unscaled and avoids
        // dividing by zero.
        if (!(d2 > 0.0)) {
            d2 = 1.0;
        }
        for (int i2 = 0; i2 < n4; ++i2) {
            Extent extent = elementList.get(i2);
            int n5 = (int)((double)extent.getStart() / d2);
            int n6 = 0;
            // The last column has no next column, so n6 stays 0.
            if (i2 < n4 - 1) {
                n6 = extent.getEnd() - intList.get(i2 + 1);
            }
            // The column loses its own start-indent and the gap between its end and the next
            // column's start-indent.
            extent.setStart(n5 - intList.get(i2) - n6);
        }
    }

    /**
     * Both values are reset first, so a missing column-gap leaves a start of 0 and a
     * non-continuous section.
     */
    private static void readColumnCount(SectionProperties sectionProperties, AttributeCursor attributeCursor) {
        sectionProperties.setSectionStart(0);
        sectionProperties.setContinuousSection(false);
        while (attributeCursor.advance()) {
            if ("column-count".equals(attributeCursor.getElementName())) {
                sectionProperties.setColumnCount(attributeCursor.getIntAttr());
                continue;
            }
            if (!"column-gap".equals(attributeCursor.getElementName())) continue;
            sectionProperties.setSectionStart(StyleConverter2.toTwipsFromUnit(attributeCursor.getAttributeValue()));
            sectionProperties.setContinuousSection(true);
        }
    }

    /**
     * Border spacing must be set before the four sides are written, because writeColumnMargins
     * checks it.
     */
    private static void readColumnLayout(SectionProperties sectionProperties, PageLayoutInfo pageLayoutInfo) throws IOException {
        CellBorderSet cellBorderSet = pageLayoutInfo.getMargins();
        Margins2 margins2 = pageLayoutInfo.getBorders();
        ContextPair contextPair = pageLayoutInfo.getPadding();
        if (ColumnReader.hasColumnOverflow(margins2, contextPair)) {
            sectionProperties.setBorderSpacing(1);
        }
        ColumnReader.writeColumnMargins(sectionProperties, pageLayoutInfo, 2130, 2300, cellBorderSet.getTop(), margins2.getLeft(), contextPair.getSettings().getWidth(), contextPair.getSettings().isWidthFixed());
        ColumnReader.writeColumnMargins(sectionProperties, pageLayoutInfo, 2150, 2310, cellBorderSet.getBottom(), margins2.getTop(), contextPair.getSettings().getHeight(), contextPair.getSettings().isHeightFixed());
        ColumnReader.writeColumnMargins(sectionProperties, pageLayoutInfo, 2140, 2280, cellBorderSet.getLeft(), margins2.getRight(), contextPair.getStyles().getSize(), contextPair.getStyles().isFixed());
        ColumnReader.writeColumnMargins(sectionProperties, pageLayoutInfo, 2160, 2290, cellBorderSet.getRight(), margins2.getBottom(), contextPair.getStyles().getSpacing(), contextPair.getStyles().isVisible());
    }

    /**
     * d2 is the distance and d3 the other value, both in cm; bl2 says whether d3 is present. n3
     * receives d2 + d3 in twips, plus a width term when there is a border. A swap leaves that sum
     * unchanged.
     */
    private static void writeColumnMargins(SectionProperties sectionProperties, PageLayoutInfo pageLayoutInfo, int n2, int n3, BorderSpec borderSpec, double d2, double d3, boolean bl2) throws IOException {
        BorderAttributes borderAttributes = new BorderAttributes();
        if (borderSpec != null) {
            borderAttributes.setSize(borderSpec.getStyle());
            borderAttributes.setStyle(borderSpec.getColor());
            borderAttributes.setDistanceFromText(StyleConverter2.toLineWidth(borderAttributes, borderSpec.getWidth()));
        }
        // Once border spacing is 1, every side enters this branch, even one with a distance below
        // the minimum.
        if (d2 > MIN_COLUMN_WIDTH || sectionProperties.getBorderSpacing() == 1) {
            if (d3 > MIN_COLUMN_WIDTH || !bl2) {
                d2 = MIN_COLUMN_WIDTH;
            } else {
                // the other distance fits, so the two distances trade places
                sectionProperties.setBorderSpacing(1);
                double d4 = d2;
                d2 = d3;
                d3 = d4;
            }
        }
        borderAttributes.setDistanceFromText((double) MathUtil.roundToInt(StyleConverter2.cmToPt(d2)));
        borderAttributes.setShadow(pageLayoutInfo.isActive());
        sectionProperties.setPropertyValue(n2, borderAttributes);
        if (bl2) {
            int n4 = StyleConverter2.cmToTwips(d3 + d2);
            // The width term applies only when a border spec exists.
            int n5 = borderSpec == null ? 0 : Units.twoPointFiveRounded(borderAttributes.getWidthIndex());
            sectionProperties.putProperty(n3, n4 + n5);
        }
    }

    /**
     * Column-separator attributes in isColumnAttribute are reported. Other attributes are passed
     * over.
     */
    private static void readColumnSeparator(OdtDocumentReader odtDocumentReader) {
        AttributeCursor attributeCursor = odtDocumentReader.getXmlReader();
        while (attributeCursor.advance()) {
            if (!ColumnReader.isColumnAttribute(attributeCursor.getElementName())) continue;
            odtDocumentReader.reportUnsupportedElement(256, false, "style:column-sep");
        }
    }

    static void readColumns(OdtDocumentReader odtDocumentReader, SectionProperties sectionProperties) {
        IntList intList = new IntList();
        ColumnReader.readColumnCount(sectionProperties, odtDocumentReader.getXmlReader());
        // One-element arrays used as out-parameters: the last end-indent, and the sum of the rel
        // widths.
        int[] nArray = new int[]{0};
        int[] nArray2 = new int[]{0};
        ColumnReader.readColumnList(odtDocumentReader, sectionProperties, intList, nArray, nArray2);
        // Runs last, because it needs the totals and the per-column indents gathered above.
        ColumnReader.adjustColumnWidths(sectionProperties, nArray[0], nArray2[0], intList);
    }

    private static void readColumnList(OdtDocumentReader odtDocumentReader, SectionProperties sectionProperties, IntList intList, int[] nArray, int[] nArray2) {
        AttributeCursor attributeCursor = odtDocumentReader.getXmlReader();
        // A fresh list replaces any columns read before.
        sectionProperties.setColumns(new ElementList());
        while (attributeCursor.findElement("columns")) {
            switch (COLUMN_PROPERTY_NAMES.indexOf(attributeCursor.getElementName())) {
                case 0: {
                    Extent extent = ColumnReader.readColumn(odtDocumentReader, sectionProperties, intList, nArray);
                    sectionProperties.getColumns().add(extent);
                    int n2 = nArray2[0];
                    // Running total of the rel widths, used as the scale base in
                    // adjustColumnWidths.
                    nArray2[0] = extent.getStart() + n2;
                    continue;
                }
                case 1: {
                    sectionProperties.setRestartLineNumbering(true);
                    ColumnReader.readColumnSeparator(odtDocumentReader);
                    continue;
                }
            }
            attributeCursor.advance();
        }
    }

    /**
     * Columns are kept only when the column count is above 0.
     */
    static void readPageLayoutProperties(OdtDocumentReader odtDocumentReader, PageLayoutInfo pageLayoutInfo) throws IOException {
        SectionProperties sectionProperties = new SectionProperties();
        ColumnReader.readPageLayoutAttributesInto(odtDocumentReader, pageLayoutInfo, sectionProperties);
        // Must follow the attribute pass, which fills the margins, padding and borders this reads.
        ColumnReader.readColumnLayout(sectionProperties, pageLayoutInfo);
        ColumnReader.readPageLayoutChildren(odtDocumentReader, sectionProperties);
        if (sectionProperties.getColumnCount() > 0) {
            pageLayoutInfo.setColumns(sectionProperties);
        }
    }

    private static void readPageLayoutAttributesInto(OdtDocumentReader odtDocumentReader, PageLayoutInfo pageLayoutInfo, SectionProperties sectionProperties) {
        AttributeCursor attributeCursor = odtDocumentReader.getXmlReader();
        while (attributeCursor.advance()) {
            if (OdtDocumentReader.readBorderAttribute(attributeCursor, pageLayoutInfo.getMargins()) || OdtDocumentReader.readMarginAttribute(attributeCursor, pageLayoutInfo.getPadding()) || OdtDocumentReader.readPaddingAttribute(attributeCursor, pageLayoutInfo.getBorders())) continue;
            if (ColumnReader.isPageLayoutAttribute(attributeCursor.getElementName())) {
                odtDocumentReader.reportUnsupportedElement(256, false, "style:page-layout-properties");
                continue;
            }
            String string2 = attributeCursor.getAttributeValue();
            switch (COLUMN_PROPERTY_NAMES.indexOf(attributeCursor.getElementName())) {
                case 10: {
                    // "1" leaves the break type unset.
                    if ("1".equals(string2)) continue;
                    sectionProperties.setBreakType(StyleMapping.borderSideCode(string2));
                    continue;
                }
                case 11: {
                    sectionProperties.putProperty(2260, StyleConverter2.toTwipsFromUnit(string2));
                    continue;
                }
                case 12: {
                    sectionProperties.putProperty(2270, StyleConverter2.toTwipsFromUnit(string2));
                    continue;
                }
                case 13: {
                    sectionProperties.putProperty(2210, StyleMapping.orientationCode(string2));
                    continue;
                }
                case 14: {
                    ColumnReader.writeWritingMode(odtDocumentReader, sectionProperties, string2);
                    continue;
                }
                case 15: {
                    pageLayoutInfo.setActive(StyleConverter2.isPositiveLength(string2));
                    continue;
                }
                case 16: {
                    // Sets the document's page colour, not a section property.
                    odtDocumentReader.getDocument().setPageColor(StyleConverter2.parseColor(string2).getRgb());
                }
            }
        }
        ColumnReader.readGridSettings(odtDocumentReader, sectionProperties);
    }

    /**
     * Vertical modes store 1. "rl" stores 3 plus the flag true. "lr" stores only the flag false.
     * "page" is reported.
     */
    private static void writeWritingMode(OdtDocumentReader odtDocumentReader, WritingModeTarget writingModeTarget, String string2) {
        if ("page".equals(string2)) {
            odtDocumentReader.reportUnsupportedValue(256, "style:page-layout-properties", "style:writing-mode", "page");
        } else if ("tb-rl".equals(string2) || "tb".equals(string2) || "tb-lr".equals(string2)) {
            writingModeTarget.putProperty(2440, 1);
        } else if ("rl-tb".equals(string2) || "rl".equals(string2)) {
            writingModeTarget.putProperty(2440, 3);
            writingModeTarget.putProperty(2450, true);
        }
        if ("lr-tb".equals(string2) || "lr".equals(string2)) {
            writingModeTarget.putProperty(2450, false);
        }
    }

    /**
     * True when the distance is above the minimum while the other value is present and at or below
     * it. This is the case that writeColumnMargins swaps.
     */
    private static boolean isColumnOverflow(double d2, double d3, boolean bl2) {
        return d2 > MIN_COLUMN_WIDTH && d3 <= MIN_COLUMN_WIDTH && bl2;
    }

    private static boolean hasColumnOverflow(Margins2 margins2, ContextPair contextPair) {
        return ColumnReader.isColumnOverflow(margins2.getLeft(), contextPair.getSettings().getWidth(), contextPair.getSettings().isWidthFixed()) || ColumnReader.isColumnOverflow(margins2.getTop(), contextPair.getSettings().getHeight(), contextPair.getSettings().isHeightFixed()) || ColumnReader.isColumnOverflow(margins2.getRight(), contextPair.getStyles().getSize(), contextPair.getStyles().isFixed()) || ColumnReader.isColumnOverflow(margins2.getBottom(), contextPair.getStyles().getSpacing(), contextPair.getStyles().isVisible());
    }

    private static boolean isColumnAttribute(String string2) {
        return "style".equals(string2) || "width".equals(string2) || "height".equals(string2) || "vertical-align".equals(string2) || "color".equals(string2);
    }

    /**
     * The shape becomes the document background only when it ends up holding an image. Embedded
     * binary data is reported.
     */
    private static void readBackgroundImage(OdtDocumentReader odtDocumentReader) throws IOException {
        Shape shape = new Shape(odtDocumentReader.getDocument(), 75);
        ObjectImporter.processLinkAttributes(odtDocumentReader, shape, "background-image");
        ColumnReader.readBackgroundBinary(odtDocumentReader);
        if (shape.getTextBody().hasImage()) {
            odtDocumentReader.getDocument().setBackgroundShape(shape);
            odtDocumentReader.getDocument().getDocumentSettings().displayBackground = true;
        }
    }

    private static void readPageLayoutChildren(OdtDocumentReader odtDocumentReader, SectionProperties sectionProperties) throws IOException {
        AttributeCursor attributeCursor = odtDocumentReader.getXmlReader();
        while (attributeCursor.findElement("page-layout-properties")) {
            switch (COLUMN_PROPERTY_NAMES.indexOf(attributeCursor.getElementName())) {
                case 7: {
                    ColumnReader.readColumns(odtDocumentReader, sectionProperties);
                    continue;
                }
                case 8: {
                    ColumnReader.readBackgroundImage(odtDocumentReader);
                    continue;
                }
                case 9: {
                    odtDocumentReader.reportUnsupportedElement(256, true, "style:page-layout-properties");
                    continue;
                }
            }
            attributeCursor.advance();
        }
    }

    private static boolean isPageLayoutAttribute(String string2) {
        return "border-line-width".equals(string2) || "border-line-width-bottom".equals(string2) || "border-line-width-left".equals(string2) || "border-line-width-right".equals(string2) || "border-line-width-top".equals(string2) || "first-page-number".equals(string2) || "footnote-max-height".equals(string2) || "layout-grid-base-height".equals(string2) || "layout-grid-base-width".equals(string2) || "layout-grid-color".equals(string2) || "layout-grid-display".equals(string2) || "layout-grid-lines".equals(string2) || "layout-grid-mode".equals(string2) || "layout-grid-print".equals(string2) || "layout-grid-ruby-below".equals(string2) || "layout-grid-ruby-height".equals(string2) || "layout-grid-snap-to".equals(string2) || "layout-grid-standard-mode".equals(string2) || "num-letter-sync".equals(string2) || "num-prefix".equals(string2) || "num-suffix".equals(string2) || "paper-tray-name".equals(string2) || "print".equals(string2) || "print-page-order".equals(string2) || "register-truth-ref-style-name".equals(string2) || "scale-to".equals(string2) || "scale-to-pages".equals(string2) || "table-centering".equals(string2);
    }

    private static void readBackgroundBinary(OdtDocumentReader odtDocumentReader) {
        AttributeCursor attributeCursor = odtDocumentReader.getXmlReader();
        while (attributeCursor.findElement("background-image")) {
            if ("binary-data".equals(odtDocumentReader.getXmlReader().getElementName())) {
                odtDocumentReader.reportUnsupportedElement(1, true, "style:background-image");
                continue;
            }
            attributeCursor.advance();
        }
    }

    /**
     * Applies only when the parent container exists and getTrueValue() is "true". Key 2120
     * defaults to 1 unless a non-empty title parses to another number.
     */
    private static void readGridSettings(OdtDocumentReader odtDocumentReader, SectionProperties sectionProperties) {
        FlagSettings flagSettings = odtDocumentReader.getParentContainer();
        if (flagSettings == null || !"true".equals(flagSettings.getTrueValue())) {
            return;
        }
        sectionProperties.setPropertyValue(2120, 1);
        if (Strings.isNotEmpty(flagSettings.getTitle())) {
            sectionProperties.setPropertyValue(2120, Formats.parseIntValue(flagSettings.getTitle()));
        }
        if (Strings.isNotEmpty(flagSettings.getHint())) {
            sectionProperties.setPropertyValue(2400, StyleConverter2.toTwipsFromUnit(flagSettings.getHint()));
        }
        if ("true".equals(flagSettings.getFalseValue())) {
            sectionProperties.setPropertyValue(2110, 0);
        }
    }
}
