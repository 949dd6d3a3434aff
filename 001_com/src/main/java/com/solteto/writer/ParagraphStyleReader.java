/*
 * readParagraphStyle drives two passes over one cursor. First readParagraphChildren consumes the
 * paragraph-properties attributes, holding text alignment, widows, orphans and shadow in locals
 * until the pass ends. Then readParagraphProperties walks the tab-stops and drop-cap children.
 * Both write into one fresh ParagraphProperties, which is then installed on the style or merged
 * into the set the style already has. Some attributes write elsewhere: onto the ParagraphStyle
 * itself, into the document's default tab stop and widow-control setting, or into the style's
 * CellBorderSet, ContextPair and DoubleMargins objects, which writeBorders later turns into
 * properties.
 */
package com.solteto.writer;

import java.io.IOException;
import app.chart.AttributeIndex;
import app.chart.Strings;

/**
 * Reads the attributes and child elements of a paragraph style's paragraph-properties into a
 * ParagraphProperties. Attributes it knows but does not convert are reported instead of stored.
 */
class ParagraphStyleReader {
    /**
     * One name table serves the attribute switch, the child switch and the tab-stop and drop-cap
     * attribute switches. Case numbers are positions in it: for example 0 text-align-last, 22
     * tab-stops, 23 drop-cap, 24 to 27 type through position, and 28 to 31 lines through
     * style-name.
     */
    private static final AttributeIndex PARAGRAPH_PROPERTY_NAMES = new AttributeIndex("text-align-last", "text-align", "text-indent", "text-autospace", "page-number", "line-number", "number-lines", "master-page-name", "writing-mode", "line-height", "line-height-at-least", "keep-together", "keep-with-next", "background-color", "punctuation-wrap", "vertical-align", "snap-to-layout-grid", "hyphenation-ladder-count", "tab-stop-distance", "shadow", "widows", "orphans", "tab-stops", "drop-cap", "type", "leader-style", "leader-text", "position", "lines", "distance", "length", "style-name");

    /**
     * offsetCm is a length in centimetres that readTabStop adds to every tab position. The caller passes
     * the style's getProperties().getStyles().getSize().
     */
    private static TabStops readTabStops(OdtDocumentReader odtDocumentReader, double offsetCm) {
        TabStops tabStops = new TabStops();
        AttributeCursor attributeCursor = odtDocumentReader.getXmlReader();
        while (attributeCursor.findElement("tab-stops")) {
            // Only tab-stop children become stops; any other child is stepped over with advance.
            // An element with no tab-stop children yields an empty TabStops.
            if ("tab-stop".equals(attributeCursor.getElementName())) {
                tabStops.addTabStop(ParagraphStyleReader.readTabStop(odtDocumentReader, offsetCm));
                continue;
            }
            attributeCursor.advance();
        }
        return tabStops;
    }

    /**
     * writeSpacing also calls this with a null borderSpec when padding is non-zero.
     */
    private static BorderAttributes readTextSize(BorderSpec borderSpec, double padding, boolean shadow) throws IOException {
        BorderAttributes borderAttributes = BorderSpec.toDescriptor(borderSpec, padding);
        borderAttributes.setShadow(shadow);
        return borderAttributes;
    }

    /**
     * previous is the value kept from an earlier text-align-last, which is null on the first one.
     * The new value is reported unless that kept value is "justify". The new value is always
     * returned and kept.
     */
    private static String readTextAlignLast(OdtDocumentReader odtDocumentReader, String previous, String value) {
        if (!"justify".equals(previous)) {
            odtDocumentReader.reportUnsupportedValue(256, "style:paragraph-properties", "fo:text-align-last", value);
        }
        return value;
    }

    private static void readLineHeight(ParagraphProperties properties, String value) {
        // normal writes nothing. Otherwise a segment and then a segment break are added: break 2
        // for a percentage such as "150%", and break 1 for a length such as "0.5cm".
        if (!"normal".equals(value)) {
            properties.addSegment(OdfValueConverter.parseLengthOrPercent(value));
            properties.addSegmentBreak(value.endsWith("%") ? 2 : 1);
        }
    }

    private static void readTextFlow(OdtDocumentReader odtDocumentReader, ParagraphProperties properties, ParagraphStyle paragraphStyle) {
        AttributeCursor attributeCursor = odtDocumentReader.getXmlReader();
        while (attributeCursor.advance()) {
            // These are the attributes of the drop-cap element: lines, distance, length and
            // style-name; other attributes are ignored.
            switch (PARAGRAPH_PROPERTY_NAMES.indexOf(attributeCursor.getElementName())) {
                case 28: {
                    properties.setGap(attributeCursor.getIntAttr());
                    continue;
                }
                case 29: {
                    properties.setValue(1500, OdfValueConverter.toTwipsFromUnit(attributeCursor.getAttributeValue()));
                    continue;
                }
                case 30: {
                    // length "word" sets keep-together on the style instead of a drop cap length;
                    // any other value is read as an integer length.
                    if ("word".equals(attributeCursor.getAttributeValue())) {
                        paragraphStyle.setKeepTogether(true);
                        continue;
                    }
                    paragraphStyle.setDropCapLength(attributeCursor.getIntAttr());
                    continue;
                }
                case 31: {
                    // style-name is reported, not stored.
                    odtDocumentReader.reportUnsupportedElement(256, false, "style:drop-cap");
                    continue;
                }
            }
        }
    }

    private static void readTextIndent(OdtDocumentReader odtDocumentReader, ParagraphProperties properties, String value) {
        // A percentage is reported and is then still passed to toTwipsFromUnit like any other
        // length.
        if (value.endsWith("%")) {
            odtDocumentReader.reportUnsupportedValue(256, "style:paragraph-properties", "fo:text-indent", "percent");
        }
        properties.setAnchor(OdfValueConverter.toTwipsFromUnit(value));
    }

    private static void readTextAlign(OdtDocumentReader odtDocumentReader, ParagraphProperties properties, String textAlign, String textAlignLast) {
        // Runs after the attribute loop, so text-align and text-align-last combine whatever their
        // order. text-align-last alone writes nothing. With text-align="justify" and
        // text-align-last="justify", the priority gets textAlignCode("justify") and 1020 gets 4.
        if (textAlign != null) {
            if ("start".equals(textAlign)) {
                // start is reported but is still mapped through textAlignCode.
                odtDocumentReader.reportUnsupportedValue(256, "style:paragraph-properties", "fo:text-align", textAlign);
            }
            properties.setPriority(StyleMapping.textAlignCode(textAlign));
            if ("justify".equals(textAlignLast)) {
                properties.setValue(1020, 4);
            }
        }
    }

    static void readParagraphStyle(OdtDocumentReader odtDocumentReader, ParagraphStyle paragraphStyle) throws IOException {
        ParagraphProperties properties = new ParagraphProperties();
        // The attributes are read with advance before the child elements are walked with isAt.
        // Both steps fill the same set.
        ParagraphStyleReader.readParagraphChildren(odtDocumentReader, paragraphStyle, properties);
        ParagraphStyleReader.readParagraphProperties(odtDocumentReader, paragraphStyle, properties);
        // An empty set leaves the style untouched. Otherwise the set either becomes the style's
        // set or is merged into the one the style already holds.
        if (properties.size() > 0) {
            if (paragraphStyle.getBorders() == null) {
                paragraphStyle.setBorders(properties);
            } else {
                properties.mergeInto(paragraphStyle.getBorders());
            }
        }
    }

    private static void readParagraphChildren(OdtDocumentReader odtDocumentReader, ParagraphStyle paragraphStyle, ParagraphProperties properties) throws IOException {
        AttributeCursor attributeCursor = odtDocumentReader.getXmlReader();
        String textAlign = null;
        String textAlignLast = null;
        // widows and orphans are both 0 when absent. shadow holds the shadow flag.
        int widows = 0;
        int orphans = 0;
        boolean shadow = false;
        while (attributeCursor.advance()) {
            // Each attribute is first offered to the shared readers, which return true when they
            // consumed it. The margin, border and padding readers fill the ContextPair,
            // CellBorderSet and DoubleMargins objects that writeBorders reads after the loop.
            if (OdtDocumentReader.readBreakAttribute(attributeCursor, paragraphStyle, properties) || OdtDocumentReader.readMarginAttribute(attributeCursor, paragraphStyle.getProperties()) || OdtDocumentReader.readBorderAttribute(attributeCursor, paragraphStyle.getTabStops()) || OdtDocumentReader.readPaddingAttribute(attributeCursor, paragraphStyle.getBorders2())) continue;
            // Recognised paragraph attributes without a conversion are reported and skipped.
            if (ParagraphStyleReader.isParagraphFlag(attributeCursor.getElementName())) {
                odtDocumentReader.reportUnsupportedElement(256, false, "style:paragraph-properties");
                continue;
            }
            String value = attributeCursor.getAttributeValue();
            // getIntAttr is read for every attribute, but only the line-number, widows and orphans
            // cases use it.
            int intValue = attributeCursor.getIntAttr();
            switch (PARAGRAPH_PROPERTY_NAMES.indexOf(attributeCursor.getElementName())) {
                case 0: {
                    textAlignLast = ParagraphStyleReader.readTextAlignLast(odtDocumentReader, textAlignLast, value);
                    continue;
                }
                case 1: {
                    // text-align is only held here; readTextAlign applies it after the loop, once
                    // text-align-last is known.
                    textAlign = value;
                    continue;
                }
                case 2: {
                    ParagraphStyleReader.readTextIndent(odtDocumentReader, properties, value);
                    continue;
                }
                case 3: {
                    properties.setValue(1240, "ideograph-alpha".equals(value));
                    continue;
                }
                case 4: {
                    // page-number "auto" is skipped; any other value goes to setMasterPageName2.
                    if ("auto".equals(value)) continue;
                    paragraphStyle.setMasterPageName2(value);
                    continue;
                }
                case 5: {
                    paragraphStyle.setDropCapLines(intValue);
                    continue;
                }
                case 6: {
                    // number-lines "true" sets visible to false, and any other value sets it to
                    // true.
                    properties.setVisible(!"true".equals(value));
                    continue;
                }
                case 7: {
                    // A master page name that is already set wins, and a later master-page-name
                    // attribute does not replace it. The value is passed through decodeEscapes.
                    if (Strings.isNotEmpty(paragraphStyle.getMasterPageName())) continue;
                    paragraphStyle.setMasterPageName(OdfValueConverter.decodeEscapes(value));
                    continue;
                }
                case 8: {
                    ParagraphStyleReader.readWritingMode(odtDocumentReader, properties, value);
                    continue;
                }
                case 9: {
                    ParagraphStyleReader.readLineHeight(properties, value);
                    continue;
                }
                case 10: {
                    // line-height-at-least adds its break 0 before its segment, the reverse of the
                    // order readLineHeight uses.
                    properties.addSegmentBreak(0);
                    properties.addSegment(OdfValueConverter.toTwipsFromUnit(value));
                    continue;
                }
                case 11: {
                    // keep-together and keep-with-next are written only for "always"; any other
                    // value leaves them unset.
                    if (!"always".equals(value)) continue;
                    properties.setValue(1040, true);
                    continue;
                }
                case 12: {
                    if (!"always".equals(value)) continue;
                    properties.setValue(1050, true);
                    continue;
                }
                case 13: {
                    if ("transparent".equals(value)) continue;
                    // transparent is skipped. Otherwise applyColor receives the value together
                    // with whatever is already stored under 1460, cast to Style.
                    properties.setValue(1460, OdfValueConverter.applyColor(value, (Style)properties.getRaw(1460)));
                    continue;
                }
                case 14: {
                    if (!"simple".equals(value)) continue;
                    properties.setValue(1090, false);
                    continue;
                }
                case 15: {
                    int verticalAlign = StyleMapping.verticalAlignmentCode(value);
                    // A vertical-align that maps to code 2 is not written.
                    if (verticalAlign == 2) continue;
                    properties.setValue(1510, verticalAlign);
                    continue;
                }
                case 16: {
                    if (!"true".equals(value)) continue;
                    properties.setValue(1260, true);
                    continue;
                }
                case 17: {
                    if (!"no-limit".equals(value)) continue;
                    properties.setValue(1410, true);
                    continue;
                }
                case 18: {
                    // tab-stop-distance sets the document default tab stop only while the style
                    // has no master page name. A master-page-name attribute that came earlier in
                    // this same loop already blocks it.
                    if (paragraphStyle.getMasterPageName() != null) continue;
                    odtDocumentReader.getDocument().getDocumentSettings().defaultTabStop = OdfValueConverter.toTwipsFromUnit(value);
                    continue;
                }
                case 19: {
                    // The shadow flag is held, and writeBorders later applies it to all four
                    // border descriptors.
                    shadow = OdfValueConverter.isPositiveLength(value);
                    continue;
                }
                case 20: {
                    // widows and orphans are applied together after the loop by applyAutoSpacing.
                    widows = intValue;
                    continue;
                }
                case 21: {
                    orphans = intValue;
                    continue;
                }
            }
        }
        // These three steps need values gathered from the whole attribute list, so they run only
        // after the loop.
        ParagraphStyleReader.readTextAlign(odtDocumentReader, properties, textAlign, textAlignLast);
        ParagraphStyleReader.applyAutoSpacing(odtDocumentReader.getDocument().getDocumentSettings(), paragraphStyle, properties, widows, orphans);
        ParagraphStyleReader.writeBorders(properties, paragraphStyle, shadow);
    }

    /**
     * borderKey receives a border descriptor when there is a border spec or a non-zero padding. marginKey
     * receives margin converted from cm to twips, but only when marginSet says the value is present.
     */
    private static void writeSpacing(SpacingWriter spacingWriter, int borderKey, int marginKey, BorderSpec borderSpec, double padding, double margin, boolean marginSet, boolean shadow) throws IOException {
        // Unlike ColumnReader.writeColumnMargins, nothing is capped or swapped here, and marginKey
        // gets the margin alone rather than margin plus padding.
        if (borderSpec != null || padding != 0.0) {
            spacingWriter.setProperty(borderKey, ParagraphStyleReader.readTextSize(borderSpec, padding, shadow));
        }
        if (marginSet) {
            spacingWriter.setProperty(marginKey, OdfValueConverter.cmToTwips(margin));
        }
    }

    /**
     * One call per side: top, bottom, left, right. Each side pairs one CellBorderSet border with
     * one DoubleMargins value and one ContextPair value. ColumnReader.readColumnLayout uses the same
     * pairing.
     */
    private static void writeBorders(SpacingWriter spacingWriter, ParagraphStyle paragraphStyle, boolean shadow) throws IOException {
        CellBorderSet cellBorderSet = paragraphStyle.getTabStops();
        DoubleMargins margins = paragraphStyle.getBorders2();
        ContextPair contextPair = paragraphStyle.getProperties();
        ParagraphStyleReader.writeSpacing(spacingWriter, 1350, 1200, cellBorderSet.getTop(), margins.getLeft(), contextPair.getSettings().getWidth(), contextPair.getSettings().isWidthFixed(), shadow);
        ParagraphStyleReader.writeSpacing(spacingWriter, 1370, 1220, cellBorderSet.getBottom(), margins.getTop(), contextPair.getSettings().getHeight(), contextPair.getSettings().isHeightFixed(), shadow);
        ParagraphStyleReader.writeSpacing(spacingWriter, 1360, 1160, cellBorderSet.getLeft(), margins.getRight(), contextPair.getStyles().getSize(), contextPair.getStyles().isFixed(), shadow);
        ParagraphStyleReader.writeSpacing(spacingWriter, 1380, 1150, cellBorderSet.getRight(), margins.getBottom(), contextPair.getStyles().getSpacing(), contextPair.getStyles().isVisible(), shadow);
    }

    // widows and orphans of 2 turn widow control on for the document or for a derived style
    private static void applyAutoSpacing(DocumentSettings3 documentSettings3, ParagraphStyle paragraphStyle, ParagraphProperties properties, int widows, int orphans) {
        // For a style with no master page name or "Standard": both counts at least 2 and both
        // exactly 2 turn document widow control on. Both at least 2 but not both 2, such as 3 and
        // 2, leave it unchanged. Either below 2, including an absent value of 0, turns it off.
        // Other styles get 1470 set only when both are exactly 2.
        boolean widowControl = widows == 2 && orphans == 2;
        if (paragraphStyle.getMasterPageName() == null || "Standard".equals(paragraphStyle.getMasterPageName())) {
            if (widows >= 2 && orphans >= 2) {
                if (widowControl) {
                    documentSettings3.widowControl = true;
                }
            } else {
                documentSettings3.widowControl = false;
            }
        } else if (widowControl) {
            properties.setValue(1470, true);
        }
    }

    /**
     * These names are recognised only so that readParagraphChildren can report them.
     */
    private static boolean isParagraphFlag(String name) {
        return "hyphenation-keep".equals(name) || "auto-text-indent".equals(name) || "background-transparency".equals(name) || "border-line-width".equals(name) || "border-line-width-bottom".equals(name) || "border-line-width-left".equals(name) || "border-line-width-right".equals(name) || "border-line-width-top".equals(name) || "font-independent-line-spacing".equals(name) || "join-border".equals(name) || "justify-single-word".equals(name) || "line-break".equals(name) || "line-spacing".equals(name) || "register-true".equals(name) || "writing-mode-automatic".equals(name);
    }

    /**
     * leaderText holds the leader text, leaderStyle the leader style and tabType the tab type, all
     * starting empty. offsetCm is a cm offset added to the position.
     */
    private static TabStop readTabStop(OdtDocumentReader odtDocumentReader, double offsetCm) {
        TabStop tabStop = new TabStop();
        AttributeCursor attributeCursor = odtDocumentReader.getXmlReader();
        String leaderText = "";
        String leaderStyle = "";
        String tabType = "";
        while (attributeCursor.advance()) {
            String value;
            String nextType;
            // Tab-stop attributes without a conversion are reported and skipped.
            if (ParagraphStyleReader.isTabStopAttribute(attributeCursor.getElementName())) {
                odtDocumentReader.reportUnsupportedElement(256, false, "style:tab-stop");
                continue;
            }
            nextType = value = attributeCursor.getAttributeValue();
            // only the type attribute replaces the remembered tab type
            switch (PARAGRAPH_PROPERTY_NAMES.indexOf(attributeCursor.getElementName())) {
                case 24: {
                    break;
                }
                case 25: {
                    leaderStyle = value;
                    nextType = tabType;
                    break;
                }
                case 26: {
                    leaderText = value;
                    nextType = tabType;
                    break;
                }
                case 27: {
                    // The position is toTwipsFromUnit of the value plus cmToTwips of offsetCm.
                    // This case has no break and falls into default, which keeps the remembered
                    // tab type.
                    tabStop.setPosition(OdfValueConverter.toTwipsFromUnit(value) + OdfValueConverter.cmToTwips(offsetCm));
                }
                default: {
                    nextType = tabType;
                }
            }
            tabType = nextType;
        }
        // An alignment is set only when a leader style or leader text was given. The type is
        // always set, from an empty string when no type attribute appeared.
        if (Strings.isNotEmpty(leaderStyle) || Strings.isNotEmpty(leaderText)) {
            tabStop.setAlignment(StyleMapping.borderStyleCode(leaderStyle, leaderText));
        }
        tabStop.setType(StyleMapping.tabLeaderCode(tabType));
        return tabStop;
    }

    private static void readWritingMode(OdtDocumentReader odtDocumentReader, ParagraphProperties properties, String value) {
        // rl forms set 1560 to true and lr forms set it to false. tb, tb-rl, tb-lr and page are
        // reported, and other values write nothing. Unlike ColumnReader.writeWritingMode, tb forms
        // are not converted here.
        if ("rl-tb".equals(value) || "rl".equals(value)) {
            properties.setValue(1560, true);
        }
        if ("lr-tb".equals(value) || "lr".equals(value)) {
            properties.setValue(1560, false);
        }
        if ("tb".equals(value) || "page".equals(value) || "tb-rl".equals(value) || "tb-lr".equals(value)) {
            odtDocumentReader.reportUnsupportedValue(256, "style:paragraph-properties", "style:writing-mode", value);
        }
    }

    private static void readParagraphProperties(OdtDocumentReader odtDocumentReader, ParagraphStyle paragraphStyle, ParagraphProperties properties) {
        AttributeCursor attributeCursor = odtDocumentReader.getXmlReader();
        while (attributeCursor.findElement("paragraph-properties")) {
            // Cases 22 and 23 are the tab-stops and drop-cap children; anything else is stepped
            // over with advance.
            switch (PARAGRAPH_PROPERTY_NAMES.indexOf(attributeCursor.getElementName())) {
                case 22: {
                    // The offset is the ContextPair value that writeBorders pairs with the left
                    // border. The attribute pass has already run, so readMarginAttribute has
                    // filled it by this point.
                    properties.setValue(1140, ParagraphStyleReader.readTabStops(odtDocumentReader, paragraphStyle.getProperties().getStyles().getSize()));
                    continue;
                }
                case 23: {
                    ParagraphStyleReader.readTextFlow(odtDocumentReader, properties, paragraphStyle);
                    continue;
                }
            }
            attributeCursor.advance();
        }
    }

    /**
     * These are the attributes of a tab-stop that are reported rather than converted.
     */
    private static boolean isTabStopAttribute(String name) {
        return "char".equals(name) || "leader-type".equals(name) || "leader-text-style".equals(name) || "leader-width".equals(name) || "leader-color".equals(name);
    }
}
