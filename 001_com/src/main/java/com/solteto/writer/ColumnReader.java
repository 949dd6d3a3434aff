/*
 * Turns a page layout's properties element into a SectionProperties. readPageLayoutProperties
 * reads the element's attributes, derives the four border and margin pairs, then walks the child
 * elements. A columns child leads through readColumns to one extent per column, which
 * adjustColumnWidths then scales from relative widths to widths on the page. Every method takes
 * the XML cursor from getXmlReader, so each consumes either the attributes or the children of the
 * element the cursor is on. A column's start-indent is added to the previous column's end, which
 * ties readColumn to the order in which columns arrive. Attributes and elements the code
 * recognises but does not convert go to reportUnsupportedElement or reportUnsupportedValue.
 */
package com.solteto.writer;

import java.io.IOException;
import app.chart.AttributeIndex;
import app.chart.Formats;
import app.chart.IntList;
import app.chart.MathUtil;
import app.chart.Strings;
import app.chart.Units;

class ColumnReader {
    /**
     * The case numbers in the switches below are positions in this list: 0 column, 1 column-sep, 2
     * rel-width, 3 start-indent, 4 end-indent, 5 and 6 space-before and space-after, 7 columns, 8
     * background-image, 9 footnote-sep, and 10 to 16 num-format through background-color.
     */
    private static final AttributeIndex COLUMN_PROPERTY_NAMES = new AttributeIndex("column", "column-sep", "rel-width", "start-indent", "end-indent", "space-before", "space-after", "columns", "background-image", "footnote-sep", "num-format", "page-width", "page-height", "print-orientation", "writing-mode", "shadow", "background-color");
    /**
     * This is 31 points expressed in centimetres. writeColumnMargins and isColumnOverflow compare
     * padding and margin values, which are also in cm, against it.
     */
    private static double MIN_COLUMN_WIDTH = OdfValueConverter.ptToCm(31.0);

    /**
     * rel-width becomes the column's start. start-indent is added to the previous column's end.
     * end-indent becomes this column's end and is also written to lastEndIndent[0], so the last one seen
     * wins.
     */
    private static Extent readColumn(OdtDocumentReader odtDocumentReader, SectionProperties sectionProperties, IntList startIndents, int[] lastEndIndent) {
        AttributeCursor attributeCursor = odtDocumentReader.getXmlReader();
        Extent extent = new Extent();
        int startIndent = 0;
        // Walks the attributes of the current column element; names without a case here are
        // ignored.
        while (attributeCursor.advance()) {
            String value = attributeCursor.getAttributeValue();
            switch (COLUMN_PROPERTY_NAMES.indexOf(attributeCursor.getElementName())) {
                case 2: {
                    // A rel-width such as "5000*" is reported for its '*' and is then parsed with
                    // the star removed, giving a start of 5000.
                    if (value.indexOf(42) != -1) {
                        odtDocumentReader.reportUnsupportedValue(256, "style:column", "style:rel-width", "number followed by a '*' character");
                    }
                    extent.setStart(Formats.parseIntValue(value.replace("*", "")));
                    continue;
                }
                case 3: {
                    startIndent = OdfValueConverter.toTwipsFromUnit(value);
                    // The first column has no earlier column to extend, so its start-indent only
                    // reaches startIndents.
                    if (sectionProperties.getColumns().size() <= 0) continue;
                    sectionProperties.getColumns().get(sectionProperties.getColumns().size() - 1).setEnd(sectionProperties.getColumns().get(sectionProperties.getColumns().size() - 1).getEnd() + startIndent);
                    continue;
                }
                case 4: {
                    lastEndIndent[0] = OdfValueConverter.toTwipsFromUnit(value);
                    // The end-indent is added to whatever end the extent already holds; it does
                    // not replace it.
                    extent.setEnd(lastEndIndent[0] + extent.getEnd());
                    continue;
                }
                case 5: 
                case 6: {
                    // space-before and space-after are only reported; nothing is stored for them.
                    odtDocumentReader.reportUnsupportedElement(256, false, "style:column");
                    continue;
                }
            }
        }
        // Added even when there is no start-indent (as 0), so index i of startIndents always belongs to
        // column i.
        startIndents.add(startIndent);
        return extent;
    }

    // converts the relative column widths into widths on the page
    private static void adjustColumnWidths(SectionProperties sectionProperties, int lastEndIndent, int relWidthSum, IntList startIndents) {
        ElementList elementList = sectionProperties.getColumns();
        int count = elementList.size();
        // Takes the last seen end-indent back off the last column's end. With no columns there is
        // nothing to adjust, and the loop below does not run.
        if (count > 0) {
            elementList.get(count - 1).setEnd(elementList.get(count - 1).getEnd() - lastEndIndent);
        }
        // Example: rel widths summing to 10000 over a text width of 5000 give ratio = 2, so a column
        // with rel-width 5000 starts from 2500.
        double ratio = relWidthSum / (sectionProperties.getPageWidth() - sectionProperties.getLeftMargin() - sectionProperties.getRightMargin());
        // A ratio that is not positive, including zero or NaN, falls back to 1.0. The rel widths
        // are then used unscaled, and the division in the loop never divides by zero.
        if (!(ratio > 0.0)) {
            ratio = 1.0;
        }
        for (int i = 0; i < count; ++i) {
            Extent extent = elementList.get(i);
            int start = (int)(extent.getStart() / ratio);
            int gap = 0;
            // The last column has no next column, so gap stays 0.
            if (i < count - 1) {
                // readColumn added the next column's start-indent to this end, so subtracting
                // startIndents.get(i + 1) takes that amount back out. Example: an end of 300 with
                // a next start-indent of 100 gives a gap of 200.
                gap = extent.getEnd() - startIndents.get(i + 1);
            }
            // Example: ratio 2, rel-width 5000, own start-indent 100 and gap 200 give 2500 - 100 -
            // 200 = 2200. startIndents holds one entry per column because readColumn always adds
            // one.
            extent.setStart(start - startIndents.get(i) - gap);
        }
    }

    private static void readColumnCount(SectionProperties sectionProperties, AttributeCursor attributeCursor) {
        // The defaults go in first. A columns element without column-gap therefore leaves
        // sectionStart at 0 and continuousSection false, even if an earlier call set them.
        sectionProperties.setSectionStart(0);
        sectionProperties.setContinuousSection(false);
        while (attributeCursor.advance()) {
            if ("column-count".equals(attributeCursor.getElementName())) {
                sectionProperties.setColumnCount(attributeCursor.getIntAttr());
                continue;
            }
            if (!"column-gap".equals(attributeCursor.getElementName())) continue;
            // column-gap sets sectionStart to the gap in twips and also turns continuousSection
            // on.
            sectionProperties.setSectionStart(OdfValueConverter.toTwipsFromUnit(attributeCursor.getAttributeValue()));
            sectionProperties.setContinuousSection(true);
        }
    }

    private static void readColumnLayout(SectionProperties sectionProperties, PageLayoutInfo pageLayoutInfo) throws IOException {
        CellBorderSet cellBorderSet = pageLayoutInfo.getMargins();
        DoubleMargins margins = pageLayoutInfo.getBorders();
        ContextPair contextPair = pageLayoutInfo.getPadding();
        // The overflow check covers all four sides before any side is written. Once one side needs
        // a swap, borderSpacing is 1 for every side, and each writeColumnMargins call below takes
        // its capping or swapping branch.
        if (ColumnReader.hasColumnOverflow(margins, contextPair)) {
            sectionProperties.setBorderSpacing(1);
        }
        // Each call pairs one CellBorderSet side with one DoubleMargins value and one ContextPair
        // value plus its presence flag, in the order top, bottom, left, right of the
        // CellBorderSet. The numeric keys choose where the results are stored.
        ColumnReader.writeColumnMargins(sectionProperties, pageLayoutInfo, 2130, 2300, cellBorderSet.getTop(), margins.getLeft(), contextPair.getSettings().getWidth(), contextPair.getSettings().isWidthFixed());
        ColumnReader.writeColumnMargins(sectionProperties, pageLayoutInfo, 2150, 2310, cellBorderSet.getBottom(), margins.getTop(), contextPair.getSettings().getHeight(), contextPair.getSettings().isHeightFixed());
        ColumnReader.writeColumnMargins(sectionProperties, pageLayoutInfo, 2140, 2280, cellBorderSet.getLeft(), margins.getRight(), contextPair.getStyles().getSize(), contextPair.getStyles().isFixed());
        ColumnReader.writeColumnMargins(sectionProperties, pageLayoutInfo, 2160, 2290, cellBorderSet.getRight(), margins.getBottom(), contextPair.getStyles().getSpacing(), contextPair.getStyles().isVisible());
    }

    /**
     * padding is the distance and margin the other value, both in cm; marginSet says whether margin is present. marginKey
     * receives padding + margin in twips, plus a width term when there is a border. A swap leaves that sum
     * unchanged.
     */
    private static void writeColumnMargins(SectionProperties sectionProperties, PageLayoutInfo pageLayoutInfo, int borderKey, int marginKey, BorderSpec borderSpec, double padding, double margin, boolean marginSet) throws IOException {
        BorderAttributes borderAttributes = new BorderAttributes();
        if (borderSpec != null) {
            borderAttributes.setSize(borderSpec.getStyle());
            borderAttributes.setStyle(borderSpec.getColor());
            borderAttributes.setDistanceFromText(OdfValueConverter.toLineWidth(borderAttributes, borderSpec.getWidth()));
        }
        // This branch runs when padding exceeds MIN_COLUMN_WIDTH or any side overflowed. If margin
        // is absent or also above the limit, padding is capped at MIN_COLUMN_WIDTH; otherwise the
        // two values swap.
        if (padding > MIN_COLUMN_WIDTH || sectionProperties.getBorderSpacing() == 1) {
            if (margin > MIN_COLUMN_WIDTH || !marginSet) {
                padding = MIN_COLUMN_WIDTH;
            } else {
                // the other distance fits, so the two distances trade places
                sectionProperties.setBorderSpacing(1);
                // Example: padding 2 cm and margin 0.5 cm become padding 0.5 cm and margin 2 cm,
                // so the sum written below stays 2.5 cm.
                double swap = padding;
                padding = margin;
                margin = swap;
            }
        }
        // The padding left after capping or swapping becomes the distance from text, in whole
        // points. The shadow flag comes from the page layout's shadow attribute through isActive.
        borderAttributes.setDistanceFromText(MathUtil.roundToInt(OdfValueConverter.cmToPt(padding)));
        borderAttributes.setShadow(pageLayoutInfo.isActive());
        sectionProperties.setPropertyValue(borderKey, borderAttributes);
        // Without a margin value only the border descriptor is stored, and marginKey is left
        // untouched.
        if (marginSet) {
            int sum = OdfValueConverter.cmToTwips(margin + padding);
            // The width term is added only when a border spec exists.
            int widthTerm = borderSpec == null ? 0 : Units.twoPointFiveRounded(borderAttributes.getWidthIndex());
            sectionProperties.putProperty(marginKey, sum + widthTerm);
        }
    }

    private static void readColumnSeparator(OdtDocumentReader odtDocumentReader) {
        AttributeCursor attributeCursor = odtDocumentReader.getXmlReader();
        while (attributeCursor.advance()) {
            // Each listed attribute on the separator is reported separately; other attributes are
            // skipped without a report.
            if (!ColumnReader.isColumnAttribute(attributeCursor.getElementName())) continue;
            odtDocumentReader.reportUnsupportedElement(256, false, "style:column-sep");
        }
    }

    static void readColumns(OdtDocumentReader odtDocumentReader, SectionProperties sectionProperties) {
        IntList startIndents = new IntList();
        // readColumnCount consumes the columns element's attributes on the shared cursor before
        // readColumnList walks its child elements.
        ColumnReader.readColumnCount(sectionProperties, odtDocumentReader.getXmlReader());
        // One-element arrays act as out-parameters: readColumn and readColumnList fill them, and
        // adjustColumnWidths reads them.
        int[] lastEndIndent = new int[]{0};
        int[] relWidthSum = new int[]{0};
        ColumnReader.readColumnList(odtDocumentReader, sectionProperties, startIndents, lastEndIndent, relWidthSum);
        // Scaling runs only after every column is read, because the ratio needs the sum of all rel
        // widths and each gap needs the next column's start-indent.
        ColumnReader.adjustColumnWidths(sectionProperties, lastEndIndent[0], relWidthSum[0], startIndents);
    }

    private static void readColumnList(OdtDocumentReader odtDocumentReader, SectionProperties sectionProperties, IntList startIndents, int[] lastEndIndent, int[] relWidthSum) {
        AttributeCursor attributeCursor = odtDocumentReader.getXmlReader();
        // Starts a fresh column list, which drops columns from any earlier columns element read
        // into the same SectionProperties.
        sectionProperties.setColumns(new ElementList());
        while (attributeCursor.findElement("columns")) {
            switch (COLUMN_PROPERTY_NAMES.indexOf(attributeCursor.getElementName())) {
                case 0: {
                    Extent extent = ColumnReader.readColumn(odtDocumentReader, sectionProperties, startIndents, lastEndIndent);
                    sectionProperties.getColumns().add(extent);
                    // extent.getStart() still holds the raw rel-width here, before
                    // adjustColumnWidths rescales it. Rel-widths of 3000 and 2000 give a sum of
                    // 5000.
                    relWidthSum[0] = extent.getStart() + relWidthSum[0];
                    continue;
                }
                case 1: {
                    // A column separator sets the restart-line-numbering flag and has its
                    // attributes reported.
                    sectionProperties.setRestartLineNumbering(true);
                    ColumnReader.readColumnSeparator(odtDocumentReader);
                    continue;
                }
            }
            // Any other child is stepped over without being read.
            attributeCursor.advance();
        }
    }

    static void readPageLayoutProperties(OdtDocumentReader odtDocumentReader, PageLayoutInfo pageLayoutInfo) throws IOException {
        SectionProperties sectionProperties = new SectionProperties();
        // Order matters. The attribute pass fills the CellBorderSet, DoubleMargins and ContextPair
        // objects and the isActive flag that readColumnLayout reads. The child pass, which
        // computes column widths, runs last.
        ColumnReader.readPageLayoutAttributesInto(odtDocumentReader, pageLayoutInfo, sectionProperties);
        ColumnReader.readColumnLayout(sectionProperties, pageLayoutInfo);
        ColumnReader.readPageLayoutChildren(odtDocumentReader, sectionProperties);
        // sectionProperties, with the page size, borders and margins written above, reaches
        // pageLayoutInfo only when getColumnCount is positive. Page colour, background shape and
        // the isActive flag are stored elsewhere and are kept either way.
        if (sectionProperties.getColumnCount() > 0) {
            pageLayoutInfo.setColumns(sectionProperties);
        }
    }

    private static void readPageLayoutAttributesInto(OdtDocumentReader odtDocumentReader, PageLayoutInfo pageLayoutInfo, SectionProperties sectionProperties) {
        AttributeCursor attributeCursor = odtDocumentReader.getXmlReader();
        while (attributeCursor.advance()) {
            // Each attribute is first offered to the three shared readers, which return true when
            // they consumed it; only the rest reach the checks below. readBorderAttribute fills
            // getMargins, readMarginAttribute fills getPadding, and readPaddingAttribute fills
            // getBorders.
            if (OdtDocumentReader.readBorderAttribute(attributeCursor, pageLayoutInfo.getMargins()) || OdtDocumentReader.readMarginAttribute(attributeCursor, pageLayoutInfo.getPadding()) || OdtDocumentReader.readPaddingAttribute(attributeCursor, pageLayoutInfo.getBorders())) continue;
            // Known page-layout attributes without a conversion are reported and otherwise
            // ignored.
            if (ColumnReader.isPageLayoutAttribute(attributeCursor.getElementName())) {
                odtDocumentReader.reportUnsupportedElement(256, false, "style:page-layout-properties");
                continue;
            }
            String value = attributeCursor.getAttributeValue();
            switch (COLUMN_PROPERTY_NAMES.indexOf(attributeCursor.getElementName())) {
                case 10: {
                    // num-format "1" is skipped, leaving the break type unset; any other value
                    // goes through StyleMapping.borderSideCode.
                    if ("1".equals(value)) continue;
                    sectionProperties.setBreakType(StyleMapping.borderSideCode(value));
                    continue;
                }
                case 11: {
                    // Page width and height are stored in twips under their own keys.
                    sectionProperties.putProperty(2260, OdfValueConverter.toTwipsFromUnit(value));
                    continue;
                }
                case 12: {
                    sectionProperties.putProperty(2270, OdfValueConverter.toTwipsFromUnit(value));
                    continue;
                }
                case 13: {
                    sectionProperties.putProperty(2210, StyleMapping.orientationCode(value));
                    continue;
                }
                case 14: {
                    ColumnReader.writeWritingMode(odtDocumentReader, sectionProperties, value);
                    continue;
                }
                case 15: {
                    // shadow sets the page layout flag that writeColumnMargins copies onto every
                    // border descriptor.
                    pageLayoutInfo.setActive(OdfValueConverter.isPositiveLength(value));
                    continue;
                }
                case 16: {
                    // background-color goes straight to the document's page colour, not to
                    // sectionProperties, so it survives even when sectionProperties is not
                    // attached.
                    odtDocumentReader.getDocument().setPageColor(OdfValueConverter.parseColor(value).getRgb());
                }
            }
        }
        // Grid settings are read once, after all attributes, from the reader's parent container
        // rather than from the cursor.
        ColumnReader.readGridSettings(odtDocumentReader, sectionProperties);
    }

    private static void writeWritingMode(OdtDocumentReader odtDocumentReader, WritingModeTarget writingModeTarget, String value) {
        // page is reported and writes nothing. tb forms set 2440 to 1, rl forms set 2440 to 3 and
        // 2450 to true, and lr forms set only 2450 to false. Any other value writes nothing.
        if ("page".equals(value)) {
            odtDocumentReader.reportUnsupportedValue(256, "style:page-layout-properties", "style:writing-mode", "page");
        } else if ("tb-rl".equals(value) || "tb".equals(value) || "tb-lr".equals(value)) {
            writingModeTarget.putProperty(2440, 1);
        } else if ("rl-tb".equals(value) || "rl".equals(value)) {
            writingModeTarget.putProperty(2440, 3);
            writingModeTarget.putProperty(2450, true);
        }
        // This check stands apart from the chain above, but no value matches both, so at most one
        // branch writes.
        if ("lr-tb".equals(value) || "lr".equals(value)) {
            writingModeTarget.putProperty(2450, false);
        }
    }

    private static boolean isColumnOverflow(double padding, double margin, boolean marginSet) {
        // This is exactly the case in which writeColumnMargins swaps the two values instead of
        // capping padding, leaving aside its borderSpacing test. Example: padding above the limit,
        // with a margin that is present and at or below the limit, returns true.
        return padding > MIN_COLUMN_WIDTH && margin <= MIN_COLUMN_WIDTH && marginSet;
    }

    private static boolean hasColumnOverflow(DoubleMargins margins, ContextPair contextPair) {
        // Uses the same side pairing as readColumnLayout, so the check and the writes see the same
        // values.
        return ColumnReader.isColumnOverflow(margins.getLeft(), contextPair.getSettings().getWidth(), contextPair.getSettings().isWidthFixed()) || ColumnReader.isColumnOverflow(margins.getTop(), contextPair.getSettings().getHeight(), contextPair.getSettings().isHeightFixed()) || ColumnReader.isColumnOverflow(margins.getRight(), contextPair.getStyles().getSize(), contextPair.getStyles().isFixed()) || ColumnReader.isColumnOverflow(margins.getBottom(), contextPair.getStyles().getSpacing(), contextPair.getStyles().isVisible());
    }

    private static boolean isColumnAttribute(String name) {
        return "style".equals(name) || "width".equals(name) || "height".equals(name) || "vertical-align".equals(name) || "color".equals(name);
    }

    private static void readBackgroundImage(OdtDocumentReader odtDocumentReader) throws IOException {
        // The shape is kept only when the link attributes produced an image; otherwise the
        // document's background is left as it was.
        Shape shape = new Shape(odtDocumentReader.getDocument(), 75);
        ObjectImporter.processLinkAttributes(odtDocumentReader, shape, "background-image");
        // readBackgroundBinary walks the image element's children after its link attributes have
        // been read.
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
                // Cases 7, 8 and 9 are columns, background-image and footnote-sep; any other child
                // is skipped by the advance call below.
                case 7: {
                    // readColumns writes into the same sectionProperties, so a second columns
                    // element replaces the column list read from the first.
                    ColumnReader.readColumns(odtDocumentReader, sectionProperties);
                    continue;
                }
                case 8: {
                    ColumnReader.readBackgroundImage(odtDocumentReader);
                    continue;
                }
                case 9: {
                    // footnote-sep is reported and not converted.
                    odtDocumentReader.reportUnsupportedElement(256, true, "style:page-layout-properties");
                    continue;
                }
            }
            attributeCursor.advance();
        }
    }

    /**
     * These names are recognised only so that readPageLayoutAttributesInto can report them.
     */
    private static boolean isPageLayoutAttribute(String name) {
        return "border-line-width".equals(name) || "border-line-width-bottom".equals(name) || "border-line-width-left".equals(name) || "border-line-width-right".equals(name) || "border-line-width-top".equals(name) || "first-page-number".equals(name) || "footnote-max-height".equals(name) || "layout-grid-base-height".equals(name) || "layout-grid-base-width".equals(name) || "layout-grid-color".equals(name) || "layout-grid-display".equals(name) || "layout-grid-lines".equals(name) || "layout-grid-mode".equals(name) || "layout-grid-print".equals(name) || "layout-grid-ruby-below".equals(name) || "layout-grid-ruby-height".equals(name) || "layout-grid-snap-to".equals(name) || "layout-grid-standard-mode".equals(name) || "num-letter-sync".equals(name) || "num-prefix".equals(name) || "num-suffix".equals(name) || "paper-tray-name".equals(name) || "print".equals(name) || "print-page-order".equals(name) || "register-truth-ref-style-name".equals(name) || "scale-to".equals(name) || "scale-to-pages".equals(name) || "table-centering".equals(name);
    }

    private static void readBackgroundBinary(OdtDocumentReader odtDocumentReader) {
        AttributeCursor attributeCursor = odtDocumentReader.getXmlReader();
        while (attributeCursor.findElement("background-image")) {
            // Only a binary-data child is reported; other children are stepped over with advance.
            if ("binary-data".equals(odtDocumentReader.getXmlReader().getElementName())) {
                odtDocumentReader.reportUnsupportedElement(1, true, "style:background-image");
                continue;
            }
            attributeCursor.advance();
        }
    }

    private static void readGridSettings(OdtDocumentReader odtDocumentReader, SectionProperties sectionProperties) {
        FlagSettings flagSettings = odtDocumentReader.getParentContainer();
        // With no parent container, or when its getTrueValue is not "true", no grid properties are
        // written.
        if (flagSettings == null || !"true".equals(flagSettings.getTrueValue())) {
            return;
        }
        // 2120 is set to 1 first, and is replaced by the parsed title when the title is non-empty.
        sectionProperties.setPropertyValue(2120, 1);
        if (Strings.isNotEmpty(flagSettings.getTitle())) {
            sectionProperties.setPropertyValue(2120, Formats.parseIntValue(flagSettings.getTitle()));
        }
        if (Strings.isNotEmpty(flagSettings.getHint())) {
            // The hint is a length and is converted to twips.
            sectionProperties.setPropertyValue(2400, OdfValueConverter.toTwipsFromUnit(flagSettings.getHint()));
        }
        // A getFalseValue of "true" also writes 0 under 2110.
        if ("true".equals(flagSettings.getFalseValue())) {
            sectionProperties.setPropertyValue(2110, 0);
        }
    }
}
