/*
 * Parses the WordML docPr block into the document's settings objects. readDocPr is the entry
 * point: it sets defaults, then walks docPr's child elements with findElement, looks each name up
 * in settingNames and switches on its index. A child is either stored as one value in
 * DocumentSettings3, RenderOptions or CompatSettings, or handed to a helper. Helpers that read one
 * element's attributes loop with advance, while readCompat, readNotePr and readDocVars loop over
 * nested elements with findElement. Each helper reads from the reader's current position, so it
 * must be called while the reader sits on the element it handles.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

class SettingsParser {

    /**
     * Every switch in this class selects on settingNames.indexOf, and its case numbers match
     * positions in this array: 0 is alwaysMergeEmptyNamespace, 72 is val, 131 is name and 138 is
     * type. Inserting, removing or reordering a name shifts every case after it. One table serves
     * docPr children, compat children and attribute names alike.
     */
    private static final AttributeIndex settingNames = new AttributeIndex(
        new String[]{
            "alwaysMergeEmptyNamespace", "alwaysShowPlaceholderText",
            "autoFormatOverride", "bookFoldPrinting", "bookFoldRevPrinting",
            "bookFoldPrintingSheets", "doNotEmbedSystemFonts",
            "printFractionalCharacterWidth", "printPostScriptOverText",
            "removePersonalInformation", "showEnvelope", "validateAgainstSchema",
            "saveInvalidXML", "ignoreMixedContent", "useXSLTWhenSaving",
            "saveThroughXSLT", "view", "zoom", "dontDisplayPageBoundaries",
            "displayBackgroundShape", "printFormsData", "embedTrueTypeFonts",
            "saveSubsetFonts", "saveFormsData", "mirrorMargins",
            "alignBordersAndEdges", "bordersDontSurroundHeader",
            "bordersDontSurroundFooter", "doNotUnderlineInvalidXML", "gutterAtTop", "proofState", "formsDesign",
            "attachedTemplate", "linkStyles", "documentType",
            "mailMerge", "stylePaneFormatFilter", "trackRevisions",
            "documentProtection", "defaultTabStop", "autoHyphenation",
            "consecutiveHyphenLimit", "hyphenationZone", "doNotHyphenateCaps",
            "evenAndOddHeaders", "drawingGridHorizontalSpacing", "drawingGridVerticalSpacing",
            "displayHorizontalDrawingGridEvery", "displayVerticalDrawingGridEvery",
            "useMarginsForDrawingGridOrigin", "drawingGridHorizontalOrigin",
            "drawingGridVerticalOrigin", "doNotShadeFormData",
            "punctuationKerning", "characterSpacingControl", "printTwoOnOne",
            "strictFirstAndLastChars", "noLineBreaksAfter", "noLineBreaksBefore",
            "footnotePr", "endnotePr", "compat", "docVars",
            "optimizeForBrowser", "relyOnVML", "allowPNG", "doNotRelyOnCSS",
            "doNotSaveWebPagesAsSingleFile", "doNotOrganizeInFolder",
            "doNotUseLongFileNames", "pixelsPerInch",
            "targetScreenSz", "val", "percent", "lang", "spelling", "grammar",
            "edit", "formatting", "enforcement", "unprotectPassword",
            "origWordTableRules", "wpJustification", "noTabHangInd",
            "noLeading", "spaceForUL", "noColumnBalance",
            "balanceSingleByteDoubleByteWidth", "transparentMetafiles", "noExtraLineSpacing",
            "doNotLeaveBackslashAlone", "ulTrailSpace",
            "doNotExpandShiftReturn", "spacingInWholePoints", "lineWrapLikeWord6",
            "printBodyTextBeforeHeader", "printColBlack", "wpSpaceWidth",
            "showBreaksInFrames", "subFontBySize", "suppressBottomSpacing",
            "suppressTopSpacing", "suppressTopSpacingMac5", "suppressTopSpacingWP",
            "suppressSpBfAfterPgBrk", "swapBordersFacingPages", "convMailMergeEsc",
            "truncateFontHeight", "mwSmallCaps", "usePrinterMetrics",
            "ww6BorderRules", "wrapTrailSpaces", "footnoteLayoutLikeWW8",
            "shapeLayoutLikeWW8", "alignTablesRowByRow", "forgetLastTabAlignment",
            "adjustLineHeightInTable", "autoSpaceLikeWord95", "noSpaceRaiseLower",
            "doNotUseHTMLParagraphAutoSpacing", "layoutRawTableWidth",
            "layoutTableRowsApart", "useWord97LineBreakingRules",
            "breakWrappedTables", "snapToGridInCell", "dontAllowFieldEndSelect",
            "applyBreakingRules", "wrapTextWithPunct", "useAsianBreakRules",
            "useWord2002TableStyleRules", "dontGrowAutofit", "name", "pos", "numFmt", "numStart", "numRestart",
        "footnote", "endnote", "type"});

    /**
     * Reads the attributes of a noLineBreaksAfter or noLineBreaksBefore element and returns its
     * val text, or an empty string when there is no val. lang is not returned; it is written into
     * settings.
     */
    private static String readText(WordmlElementReader reader, DocumentSettings3 settings) {
        String text = "";

        while (reader.advance()) {
            switch (settingNames.indexOf(reader.getElementName())) {
                // val becomes the returned text.
                case 72:
                    text = reader.getAttributeValue();

                    break;
                case 74:
                    // lang goes straight into settings.language, not into the returned text. Both
                    // elements write this same field, so when both carry lang the later element's
                    // value is kept.
                    settings.language = ValueMaps.parseLocaleId(reader.getAttributeValue(),
                            false);

                    break;
                default:
                    // Any attribute other than val and lang is reported with its value, then the
                    // loop moves on to the next attribute.
                    reader.reportMessage(16777216, 14, reader.getAttributeValue());
            }
        }

        return text;
    }

    /**
     * Steps through the children of docVars. For each docVar it collects the val and name
     * attributes and stores the pair in variables under that name.
     */
    private static void readDocVars(AttributeMap variables, WordmlElementReader reader) {
        while (reader.findElement("docVars")) {
            // Only docVar children are read; any other child is passed over with skipToEnd.
            if ("docVar".equals(reader.getElementName())) {
                String value = null;
                String name = null;

                // Unlike readText, this loop has no default case, so attributes other than val and
                // name are dropped without a report.
                while (reader.advance()) {
                    switch (settingNames.indexOf(reader.getElementName())) {
                        case 72:
                            value = reader.getAttributeValue();

                            break;
                        case 131:
                            name = reader.getAttributeValue();
                    }
                }

                // A docVar without a name is dropped. One with a name but no val is stored with a
                // null value.
                if (name != null) {
                    variables.setValue(name, value);
                }
            } else {
                reader.skipToEnd();
            }
        }
    }

    /**
     * Reads the attributes of the zoom element. val goes through SettingsEnums.parseZoom into
     * renderOptions.setIndent, and percent is read as an integer into setZoomPercent. With no
     * default case, other attributes are ignored.
     */
    private static void readTabStops(RenderOptions options, WordmlElementReader reader) {
        while (reader.advance()) {
            switch (settingNames.indexOf(reader.getElementName())) {
                case 72:
                    options.setIndent(SettingsEnums.parseZoom(reader.getAttributeValue()));

                    break;
                case 73:
                    options.setZoomPercent(reader.getIntAttr());
            }
        }
    }

    /**
     * Reads the children of docPr into the layout registry's DocumentSettings3, its RenderOptions
     * and CompatSettings, plus note settings, docVars and mail merge data. readNotePr and
     * readFootnoteRef declare the reflective and XML checked exceptions, so they pass through
     * here.
     */
    static void readDocPr(WordMlDocument source)
        throws IOException, IllegalAccessException,
            InstantiationException, NoSuchMethodException,
            InvocationTargetException, ParserConfigurationException,
            SAXException {
        WordmlElementReader reader = source.getReader();
        DocumentBase document = source.getDocument();
        DocumentSettings3 settings = document.getDocumentSettings();
        RenderOptions renderOptions = settings.renderOptions;
        CompatSettings compat = settings.compatSettings;
        // These defaults are set before any child is read, so they stand whenever docPr leaves out
        // the matching element. The CompatSettings values equal what readCompat's negated reads
        // give for a false element: breakWrappedTables false gives
        // setDoNotBreakWrappedTables(true), and dontGrowAutofit false gives setGrowAutofit(true).
        settings.doNotEmbedSystemFonts = false;
        compat.setDoNotBreakWrappedTables(true);
        compat.setDoNotSnapToGridInCell(true);
        compat.setDoNotWrapTextWithPunct(true);
        compat.setDoNotUseEastAsianBreakRules(true);
        compat.setGrowAutofit(true);
        compat.enableLegacyCompat(true);

        // Steps through docPr's children until docPr ends, choosing the case by the child's
        // position in settingNames. Table names from 72 upward are attributes or nested elements
        // handled by the helpers, so as direct children they fall to the default.
        while (reader.findElement("docPr")) {
            switch (settingNames.indexOf(reader.getElementName())) {
                case 0:
                    settings.alwaysMergeEmptyNamespace = reader.getBoolValue();

                    break;
                case 1:
                    settings.alwaysShowPlaceholderText = reader.getBoolValue();

                    break;
                case 2:
                    settings.borderSettings.setAutoFormatOverride(reader.getBoolValue());

                    break;
                // bookFoldPrinting, bookFoldRevPrinting, mirrorMargins and printTwoOnOne all write
                // printMode, as 3, 4, 1 and 2. A false value leaves printMode as it was, and when
                // several are true, the last in document order wins.
                case 3:
                    if (reader.getBoolValue()) {
                        settings.printMode = 3;
                    }

                    break;
                case 4:
                    if (reader.getBoolValue()) {
                        settings.printMode = 4;
                    }

                    break;
                case 5:
                    settings.bookFoldPrintingSheets = reader.getIntValue();

                    break;
                case 6:
                    settings.doNotEmbedSystemFonts = reader.getBoolValue();

                    break;
                case 7:
                    settings.printFractionalCharacterWidth = reader.getBoolValue();

                    break;
                case 8:
                    settings.printPostScriptOverText = reader.getBoolValue();

                    break;
                case 9:
                    settings.removePersonalInformation = reader.getBoolValue();

                    break;
                case 10:
                    settings.showEnvelope = reader.getBoolValue();

                    break;
                case 11:
                    settings.validateAgainstSchema = reader.getBoolValue();

                    break;
                case 12:
                    settings.saveInvalidXml = reader.getBoolValue();

                    break;
                case 13:
                    settings.ignoreMixedContent = reader.getBoolValue();

                    break;
                case 14:
                    settings.useXSLTWhenSaving = reader.getBoolValue();

                    break;
                case 15:
                    // saveThroughXSLT is the only setting here read from a named attribute, xslt,
                    // instead of the element's val or boolean value.
                    settings.saveThroughXslt = reader.getAttribute("xslt", "");

                    break;
                case 16:
                    renderOptions.setFontSizeIndex(
                        SettingsEnums.parseViewMode(reader.getValAttribute()));

                    break;
                case 17:
                    // zoom carries more than one attribute, so readTabStops reads them all instead
                    // of a single value read.
                    readTabStops(renderOptions, reader);

                    break;
                case 18:
                    // Cases 18, 19 and 31 write renderOptions flags (images, scripts and Java)
                    // instead of DocumentSettings3 fields; the setter is chosen by index alone.
                    renderOptions.setImagesEnabled(reader.getBoolValue());

                    break;
                case 19:
                    renderOptions.setScriptsEnabled(reader.getBoolValue());

                    break;
                case 20:
                    settings.printFormsData = reader.getBoolValue();

                    break;
                case 21:
                    settings.embedTrueTypeFonts = reader.getBoolValue();

                    break;
                case 22:
                    settings.saveSubsetFonts = reader.getBoolValue();

                    break;
                case 23:
                    settings.saveFormsData = reader.getBoolValue();

                    break;
                case 24:
                    if (reader.getBoolValue()) {
                        settings.printMode = 1;
                    }

                    break;
                case 25:
                    settings.alignBordersAndEdges = reader.getBoolValue();

                    break;
                case 26:
                    settings.bordersDoNotSurroundHeader = reader.getBoolValue();

                    break;
                case 27:
                    settings.bordersDoNotSurroundFooter = reader.getBoolValue();

                    break;
                case 28:
                    settings.doNotDemarcateInvalidXml = reader.getBoolValue();

                    break;
                case 29:
                    settings.gutterAtTop = reader.getBoolValue();

                    break;
                case 30:
                    // proofState's spelling and grammar attributes go through readSectionValues
                    // into spellingState and grammarState.
                    readSectionValues(settings, reader);

                    break;
                case 31:
                    renderOptions.setJavaEnabled(reader.getBoolValue());

                    break;
                case 32:
                    settings.attachedTemplate = reader.getValAttribute();

                    break;
                case 33:
                    settings.linkStyles = reader.getBoolValue();

                    break;
                case 34:
                    settings.documentType = SettingsEnums.parseMailMerge(reader.getValAttribute());

                    break;
                case 35:
                    // mailMerge hands the whole source to MailMergeReader, with the settings'
                    // summaryInfo as the target, and that reader consumes the nested elements
                    // itself.
                    MailMergeReader.readMailMerge(source, settings.summaryInfo);

                    break;
                case 36:
                    // The val of stylePaneFormatFilter is read as hexadecimal text through
                    // ValueConverter.parseHex.
                    settings.stylePaneFormatFilter = ValueConverter.parseHex(reader.getValAttribute());

                    break;
                case 37:
                    settings.trackRevisions = reader.getBoolValue();

                    break;
                case 38:
                    // documentProtection attributes go through readPageBorders into
                    // settings.borderSettings.
                    readPageBorders(settings.borderSettings, reader);

                    break;
                case 39:
                    // Integer settings such as defaultTabStop, the hyphenation values and the
                    // drawing-grid values are stored exactly as getIntValue returns them, with no
                    // range check here.
                    settings.defaultTabStop = reader.getIntValue();

                    break;
                case 40:
                    settings.autoHyphenation = reader.getBoolValue();

                    break;
                case 41:
                    settings.consecutiveHyphenLimit = reader.getIntValue();

                    break;
                case 42:
                    settings.hyphenationZone = reader.getIntValue();

                    break;
                case 43:
                    settings.doNotHyphenateCaps = reader.getBoolValue();

                    break;
                case 44:
                    settings.evenAndOddHeaders = reader.getBoolValue();

                    break;
                case 45:
                    settings.drawingGridHorizontalSpacing = reader.getIntValue();

                    break;
                case 46:
                    settings.drawingGridVerticalSpacing = reader.getIntValue();

                    break;
                case 47:
                    settings.displayHorizontalDrawingGridEvery = reader.getIntValue();

                    break;
                case 48:
                    settings.displayVerticalDrawingGridEvery = reader.getIntValue();

                    break;
                case 49:
                    // Stored negated: a true element value leaves useMarginsForDrawingGridOrigin
                    // false, and false sets it true.
                    settings.useMarginsForDrawingGridOrigin = !reader.getBoolValue();

                    break;
                case 50:
                    settings.drawingGridHorizontalOrigin = reader.getIntValue();

                    break;
                case 51:
                    settings.drawingGridVerticalOrigin = reader.getIntValue();

                    break;
                case 52:
                    settings.doNotShadeFormData = reader.getBoolValue();

                    break;
                case 53:
                    // punctuationKerning is stored negated into noPunctuationKerning, so true
                    // gives false.
                    settings.noPunctuationKerning = !reader.getBoolValue();

                    break;
                case 54:
                    settings.characterSpacingControl = SettingsEnums.parsePunctuation(reader.getValAttribute());

                    break;
                case 55:
                    if (reader.getBoolValue()) {
                        settings.printMode = 2;
                    }

                    break;
                case 56:
                    settings.strictFirstAndLastChars = reader.getBoolValue();

                    break;
                case 57:
                    // Both store readText's val text. A lang attribute on either also overwrites
                    // settings.language as a side effect.
                    settings.noLineBreaksAfter = readText(reader, settings);

                    break;
                case 58:
                    settings.noLineBreaksBefore = readText(reader, settings);

                    break;
                case 59:
                case 60:
                    // footnotePr and endnotePr share one reader. The element name picks the key
                    // offset in readNotePr and also marks where its loop ends. Both write into the
                    // sectionDefaults attribute set.
                    readNotePr(source, reader.getElementName(), document.getDocumentSettings().sectionDefaults);

                    break;
                case 61:
                    readCompat(compat, reader);

                    break;
                case 62:
                    // The docVar pairs go into the AttributeMap that getPageBackground returns.
                    readDocVars(document.getPageBackground(), reader);

                    break;
                case 63:
                    settings.optimizeForBrowser = reader.getBoolValue();

                    break;
                case 64:
                    settings.relyOnVml = reader.getBoolValue();

                    break;
                case 65:
                    settings.allowPng = reader.getBoolValue();

                    break;
                case 66:
                    settings.doNotRelyOnCss = reader.getBoolValue();

                    break;
                case 67:
                    settings.doNotSaveWebPagesAsSingleFile = reader.getBoolValue();

                    break;
                case 68:
                    settings.doNotOrganizeInFolder = reader.getBoolValue();

                    break;
                case 69:
                    settings.doNotUseLongFileNames = reader.getBoolValue();

                    break;
                case 70:
                    // pixelsPerInch is stored as dpi unchanged.
                    settings.dpi = reader.getIntValue();

                    break;
                case 71:
                    settings.targetScreenSize = WordValueMapper.parsePageSize(reader.getValAttribute());

                    break;
                default:
                    // Children with no case here, including names the table lacks, are passed over
                    // with skipToEnd before the loop asks for the next child.
                    reader.skipToEnd();

                    break;
            }
        }
    }

    /**
     * Reads the type attribute of a footnote or endnote child of a notePr element. When a type is
     * found, it reads the following separator into a new separator node. noteType 1 is passed to
     * parseSeparatorType as an endnote; any other value is passed as a footnote. Attributes other
     * than type are ignored.
     */
    private static void readFootnoteRef(AbstractDocumentConverter converter, int noteType)
        throws IOException, IllegalAccessException,
            InstantiationException, NoSuchMethodException,
            InvocationTargetException, ParserConfigurationException,
            SAXException {
        WordmlElementReader reader = converter.getReader();
        // -1 means no type attribute was found
        int separatorType = -1;

        while (reader.advance()) {
            switch (settingNames.indexOf(reader.getElementName())) {
                // Only type is used. Its text is parsed with isEndnote true for endnote children
                // and false for footnote ones.
                case 138:
                    {
                        boolean isEndnote = noteType == 1;
                        separatorType = FormatEnums.parseNoteSeparator(reader.getAttributeValue(), isEndnote);

                        break;
                    }
                default:
                    break;
            }
        }

        // A -1 from parseSeparatorType is treated like a missing type: no separator node is
        // created, read or stored.
        if (separatorType != -1) {
            NoteSeparatorStory separator = new NoteSeparatorStory(converter.getDocument(), separatorType);
            // The separator's body elements are read right after its attributes, into the new
            // story, which is then registered in the document's header state under separatorType.
            BodyElementReader.readBodyElementsIn(converter, separator);
            converter.getDocument().getHeaderState().put(separatorType, separator);
        }
    }

    /**
     * Reads the children of footnotePr or endnotePr into noteSettings under numbered keys: pos at
     * 2500, numRestart at 2510, numStart at 2520 and numFmt at 2530. Each key rises by 100 for
     * endnotePr, so numFmt inside endnotePr is stored at 2630. footnote and endnote children
     * become separator stories through readFootnoteRef.
     */
    static void readNotePr(AbstractDocumentConverter converter, String elementName,
        AttributeSet noteSettings)
        throws IOException, IllegalAccessException,
            InstantiationException, NoSuchMethodException,
            InvocationTargetException, ParserConfigurationException,
            SAXException {
        // endnote keys sit 100 above the matching footnote keys
        int keyOffset = 0;

        // Any other element name, footnotePr included, keeps offset 0.
        if ("endnotePr".equals(elementName)) {
            keyOffset = 100;
        }

        WordmlElementReader reader = converter.getReader();

        while (reader.findElement(elementName)) {
            switch (settingNames.indexOf(reader.getElementName())) {
                case 132:
                    noteSettings.setValue(keyOffset + 2500,
                        Integer.valueOf(LayoutOptionMapper.parseNotePosition(
                                reader.getValAttribute())));

                    break;
                case 133:
                    noteSettings.setValue(keyOffset + 2530,
                        Integer.valueOf(FormatEnums.parseNumberFormat(
                                reader.getValAttribute())));

                    break;
                case 134:
                    // numStart is stored as the raw integer; pos, numFmt and numRestart go through
                    // their enum parsers first.
                    noteSettings.setValue(keyOffset + 2520, Integer.valueOf(reader.getIntValue()));

                    break;
                case 135:
                    noteSettings.setValue(keyOffset + 2510,
                        Integer.valueOf(LayoutOptionMapper.parseEachSectPage(
                                reader.getValAttribute())));

                    break;
                case 136:
                    // footnote children pass note type 0 to readFootnoteRef, and endnote children
                    // pass 1.
                    readFootnoteRef(converter, 0);

                    break;
                case 137:
                    readFootnoteRef(converter, 1);

                    break;
                default:
                    reader.skipToEnd();

                    break;
            }
        }
    }

    /**
     * Reads the children of compat into CompatSettings. enableCompat(true) runs first, so a compat
     * element with no children still turns compatibility on. Each child gives one boolean, chosen
     * by its position in settingNames.
     */
    private static void readCompat(CompatSettings compat, WordmlElementReader reader) {
        compat.enableCompat(true);

        while (reader.findElement("compat")) {
            switch (settingNames.indexOf(reader.getElementName())) {
                // Several setters carry names unlike their element's. origWordTableRules sets
                // setUseSingleBorderforContiguousCells, suppressTopSpacingMac5 sets
                // setSuppressSpacingAtTopOfPage, ww6BorderRules sets
                // setDoNotSuppressParagraphBorders, and dontAllowFieldEndSelect sets
                // setSelectFldWithFirstOrLastChar with the value as read.
                case 81:
                    compat.setUseSingleBorderforContiguousCells(reader.getBoolValue());

                    break;
                case 82:
                    compat.setWpJustification(reader.getBoolValue());

                    break;
                case 83:
                    compat.setNoTabHangInd(reader.getBoolValue());

                    break;
                case 84:
                    compat.setNoLeading(reader.getBoolValue());

                    break;
                case 85:
                    compat.setSpaceForUL(reader.getBoolValue());

                    break;
                case 86:
                    compat.setNoColumnBalance(reader.getBoolValue());

                    break;
                case 87:
                    compat.setBalanceSingleByteDoubleByteWidth(reader.getBoolValue());

                    break;
                case 88:
                    compat.setTransparentMetafiles(reader.getBoolValue());

                    break;
                case 89:
                    compat.setNoExtraLineSpacing(reader.getBoolValue());

                    break;
                case 90:
                    compat.setDoNotLeaveBackslashAlone(reader.getBoolValue());

                    break;
                case 91:
                    compat.setUlTrailSpace(reader.getBoolValue());

                    break;
                case 92:
                    compat.setDoNotExpandShiftReturn(reader.getBoolValue());

                    break;
                case 93:
                    compat.setSpacingInWholePoints(reader.getBoolValue());

                    break;
                case 94:
                    compat.setLineWrapLikeWord6(reader.getBoolValue());

                    break;
                case 95:
                    compat.setPrintBodyTextBeforeHeader(reader.getBoolValue());

                    break;
                case 96:
                    compat.setPrintColBlack(reader.getBoolValue());

                    break;
                case 97:
                    compat.setWpSpaceWidth(reader.getBoolValue());

                    break;
                case 98:
                    compat.setShowBreaksInFrames(reader.getBoolValue());

                    break;
                case 99:
                    compat.setSubFontBySize(reader.getBoolValue());

                    break;
                case 100:
                    compat.setSuppressBottomSpacing(reader.getBoolValue());

                    break;
                case 101:
                    compat.setSuppressTopSpacing(reader.getBoolValue());

                    break;
                case 102:
                    compat.setSuppressSpacingAtTopOfPage(reader.getBoolValue());

                    break;
                case 103:
                    compat.setSuppressTopSpacingWP(reader.getBoolValue());

                    break;
                case 104:
                    compat.setSuppressSpBfAfterPgBrk(reader.getBoolValue());

                    break;
                case 105:
                    compat.setSwapBordersFacingPages(reader.getBoolValue());

                    break;
                case 106:
                    compat.setConvMailMergeEsc(reader.getBoolValue());

                    break;
                case 107:
                    compat.setTruncateFontHeightsLikeWP6(reader.getBoolValue());

                    break;
                case 108:
                    compat.setMwSmallCaps(reader.getBoolValue());

                    break;
                case 109:
                    compat.setUsePrinterMetrics(reader.getBoolValue());

                    break;
                case 110:
                    compat.setDoNotSuppressParagraphBorders(reader.getBoolValue());

                    break;
                case 111:
                    compat.setWrapTrailSpaces(reader.getBoolValue());

                    break;
                case 112:
                    compat.setFootnoteLayoutLikeWW8(reader.getBoolValue());

                    break;
                case 113:
                    compat.setShapeLayoutLikeWW8(reader.getBoolValue());

                    break;
                case 114:
                    compat.setAlignTablesRowByRow(reader.getBoolValue());

                    break;
                case 115:
                    compat.setForgetLastTabAlignment(reader.getBoolValue());

                    break;
                case 116:
                    compat.setAdjustLineHeightInTable(reader.getBoolValue());

                    break;
                case 117:
                    compat.setAutoSpaceLikeWord95(reader.getBoolValue());

                    break;
                case 118:
                    compat.setNoSpaceRaiseLower(reader.getBoolValue());

                    break;
                case 119:
                    compat.setDoNotUseHTMLParagraphAutoSpacing(reader.getBoolValue());

                    break;
                case 120:
                    compat.setLayoutRawTableWidth(reader.getBoolValue());

                    break;
                case 121:
                    compat.setLayoutTableRowsApart(reader.getBoolValue());

                    break;
                case 122:
                    compat.setUseWord97LineBreakingRules(reader.getBoolValue());

                    break;
                // breakWrappedTables, snapToGridInCell, wrapTextWithPunct, useAsianBreakRules and
                // dontGrowAutofit are stored negated. For example, breakWrappedTables true gives
                // setDoNotBreakWrappedTables(false). When the element is missing, readDocPr's
                // default stays.
                case 123:
                    compat.setDoNotBreakWrappedTables(!reader.getBoolValue());

                    break;
                case 124:
                    compat.setDoNotSnapToGridInCell(!reader.getBoolValue());

                    break;
                case 125:
                    compat.setSelectFldWithFirstOrLastChar(reader.getBoolValue());

                    break;
                case 126:
                    compat.setApplyBreakingRules(reader.getBoolValue());

                    break;
                case 127:
                    compat.setDoNotWrapTextWithPunct(!reader.getBoolValue());

                    break;
                case 128:
                    compat.setDoNotUseEastAsianBreakRules(!reader.getBoolValue());

                    break;
                case 129:
                    compat.setUseWord2002TableStyleRules(reader.getBoolValue());

                    break;
                case 130:
                    compat.setGrowAutofit(!reader.getBoolValue());

                    break;
                // Compat children not in the table, or below index 81, are passed over with
                // skipToEnd.
                default:
                    reader.skipToEnd();

                    break;
            }
        }
    }

    /**
     * Reads documentProtection's attributes into BorderSettings. edit goes through parseProtection
     * into setMode, formatting and enforcement are read as booleans, and unprotectPassword is read
     * as hexadecimal text into setPasswordKey. With no default case, other attributes are ignored.
     */
    private static void readPageBorders(BorderSettings protection,
        WordmlElementReader reader) {
        while (reader.advance()) {
            switch (settingNames.indexOf(reader.getElementName())) {
                case 77:
                    protection.setMode(SettingsEnums.parseProtection(
                            reader.getAttributeValue()));

                    break;
                case 78:
                    protection.setFormatting(reader.getBoolAttr());

                    break;
                case 79:
                    protection.setEnabled(reader.getBoolAttr());

                    break;
                case 80:
                    protection.setPasswordKey(ValueConverter.parseHex(
                            reader.getAttributeValue()));
            }
        }
    }

    /**
     * Reads proofState's spelling and grammar attributes, each through parseCleanFlag, into
     * spellingState and grammarState; any other attribute is ignored.
     */
    private static void readSectionValues(DocumentSettings3 settings,
        WordmlElementReader reader) {
        while (reader.advance()) {
            switch (settingNames.indexOf(reader.getElementName())) {
                case 75:
                    settings.spellingState = SettingsEnums.parseCleanFlag(reader.getAttributeValue());

                    break;
                case 76:
                    settings.grammarState = SettingsEnums.parseCleanFlag(reader.getAttributeValue());
            }
        }
    }
}
